/*
 * Map layer read from a stream: header fields, then a short-counted list of tile records of four
 * shorts each, then a short-counted list of sprite placements of three shorts each. draw renders
 * each placement through the TileSprite that the Sprite2 holds at the stored index, passing the
 * layer's position and the mirror mode along.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MapLayer {
    public short id;
    public boolean visible;
    public int flags;
    public byte layer;
    public byte layerType;
    public short[][] tiles;
    public short[][] sprites;

    public MapLayer(DataInputStream stream) {
        readFrom(stream);
    }

    private void readFrom(DataInputStream stream) {
        try {
            // Read errors are printed and swallowed, so a truncated stream leaves the remaining
            // fields at their defaults, possibly with tiles or sprites still null.
            this.id = stream.readShort();
            this.visible = stream.readBoolean();
            this.flags = stream.readInt();
            this.layer = stream.readByte();
            this.layerType = stream.readByte();
            this.tiles = new short[stream.readShort()][4];
            for (int i = 0; i < this.tiles.length; i++) {
                for (int j = 0; j < 4; j++) {
                    this.tiles[i][j] = stream.readShort();
                }
            }
            // Each sprite record is an index into sprite.tileSprites followed by the x and y
            // offsets handed to TileSprite.draw.
            this.sprites = new short[stream.readShort()][3];
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i][0] = stream.readShort();
                this.sprites[i][1] = stream.readShort();
                this.sprites[i][2] = stream.readShort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void draw(Graphics g, Sprite2 sprite, int x, int y, int mirror) {
        TileSprite tileSprite = null;
        // Iterating from the last placement down to index 0 paints lower indexes last, so they
        // appear on top.
        for (int i = this.sprites.length - 1; i >= 0; i--) {
            tileSprite = sprite.tileSprites[this.sprites[i][0]];
            tileSprite.draw(g, sprite, x, y,
                    this.sprites[i][1], this.sprites[i][2], mirror);
        }
    }
}
