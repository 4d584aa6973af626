package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A party member or an enemy. The base stats come from its level (Icons.applyLevel); the get
 * methods add what the equipped items give.
 */
public final class Role {
    public int id;
    public byte roleType;
    public String spriteName;
    public String badgeName;
    public int level;
    public int rank;
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int speed;
    public int magic;
    public int spirit;
    public int luck;
    public int wisdom;
    public int charm;
    public int fortune;
    public int vitality;
    public int[] equipIds = new int[5];
    /**
     * Rows of {level, skill id, magic id}, learnt once the role reaches the level.
     */
    public int[][] skillTable;
    public Vector equips = new Vector();
    public Vector skills = new Vector();

    /**
     * Fields are read in file order. level and the stats are not in the file, so they stay 0 until
     * applyLevel sets them.
     */
    public Role(DataInputStream stream) throws IOException {
        id = stream.readInt();
        roleType = stream.readByte();
        spriteName = stream.readUTF();
        badgeName = stream.readUTF();
        rank = stream.readByte();
        for (int i = 0; i < equipIds.length; ++i) {
            equipIds[i] = stream.readInt();
        }
        // The row count is one signed byte, so there are at most 127 rows. A negative count throws
        // NegativeArraySizeException.
        skillTable = new int[stream.readByte()][3];
        for (int i = 0; i < skillTable.length; ++i) {
            skillTable[i][0] = stream.readByte();
            skillTable[i][1] = stream.readInt();
            skillTable[i][2] = stream.readInt();
        }
    }

    // stat: 0 attack, 1 defense, 2 speed, 3 magic, 4 spirit, 5 hp, 6 mp
    private int bonus(int stat) {
        int total = 0;
        for (int i = 0; i < equipIds.length; ++i) {
            ItemData item;
            if (equipIds[i] != 0 && (item = RPGMIDlet.instance.pack.getItem(equipIds[i])) != null) {
                switch (stat) {
                    case 0 -> total += item.attack;
                    case 1 -> total += item.defense;
                    case 2 -> total += item.speed;
                    case 3 -> total += item.magic;
                    case 4 -> total += item.spirit;
                    case 5 -> total += item.hp;
                    case 6 -> total += item.mp;
                }
            }
        }
        return total;
    }

    /**
     * Grows with level and defence, which applyLevel sets before it fills hp.
     */
    public final int maxHp(int extra) {
        // Example: level 3 and defence 4 with no items give 3 * 20 + 4 * 2 = 68.
        return level * 20 + defense * 2 + bonus(5) + extra;
    }

    /**
     * Grows with level, which applyLevel sets before it fills mp.
     */
    public final int maxMp() {
        // Example: level 3 with no items gives 24.
        return level * 8 + bonus(6);
    }

    public final int getAttack() {
        return attack + bonus(0);
    }

    public final int getDefense() {
        return defense + bonus(1);
    }

    public final int getSpeed() {
        return speed + bonus(2);
    }

    public final int getMagic() {
        return magic + bonus(3);
    }

    public final int getSpirit() {
        return spirit + bonus(4);
    }

    public final int getLuck() {
        return luck;
    }

    public final int getVitality() {
        return vitality;
    }

    public final int getCharm() {
        return charm;
    }

    public final int getEvade() {
        // Integer division rounds down: luck 5 and fortune 2 give 3.
        return (getLuck() + fortune) / 2;
    }

    /**
     * Speed and defence together; items and blows are softened by it.
     */
    public final int getAgility() {
        // Both halves include item bonuses. Speed 5 and defence 4 give 9 / 2 = 4.
        return (getSpeed() + getDefense()) / 2;
    }

    /**
     * The role's magic ids, as Strings.
     */
    public final Vector equipList() {
        // This is the role's own Vector, so changes made through it change the role.
        return equips;
    }

    /**
     * Ids are compared with equals, so the same id is never added twice.
     */
    public final void addEquip(String id) {
        if (!equips.contains(id)) {
            equips.addElement(id);
        }
    }

    public final void addSkill(String id) {
        if (!skills.contains(id)) {
            skills.addElement(id);
        }
    }

    /**
     * The item equipped in this slot, or null.
     */
    public final ItemData getEquippedItem(int slot) {
        // slot must be 0 to 4, or the array index throws.
        return equipIds[slot] == 0 ? null : RPGMIDlet.instance.pack.getItem(equipIds[slot]);
    }

    public final void equipItem(int slot, int id) {
        // Id 0 empties the slot.
        equipIds[slot] = id;
    }
}
