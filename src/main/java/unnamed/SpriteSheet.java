package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One image under /images/sprite/ and the regions cut from it; the image loads on first use.
 */
public final class SpriteSheet {
    public String imageName;
    public ImageRegion[] regions;
    public Image image;

    public SpriteSheet(DataInputStream stream) throws IOException {
        imageName = stream.readUTF();
        regions = new ImageRegion[stream.readShort()];
        for (int i = 0; i < regions.length; ++i) {
            // Java evaluates arguments left to right, so the four shorts are taken in file order.
            regions[i] = new ImageRegion(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
        }
    }

    /**
     * The image is cached once loaded. If loadImage gives null, it is tried again on the next
     * call.
     */
    public final Image getImage() {
        if (image == null) {
            image = TitleScreen.loadImage("/images/sprite/" + imageName);
        }
        return image;
    }
}
