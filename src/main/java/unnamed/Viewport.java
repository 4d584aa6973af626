package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas every screen draws on. Keys are kept as the last pressed key, which
 * getKey hands out once, and the key still held down.
 */
public abstract class Viewport extends GameCanvas {
    /**
     * The two soft-key labels: 0 shows none, n shows buttonImages[n - 1] in that corner.
     */
    public static int[] softKeys = new int[2];
    public static Image[] buttonImages;
    /**
     * The scene's camera x and y.
     */
    public static int[] clip = new int[2];
    public int pressedKey;
    public int heldKey;
    public long keyTime;
    public boolean paused;
    public String pauseText;

    protected Viewport() {
        // false keeps key events going to keyPressed and the other key methods.
        super(false);
        setFullScreenMode(true);
    }

    public Graphics getBufferGraphics() {
        return getGraphics();
    }

    /**
     * Returns the last pressed key once; later calls give 0 until another key is pressed.
     */
    public int getKey() {
        // Read and clear, so one press is handled once.
        int key = pressedKey;
        pressedKey = 0;
        return key;
    }

    /**
     * Draws the soft-key buttons at the bottom corners, where pointerPressed looks for them, then
     * shows the frame.
     */
    public void flush() {
        Graphics g = getGraphics();
        if (buttonImages != null) {
            for (int i = 0; i < 2; ++i) {
                if (softKeys[i] > 0) {
                    Image button = buttonImages[softKeys[i] - 1];
                    // The left button sits at x 0, and the right one flush with the right edge.
                    int x = i == 0 ? 0 : TitleScreen.screenWidth - button.getWidth();
                    g.drawImage(button, x, TitleScreen.screenHeight - button.getHeight(), 0);
                }
            }
        }

        flushGraphics();
    }

    /**
     * Shows the frame and, while paused, the pause text over the whole screen. The frame itself is
     * left as it was, so that resume shows it again.
     */
    public void paint(Graphics g) {
        // Draws the off-screen buffer first, so the pause text lies over the frame.
        super.paint(g);
        if (paused && pauseText != null) {
            TitleScreen.fillScreen(g, 0);
            // 16777215 is 0xFFFFFF, white.
            g.setColor(16777215);
            g.setFont(TitleScreen.font);
            // Minus binds before >>, so x is (width - text width) / 2. Example: width 240 and text
            // 100 give 70. Anchor 0 puts the text's top at mid-screen.
            g.drawString(pauseText, TitleScreen.screenWidth - TitleScreen.font.stringWidth(pauseText) >> 1, TitleScreen.screenHeight / 2, 0);
        }
    }
}
