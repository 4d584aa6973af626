/*
 * Loads a sprite made of pieces from its resource in a fixed order: sheets, then pieces, then
 * frames, then the width, each count read just before its entries. paint draws only the current
 * frame at the stored position.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite built from pieces, read from /file/sprite/<id>: its sheets with their regions, the
 * pieces (TileSprite) cut from them, its frames (MapLayer, one frame's pieces) and its width.
 */
public final class Sprite2 {
    public SpriteSheet[] sheets;
    public TileSprite[] tileSprites;
    public MapLayer[] frames;
    public int width;
    /**
     * Index into frames for the frame that paint draws; it starts at 0.
     */
    public int frame;
    public int x;
    public int y;

    /**
     * Any failure, a missing resource included, prints the id and returns null rather than a
     * partly read sprite.
     */
    public static Sprite2 load(int id) {
        try {
            DataInputStream in = new DataInputStream(Sprite2.class.getResourceAsStream("/file/sprite/" + id));
            Sprite2 sprite = new Sprite2();
            sprite.sheets = new SpriteSheet[in.readByte()];
            for (int i = 0; i < sprite.sheets.length; ++i) {
                sprite.sheets[i] = new SpriteSheet(in);
            }
            sprite.tileSprites = new TileSprite[in.readShort()];
            for (int i = 0; i < sprite.tileSprites.length; ++i) {
                sprite.tileSprites[i] = new TileSprite(in);
            }
            sprite.frames = new MapLayer[in.readShort()];
            for (int i = 0; i < sprite.frames.length; ++i) {
                sprite.frames[i] = new MapLayer(in);
            }
            sprite.width = in.readShort();
            in.close();
            return sprite;
        } catch (Exception e) {
            System.out.println("sprite error " + id);
            return null;
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * frame must be a valid index into frames; the sprite passes itself to the frame along with
     * the position.
     */
    public final void paint(Graphics g) {
        frames[frame].draw(g, this, x, y, 0);
    }
}
