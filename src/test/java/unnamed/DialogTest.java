/*
 * Drives the title menu's sound and help dialogs with key presses in the running MIDlet, and calls
 * TitleScreen.wrapText directly. Each dialog test goes in through openFromTitle and leaves through
 * close. The test then checks that the title menu still has the same entry selected.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class DialogTest extends MidletRun {
    /** Opens a title dialog, then presses a key until the dialog answers it. */
    private static void openFromTitle(int entry, int code, BooleanSupplier answered) {
        toTitleMenu();
        chooseTitleEntry(entry);
        // The key is sent again and again because a dialog that has just opened drops input until
        // its key loop starts. The answered check is the only sign that the dialog took the key.
        sendUntil(() -> press(code), answered, "the dialog");
    }

    private static void close() {
        press(-7);
        // The right soft key closes the dialog. softKeys[1] going back to 0 is the sign that the
        // title menu owns the soft keys again.
        waitFor(() -> Viewport.softKeys[1] == 0, "the title menu");
    }

    @Test
    public void soundDialogTogglesMusicAndChangesTheVolume() {
        assertTrue(TitleScreen.musicEnabled);
        // Fire on entry 2 turns music off, and that is how openFromTitle knows the dialog is open.
        // Right then turns music back on.
        openFromTitle(2, -5, () -> !TitleScreen.musicEnabled);
        press(-4);
        assertTrue(TitleScreen.musicEnabled);
        // Down moves to the volume row. From volume v, right gives v + 10 and two lefts give v -
        // 10.
        press(-2);
        int volume = TitleScreen.volume;
        press(-4);
        assertEquals(volume + 10, TitleScreen.volume);
        press(-3);
        press(-3);
        assertEquals(volume - 10, TitleScreen.volume);
        close();
        assertEquals(2, screen.selected);
        // setVolume clamps its input to the range 0 to 100.
        DialogScreen.setVolume(-1000);
        assertEquals(0, TitleScreen.volume);
        DialogScreen.setVolume(1000);
        assertEquals(100, TitleScreen.volume);
    }

    @Test
    public void helpOpensTheLinkOnFireAndScrollsWithinItsLines() {
        Vector<String> requests = new Vector<>();
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> requests.addElement(text));
        // An empty link falls back to the studio's page.
        openFromTitle(3, -5, () -> requests.toString().contains("http://studio.example"));
        // The dialog's lines less those that fit its panel.
        int maxScroll = TitleScreen.wrapText(Text.helpText(), '|', 191 - 20).length - (200 - 50) / TitleScreen.lineHeight;
        // Guards against a help text short enough not to scroll, which would make the loops below
        // prove nothing.
        assertTrue(maxScroll > 0);
        int[] top = frame();
        for (int i = 0; i < maxScroll; ++i) {
            press(-2);
        }
        int[] end = frame();
        assertFalse(Arrays.equals(top, end));
        press(-2);
        assertArrayEquals("no scroll past the last line", end, frame());
        press(-1);
        assertFalse(Arrays.equals(end, frame()));
        // After one up from the end, maxScroll more ups ask for one line too many. The last of
        // them is clamped at the first line, so the top frame returns.
        for (int i = 0; i < maxScroll; ++i) {
            press(-1);
        }
        assertArrayEquals("no scroll above the first line", top, frame());
        close();
        assertEquals(3, screen.selected);
    }

    @Test
    public void wrapTextSkipsSeparatorRunsCutsByWidthAndKeepsTheLastLine() {
        toTitleMenu();
        // Leading and doubled separators give no empty lines, and a trailing run of separators
        // adds none.
        assertArrayEquals(new String[] {"one", "two", "three"}, TitleScreen.wrapText("||one|two||three", '|', 200));
        assertArrayEquals(new String[] {"a", "b"}, TitleScreen.wrapText("a|b|", '|', 200));
        assertArrayEquals(new String[] {"a"}, TitleScreen.wrapText("a||", '|', 200));
        assertArrayEquals(new String[] {"a"}, TitleScreen.wrapText("a|||", '|', 200));
        assertEquals(0, TitleScreen.wrapText("", '|', 200).length);
        // With no separator, a width of five letters forces cuts. Joining the lines gives back the
        // text, so nothing is lost at a cut, and each line fits the width.
        String text = "abcdefghijklmnop";
        int width = TitleScreen.font.stringWidth("abcde");
        String[] lines = TitleScreen.wrapText(text, '|', width);
        assertTrue(lines.length > 2);
        assertEquals(text, String.join("", lines));
        for (String line : lines) {
            assertTrue(line, TitleScreen.font.stringWidth(line) <= width);
        }
    }
}
