package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What shows a scene object and when its conditions run: type 0 when the player presses fire,
 * type 1 once as the scene starts.
 */
public final class Track {
    public AppContext game;
    public int type;
    public SpriteMove move;
    public Sprite2 sprite;
    public int x;
    public int y;
    // Scene time at which the move last started over.
    public int start;

    public Track(AppContext game) {
        this.game = game;
    }

    /**
     * target is the id of the SpriteMove, and of the Sprite2 it moves, that shows the object; -1
     * shows nothing.
     */
    public final void init(int target, int type) {
        this.type = type;
        // A negative target leaves move and sprite null, and draw then does nothing.
        if (target >= 0) {
            move = SpriteMove.loadById(target);
            sprite = Sprite2.load(target);
        }
    }

    /**
     * Draws the frame for this time since the scene started, offset by the camera; the move
     * starts over once its last frame has ended.
     */
    public final void draw(Graphics g, int time) {
        if (move == null) {
            return;
        }

        // A negative index means the move's last frame has ended at this time, so the move
        // restarts from now.
        int index = move.findFrame(start, time);
        if (index < 0) {
            start = time;
            index = move.findFrame(start, time);
        }

        // Screen position is the scene position less the camera.
        move.draw(g, sprite, index, x - Viewport.clip[0], y - Viewport.clip[1]);
    }
}
