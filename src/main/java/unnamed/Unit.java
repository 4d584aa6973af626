package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A role on the battle field, with what the trigger actions change: its place, whether it shows,
 * guards, how it is turned and its size in percent.
 */
public final class Unit {
    public Role role;
    public Sprite sprite;
    public int x;
    public int y;
    public int homeX;
    public int homeY;
    public boolean visible = true;
    public boolean guard;
    public int transform;
    /**
     * Percent of full size; 100 is unscaled.
     */
    public int zoom = 100;

    public Unit(Role role, int x, int y) {
        this.role = role;
        // homeX and homeY keep the starting place after x and y move.
        this.x = homeX = x;
        this.y = homeY = y;
        sprite = new Sprite(TitleScreen.loadImage("/images/" + role.spriteName));
    }

    public final int maxHp() {
        return role.maxHp(0);
    }

    /**
     * A role with hp 0 or below counts as fallen.
     */
    public final boolean alive() {
        return role.hp > 0;
    }
}
