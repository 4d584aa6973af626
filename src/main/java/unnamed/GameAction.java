/*
 * Holds the battle-script steps. Each method changes one enemy unit, the battle view or the sound,
 * reading value as a distance, time, index or id. Steps that use Battle.instance need a battle set
 * up, and those that use unit need an action built with an enemy index.
 */
package unnamed;

import current.RPGMIDlet;

import javax.microedition.lcdui.game.Sprite;

/**
 * One step a battle trigger runs: type picks the method Trigger.runActions calls, unit is the
 * enemy it acts on and value its amount, id or time.
 */
public final class GameAction {
    public int type;
    public boolean pending = true;
    public Unit unit;
    public int value;

    public GameAction(int type, Unit unit, int value) {
        this.type = type;
        this.unit = unit;
        this.value = value;
    }

    public final void move() {
        unit.x += value;
    }

    public final void delay() {
        TitleScreen.sleep(value);
    }

    public final void spawn() {
        unit.role.hp = unit.maxHp();
        unit.visible = true;
    }

    public final void hide() {
        unit.visible = false;
    }

    public final void show() {
        unit.visible = true;
    }

    public final void scroll() {
        // Shifts every enemy at once, since Battle.paint subtracts clip[0] from each enemy's x.
        Viewport.clip[0] += value;
    }

    public final void zoom() {
        // A percent of the sprite width for the frame Battle.paint draws; 100 is full size.
        unit.zoom = value;
    }

    public final void rotate() {
        unit.transform = value;
    }

    // value is the party member attacked.
    public final void attack() {
        Battle.instance.hit(unit, Battle.instance.reserveUnits[value]);
    }

    public final void fire() {
        Battle.instance.playEffect(GameData.getEffect(value), unit);
    }

    public final void drop() {
        RPGMIDlet.instance.pack.addItem(value, 1);
    }

    // Turns the unit round.
    public final void spin() {
        // XOR flips only the mirror bit, so a second spin undoes the first and other transform
        // bits stay.
        unit.transform ^= Sprite.TRANS_MIRROR;
    }

    public final void jump() {
        unit.y -= value;
    }

    public final void guard() {
        unit.guard = true;
    }

    public final void heal() {
        // Capped at maxHp: healing 10 at 25 of 30 hp gives 30.
        unit.role.hp = Math.min(unit.maxHp(), unit.role.hp + value);
    }

    public final void fade() {
        RenderUtil.fadeOut(value);
    }

    // Holds the current picture for value ms.
    public final void pause() {
        AppContext.instance.renderScene();
        AppContext.instance.flushScreen();
        TitleScreen.sleep(value);
    }

    public final void shake() {
        Battle.instance.shake = value;
    }

    public final void flash() {
        RenderUtil.fadeIn(value);
    }

    public final void sound() {
        Loader.play("/sound/battle/", "se" + value + ".mid", 1);
    }

    public final void stop() {
        Loader.stop(false, 0);
    }

    public final void start() {
        Loader.play("/sound/battle/", "battle.mid", -1);
    }

    // Trades places with enemy number value.
    public final void swap() {
        // Only x is traded; both units keep their own y.
        Unit other = Battle.instance.units[value];
        int x = unit.x;
        unit.x = other.x;
        other.x = x;
    }

    public final void reset() {
        // Undoes move, jump, hide, guard, zoom, rotate and spin; hp is left as it is.
        unit.x = unit.homeX;
        unit.y = unit.homeY;
        unit.visible = true;
        unit.guard = false;
        unit.transform = 0;
        unit.zoom = 100;
    }
}
