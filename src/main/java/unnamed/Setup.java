package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * A new game's start, from /file/setup: the gold, the pack's first contents as {id, count}, then
 * each party member's level.
 */
public final class Setup {
    public static void init() {
        ItemPack pack = RPGMIDlet.instance.pack;
        Vector roles = RPGMIDlet.instance.roleManager.roles;
        try {
            DataInputStream in = new DataInputStream(Setup.class.getResourceAsStream("/file/setup"));
            pack.gold = in.readInt();
            // The entry count is a signed byte, so there are at most 127 entries. Each entry is an
            // int id followed by a short count.
            for (int count = in.readByte(); count > 0; --count) {
                pack.addItem(in.readInt(), in.readShort());
            }
            // One level byte per role, in the order of roles. The party must be loaded first. If
            // levels run out, the rest keep their stats.
            for (int i = 0; i < roles.size(); ++i) {
                Icons.applyLevel(in.readByte(), (Role) roles.elementAt(i));
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
