package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A usable item of the pack. targetType 1 and 3 act on one role, 2 and 4 on all; state 1 marks an
 * item used on the scene, through the condition whose id is requiredItem.
 */
public final class SkillInfo {
    public int id;
    public String name;
    public String description;
    public byte targetType;
    public byte state;
    public boolean disabled;
    public int requiredItem;
    public byte iconFrame;
    public short power;
    public short scale;
    public short hpBonus;

    /**
     * Fields are read in file order. power, scale and hpBonus are signed shorts. disabled is one
     * byte, where any nonzero value is true.
     */
    public SkillInfo(DataInputStream stream) throws IOException {
        id = stream.readInt();
        name = stream.readUTF();
        description = stream.readUTF();
        targetType = stream.readByte();
        state = stream.readByte();
        disabled = stream.readBoolean();
        requiredItem = stream.readInt();
        iconFrame = stream.readByte();
        power = stream.readShort();
        scale = stream.readShort();
        hpBonus = stream.readShort();
    }
}
