/*
 * Holds the marker image Battle.paint draws above the chosen enemy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Hud {
    public static Image arrowImage;
}
