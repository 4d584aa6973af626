/*
 * Runs one battle. The constructor reads the chosen battle's enemies and triggers and wraps the
 * party as units. run then loops on keys until one side falls, and each fire press plays one round
 * through exchange. While Battle.instance is set, AppContext.renderScene paints through paint, and
 * GameAction steps reach the battle through it.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A battle of /file/battle: its gold, its enemies as {role id, level}, then its triggers, each
 * with its conditions and its actions as {type, enemy index or -1, value}. units are the enemies,
 * reserveUnits the party, currentTargetId the index of the enemy chosen.
 */
public final class Battle {
    /**
     * Set at the end of the constructor and cleared when run ends; the scene draws the battle
     * while it is set.
     */
    public static Battle instance;
    public int id;
    public int gold;
    public Unit[] units;
    public Unit[] reserveUnits;
    public Vector triggers = new Vector();
    /**
     * Index into units; chooseTarget moves it on to an enemy still standing when any is.
     */
    public int currentTargetId;
    /**
     * Frames left to shake the enemies; paint counts it down by one each frame.
     */
    public int shake;

    public Battle(int id) {
        this.id = id;
        Vector party = RPGMIDlet.instance.roleManager.roles;
        reserveUnits = new Unit[party.size()];
        for (int i = 0; i < reserveUnits.length; ++i) {
            // Party members stand in a row at y 230, 46 px apart from x 10, so the third is at x
            // 102.
            reserveUnits[i] = new Unit((Role) party.elementAt(i), 10 + i * 46, 230);
        }

        try {
            DataInputStream in = new DataInputStream(Battle.class.getResourceAsStream("/file/battle"));
            // Every battle is read whole; the loop stops at the one asked for.
            for (int count = in.readByte(); count > 0; --count) {
                int battleId = in.readInt();
                gold = in.readInt();
                RoleManager enemies = new RoleManager();
                // units and triggers are rebuilt for each battle read, so after the loop they hold
                // the matching battle, or the last one read when none matches.
                units = new Unit[in.readByte()];
                for (int i = 0; i < units.length; ++i) {
                    enemies.addRole(in.readInt());
                    Role role = (Role) enemies.roles.lastElement();
                    Icons.applyLevel(in.readByte(), role);
                    // Enemies stand at y 90, 70 px apart from x 30.
                    units[i] = new Unit(role, 30 + i * 70, 90);
                }
                triggers.removeAllElements();
                for (int n = in.readByte(); n > 0; --n) {
                    Trigger trigger = new Trigger(in.readInt(), in.readInt(), in.readByte(), in.readByte(), in.readByte());
                    for (int a = in.readByte(); a > 0; --a) {
                        int type = in.readByte();
                        int unit = in.readByte();
                        // An index below 0 gives an action with no unit; other indexes point into
                        // this battle's units, all built before the triggers.
                        trigger.addAction(new GameAction(type, unit < 0 ? null : units[unit], in.readInt()));
                    }
                    triggers.addElement(trigger);
                }
                if (battleId == id) {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = this;
    }

    /**
     * Runs the battle until one side is down; true when the party won, and then the battle's gold
     * is in the pack.
     */
    public final boolean run() {
        AppContext game = AppContext.instance;
        RenderUtil.fadeOut(5);
        Loader.play("/sound/battle/", "battle.mid", -1);
        TitleScreen.clearInput(game.viewport);
        // Ends only when one side has no unit standing; each pass handles one key and paints a
        // frame.
        while (alive(units) && alive(reserveUnits)) {
            int key = game.viewport.getKey();
            if (key == -3 || key == -4) {
                chooseTarget(key == -3 ? -1 : 1);
            } else if (key == -5) {
                exchange();
            }
            game.renderScene();
            game.flushScreen();
            TitleScreen.sleep(50);
        }

        Loader.stop(false, 0);
        instance = null;
        // A party still standing means the enemies fell, since the loop ran until one side was
        // down.
        boolean won = alive(reserveUnits);
        if (won) {
            RPGMIDlet.instance.pack.gold += gold;
        }
        return won;
    }

    // Moves to the next enemy still standing in that direction.
    private void chooseTarget(int step) {
        for (int i = 0; i < units.length; ++i) {
            // Adding units.length keeps the sum from going below 0: with 3 enemies, a step of -1
            // from 0 gives (0 - 1 + 3) % 3 = 2. With none standing, it comes back to where it
            // began after units.length steps.
            currentTargetId = (currentTargetId + step + units.length) % units.length;
            if (units[currentTargetId].alive()) {
                return;
            }
        }
    }

    /**
     * The party attacks the target, the enemies answer, then every trigger that holds runs its
     * actions.
     */
    public final void exchange() {
        // A fallen target is moved on first, so the party strikes a standing enemy.
        if (!units[currentTargetId].alive()) {
            chooseTarget(1);
        }
        Unit target = units[currentTargetId];
        for (int i = 0; i < reserveUnits.length; ++i) {
            if (reserveUnits[i].alive()) {
                hit(reserveUnits[i], target);
            }
        }
        playEffect(GameData.getEffect(1), target);
        for (int i = 0; i < units.length; ++i) {
            if (units[i].alive() && alive(reserveUnits)) {
                // Each enemy strikes a party member still standing, picked at random.
                Unit victim = reserveUnits[Math.abs(RandomUtil.random.nextInt() % reserveUnits.length)];
                // Ends because the check above found at least one party member standing.
                while (!victim.alive()) {
                    victim = reserveUnits[Math.abs(RandomUtil.random.nextInt() % reserveUnits.length)];
                }
                hit(units[i], victim);
            }
        }
        for (int i = 0; i < triggers.size(); ++i) {
            Trigger trigger = (Trigger) triggers.elementAt(i);
            if (trigger.isMet()) {
                trigger.runActions();
            }
        }
    }

    /**
     * The blow is the attack less half the target's agility, at least 1, halved on a guard.
     */
    public final void hit(Unit attacker, Unit target) {
        // Attack 20 against agility 10 gives 20 - 5 = 15, or 7 on a guard. Attack 3 against
        // agility 10 gives the floor of 1, which a guard halves to 0.
        int damage = Math.max(1, attacker.role.getAttack() - target.role.getAgility() / 2);
        if (target.guard) {
            damage /= 2;
        }
        target.role.hp = Math.max(0, target.role.hp - damage);
    }

    public final void playEffect(EffectInfo effect, Unit target) {
        Image image = TitleScreen.loadImage("/images/effect/" + effect.image);
        // Frames lie side by side in equal widths: a 120 px image of 4 frames gives 30 px each,
        // with frame i starting at x i * 30.
        int width = image.getWidth() / effect.frames;
        AppContext game = AppContext.instance;
        for (int i = 0; i < effect.frames; ++i) {
            game.renderScene();
            TitleScreen.drawRegion(game.graphics, image, i * width, 0, width, image.getHeight(), 0, target.x - Viewport.clip[0], target.y - Viewport.clip[1]);
            game.flushScreen();
            TitleScreen.sleep(effect.durations[i]);
        }
    }

    private static boolean alive(Unit[] side) {
        for (int i = 0; i < side.length; ++i) {
            if (side[i].alive()) {
                return true;
            }
        }
        return false;
    }

    public final void paint(Graphics g) {
        TitleScreen.fillScreen(g, 2105408);
        int dx = 0;
        if (shake > 0) {
            // The offset flips each frame: shake 4 gives 3, -3, 3, -3, then no offset.
            dx = shake-- % 2 == 0 ? 3 : -3;
        }
        for (int i = 0; i < units.length; ++i) {
            Unit unit = units[i];
            if (unit.visible && unit.alive()) {
                // Enemies are shifted by the viewport clip, which GameAction.scroll moves; the
                // party below is not.
                int x = unit.x - Viewport.clip[0] + dx;
                int y = unit.y - Viewport.clip[1];
                // The frame is the sprite width scaled by the zoom percent and centred: width 40
                // at zoom 50 gives a 20 px square set 10 px in.
                int size = unit.sprite.getWidth() * unit.zoom / 100;
                g.setColor(unit.guard ? 4737279 : 8421504);
                g.drawRect(x + (unit.sprite.getWidth() - size) / 2, y + (unit.sprite.getHeight() - size) / 2, size, size);
                unit.sprite.setTransform(unit.transform);
                unit.sprite.setPosition(x, y);
                unit.sprite.paint(g);
                drawHp(g, unit, x, y + unit.sprite.getHeight() + 2);
                if (i == currentTargetId && Hud.arrowImage != null) {
                    g.drawImage(Hud.arrowImage, x, y - Hud.arrowImage.getHeight() - 2, 0);
                }
            }
        }
        // Party members are drawn at their own place, whether standing or not.
        for (int i = 0; i < reserveUnits.length; ++i) {
            Unit unit = reserveUnits[i];
            unit.sprite.setPosition(unit.x, unit.y);
            unit.sprite.paint(g);
            drawHp(g, unit, unit.x, unit.y + unit.sprite.getHeight() + 2);
        }
    }

    private static void drawHp(Graphics g, Unit unit, int x, int y) {
        g.setColor(16777215);
        g.drawString(unit.role.hp + "/" + unit.maxHp(), x, y, 0);
    }
}
