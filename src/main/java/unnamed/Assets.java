package unnamed;

/**
 * Images shared by several screens, loaded once with the title's images.
 */
public final class Assets {
    /**
     * When set, hiding the screen stops the music without showing the pause overlay.
     */
    public static boolean suppressPause;

    /**
     * Loads the arrow only once; later calls reuse the first image.
     */
    public static void load() {
        if (Icons.scrollArrow == null) {
            // Two 11 px arrows side by side: up at x 0, down at x 11.
            Icons.scrollArrow = TitleScreen.loadImage("/images/system/scroll_arrow.png");
        }
    }
}
