/*
 * Taps four points of the launcher's 1440x720 picture, which is split into zones. Each tap must
 * start its own screen: game at the left, settings at the right, rules at the bottom and info in
 * the lower-right corner.
 */
package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntroActivityTest extends AppCase {

    @Test
    public void eachZoneOfTheMenuOpensItsScreen() {
        IntroActivity intro = launch();
        tap(intro.image, 360, 300);
        assertEquals(MainActivity.class.getName(), nextStarted(intro));
        tap(intro.image, 1000, 300);
        assertEquals(SettingsActivity.class.getName(), nextStarted(intro));
        tap(intro.image, 600, 680);
        assertEquals(HelpActivity.class.getName(), nextStarted(intro));
        tap(intro.information, 1350, 620);
        assertEquals(InfoActivity.class.getName(), nextStarted(intro));
    }
}
