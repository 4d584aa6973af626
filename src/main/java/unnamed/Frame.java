package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One step of a SpriteMove: the sprite frame it shows, its offset and how long, in ms.
 */
public final class Frame {
    public short image;
    public short offsetX;
    public short offsetY;
    public short duration;

    /**
     * Reads 8 bytes, four shorts in field order.
     */
    public Frame(DataInputStream stream) throws IOException {
        image = stream.readShort();
        offsetX = stream.readShort();
        offsetY = stream.readShort();
        duration = stream.readShort();
    }
}
