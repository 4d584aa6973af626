package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleScreenTest extends MidletRun {
    @Test
    public void startsAndReachesTheTitleMenu() {
        toTitleMenu();
        assertEquals(0, screen.selected);
        assertTrue(TitleScreen.musicPath.endsWith("title.mid"));
    }
}
