package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The party's gold and belongings: itemEntries holds equipment (ItemData ids) and skillEntries
 * usable items (SkillInfo ids), each entry an int[] {id, count}.
 */
public final class ItemPack {
    public int gold;
    public Vector itemEntries = new Vector();
    public Vector skillEntries = new Vector();
    /**
     * Shared by every pack; each table loads on its first lookup.
     */
    public static Hashtable items;
    public static Hashtable skills;

    /**
     * The item with this id from /file/item, read in ItemData's own layout, or null.
     */
    public final ItemData getItem(int id) {
        // Loaded only once: after a failed read the partial table stays and is never read again.
        if (items == null) {
            items = new Hashtable();
            try {
                DataInputStream in = new DataInputStream(ItemPack.class.getResourceAsStream("/file/item"));
                for (int count = in.readShort(); count > 0; --count) {
                    ItemData item = new ItemData(in);
                    // A later record with the same id replaces the earlier one.
                    items.put(Integer.valueOf(item.id), item);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (ItemData) items.get(Integer.valueOf(id));
    }

    /**
     * The usable item with this id from /file/skill, or null.
     */
    public final SkillInfo getSkill(int id) {
        if (skills == null) {
            skills = new Hashtable();
            try {
                DataInputStream in = new DataInputStream(ItemPack.class.getResourceAsStream("/file/skill"));
                for (int count = in.readShort(); count > 0; --count) {
                    SkillInfo skill = new SkillInfo(in);
                    skills.put(Integer.valueOf(skill.id), skill);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (SkillInfo) skills.get(Integer.valueOf(id));
    }

    public final void addItem(int id, int count) {
        int[] entry = findEntry(id);
        if (entry != null) {
            // Adding to an id already held grows its entry instead of adding another.
            entry[1] += count;
        } else {
            // An id absent from the skill table, even an unknown one, goes to the equipment list.
            entriesOf(id).addElement(new int[]{id, count});
        }
    }

    /**
     * Takes count units away; an entry that reaches 0 leaves the pack. Unknown ids are ignored.
     */
    public final void removeItem(int id, int count) {
        int[] entry = findEntry(id);
        if (entry != null) {
            entry[1] -= count;
            // Taking more than is held also removes the entry.
            if (entry[1] <= 0) {
                entriesOf(id).removeElement(entry);
            }
        }
    }

    public final void consume(int id, int count) {
        removeItem(id, count);
    }

    private Vector entriesOf(int id) {
        // The skill table alone decides the list, and this loads /file/skill on first use.
        return getSkill(id) != null ? skillEntries : itemEntries;
    }

    private int[] findEntry(int id) {
        Vector entries = entriesOf(id);
        for (int i = 0; i < entries.size(); ++i) {
            int[] entry = (int[]) entries.elementAt(i);
            if (entry[0] == id) {
                return entry;
            }
        }
        return null;
    }
}
