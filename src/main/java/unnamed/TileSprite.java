package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileSprite {
    public byte sheetIndex;
    public short regionIndex;
    public byte flip;

    public TileSprite(DataInputStream stream) {
        readFrom(stream);
    }

    private void readFrom(DataInputStream stream) {
        try {
            this.sheetIndex = stream.readByte();
            this.regionIndex = stream.readShort();
            this.flip = stream.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void draw(Graphics g, Sprite2 sprite, int originX, int originY, int offsetX, int offsetY,
                           int mirror) {
        ImageRegion region = null;
        SpriteSheet sheet = null;

        // sheetIndex and regionIndex must be valid indexes into the sheets and regions, or an
        // ArrayIndexOutOfBoundsException follows.
        sheet = sprite.sheets[this.sheetIndex];
        region = sheet.regions[this.regionIndex];

        // For flips 4 to 7 the region is drawn rotated, region.height wide and region.width tall.
        boolean rotated = (this.flip == 4) || (this.flip == 7) || (this.flip == 6) || (this.flip == 5);

        // Mirror mode 2 flips the offset horizontally within the sprite
        if (mirror == 2) {
            // A rotated region's height is its horizontal extent.
            if (rotated)
                offsetX = sprite.width - offsetX - region.height;
            else
                offsetX = sprite.width - offsetX - region.width;
        }
        int transform;
        // The mirror value is combined with the tile's own flip by XOR. For non-rotated flips, the
        // two 0x2 values cancel out.
        if (mirror != 0) {
            if (rotated)
                transform = mirror ^ 0x2 ^ this.flip;
            else
                transform = mirror ^ 0x2 ^ this.flip ^ 0x2;
        }
        else
            transform = this.flip;

        if (isVisible(g, offsetX + originX, offsetY + originY, rotated ? region.height : region.width, rotated ? region.width : region.height))
            TitleScreen.drawRegion(g, sheet.getImage(), region.x, region.y, region.width, region.height, transform, offsetX + originX, offsetY + originY);
    }

    /**
     * This returns true when any part of the rectangle may touch the clip, and false only when it
     * lies wholly outside.
     */
    private static boolean isVisible(Graphics g, int x, int y, int width, int height) {
        return (x >= g.getClipX() - width) && (x < g.getClipX() + g.getClipWidth()) && (y >= g.getClipY() - height) && (y < g.getClipY() + g.getClipHeight());
    }
}
