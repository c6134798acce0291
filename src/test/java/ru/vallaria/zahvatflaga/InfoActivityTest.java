/*
 * Checks that the info screen shows its text and that both its button and its home icon go back to
 * the launcher.
 */
package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InfoActivityTest extends AppCase {

    @Test
    public void infoAndHomeReturnToTheMenu() {
        InfoActivity info = open(InfoActivity.class);
        assertEquals(info.getString(R.string.info_text), info.textView.getText().toString());
        info.button.performClick();
        assertEquals(IntroActivity.class.getName(), nextStarted(info));
        tap(info.homeButton.image);
        assertEquals(IntroActivity.class.getName(), nextStarted(info));
    }
}
