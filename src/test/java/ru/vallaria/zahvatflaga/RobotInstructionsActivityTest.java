/*
 * Checks that the instructions screen loads its page into the WebView with the id webview,
 * comparing the address the shadow last loaded.
 */
package ru.vallaria.zahvatflaga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class RobotInstructionsActivityTest extends AppCase {

    @Test
    public void theWebViewLoadsTheInstructionsPage() {
        RobotInstructionsActivity instructions = open(RobotInstructionsActivity.class);
        WebView page = instructions.findViewById(R.id.webview);
        // The shadow only records the requested address; nothing is fetched.
        assertEquals("http://robot-docs.example/zahvatflaga/RobotInstructions.html", shadowOf(page).getLastLoadedUrl());
    }
}
