package unnamed;

import java.io.DataInputStream;

/**
 * A magic, looked up by id in /file/magic. kind is its target: 1 and 3 one role, 2 and 4 all. A
 * positive bonus harms, a negative one heals; spread is its random share in percent.
 */
public final class EquipInfo {
    public int id;
    public String name;
    public String description;
    public byte kind;
    public short cost;
    public byte category;
    public byte iconFrame;
    public short bonus;
    public byte spread;

    public EquipInfo(int id) {
        try {
            DataInputStream in = new DataInputStream(EquipInfo.class.getResourceAsStream("/file/magic"));
            // Records are read in turn until the id matches.
            for (int count = in.readShort(); count > 0; --count) {
                this.id = in.readInt();
                name = in.readUTF();
                description = in.readUTF();
                kind = in.readByte();
                cost = in.readShort();
                category = in.readByte();
                iconFrame = in.readByte();
                bonus = in.readShort();
                spread = in.readByte();
                // When no record matches, the fields hold the last record read.
                if (this.id == id) {
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
