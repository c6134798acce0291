/*
 * Checks that the rules screen shows its text, that its button opens the game and that tapping its
 * picture opens the assembly instructions.
 */
package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpActivityTest extends AppCase {

    @Test
    public void rulesLeadToTheGameAndTheAssemblyInstructions() {
        HelpActivity help = open(HelpActivity.class);
        assertEquals(help.getString(R.string.help_text), help.textView.getText().toString());
        help.button.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(help));
        tap(help.image);
        assertEquals(RobotInstructionsActivity.class.getName(), nextStarted(help));
    }
}
