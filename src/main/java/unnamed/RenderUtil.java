/*
 * Screen fade helpers driven through AppContext.instance. They fill its pixelBuffer with fillColor
 * and draw it over the screen as full-screen alpha-blended passes, where more passes give a
 * stronger tint. Each frame is flushed and followed by a 33 ms sleep.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class RenderUtil {
    public byte tag;
    public static StringBuffer buffer = new StringBuffer();

    // Redraws the scene each frame with one overlay pass fewer than the last
    public static void fadeIn(int count) {
        fillArray(AppContext.instance.pixelBuffer, AppContext.instance.fillColor);
        for (int i = 0; i < count; i++) {
            AppContext.instance.renderScene();
            // Frame i draws count - i passes, so count 3 gives 3, 2 and 1 passes, and the final
            // render after the loop shows the scene with no overlay.
            for (int j = i; j < count; j++) {
                drawPixels(AppContext.instance.graphics, AppContext.instance.pixelBuffer);
            }
            AppContext.instance.flushScreen();
            TitleScreen.sleep(33);
        }
        AppContext.instance.renderScene();
        AppContext.instance.flushScreen();
    }

    // Stacks more overlay passes each frame over the current screen, then clears it
    public static void fadeOut(int count) {
        fillArray(AppContext.instance.pixelBuffer, AppContext.instance.fillColor);
        for (int i = 0; i < count; i++) {
            // Nothing is rerendered, so the passes pile up on the previous frame: with count 3,
            // frames add 0, 1 and 2 more passes.
            for (int j = 0; j < i; j++) {
                drawPixels(AppContext.instance.graphics, AppContext.instance.pixelBuffer);
            }
            AppContext.instance.flushScreen();
            TitleScreen.sleep(33);
        }
        // After the fade the screen is left filled with colour 0.
        TitleScreen.fillScreen(AppContext.instance.graphics, 0);
        AppContext.instance.flushScreen();
    }

    public static void fillArray(int[] values, int value) {
        // Only the first element is checked, so a buffer that already starts with value is taken
        // as fully filled; an empty array throws.
        if (values[0] != value)
            for (int j = values.length - 1; j >= 0; j--)
                values[j] = value;
    }

    public static void drawPixels(Graphics g, int[] pixels) {
        // The scanlength of 0 makes every row reuse the first screenWidth values, and processAlpha
        // true blends them using the fill colour's alpha.
        g.drawRGB(pixels, 0, 0, 0, 0, TitleScreen.screenWidth,
                TitleScreen.screenHeight, true);
    }
}
