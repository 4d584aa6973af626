/*
 * Holds one item definition read from a binary stream in a fixed order: id, type, two UTF strings,
 * seventeen shorts (one discarded), a boolean, a discarded byte, then three byte-counted lists.
 * The constructor must read in exactly this order or every later field shifts. Some ids take their
 * name from Text instead of the stream, and the description gets one two-character substitution
 * from Text. The second constructor fills only the name and description.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemData {
    public int id;
    public byte type;
    public String name;
    public String description;

    public short attack;
    public short defense;
    public short speed;
    public short magic;
    public short spirit;
    public short hp;
    public short mp;
    public short price;
    public short level;
    public short rarity;
    public short range;
    public short requiredLevel;
    public short duration;
    public short cost;
    public short priority;
    public short weight;

    public boolean usable;

    public int[] roleTypes;
    public int[] effectKeys;
    public byte[] effectValues;
    public int[] triggerIds;
    public byte[] triggerValues;

    /**
     * An IOException, including a premature end of stream, propagates to the caller, so no item is
     * produced from a short record.
     */
    public ItemData(DataInputStream stream) throws IOException {
        this.id = stream.readInt();
        this.type = stream.readByte();
        this.name = stream.readUTF();
        this.description = stream.readUTF();

        // Certain IDs take their name from the text table
        switch (this.id) {
            case 1231002:
            case 1231003:
            case 1231004:
            case 1231005:
            case 1231006:
                this.name = Text.getItemName(this.id);
                break;
        }

        // Replaces the first occurrence of the pair's first two characters with its last two
        String substituted = Text.getReplacementPair();
        // substituted must hold at least four characters or substring throws; only the first match
        // in the description is replaced.
        int idx = this.description.indexOf(substituted.substring(0, 2));
        if (idx != -1) {
            StringBuffer sb = new StringBuffer(this.description);
            // Deleting two characters and inserting two at the same index keeps the length. For
            // example, with the pair "abxy", "1ab2ab" becomes "1xy2ab".
            sb.delete(idx, idx + 2);
            sb.insert(idx, substituted.substring(2, 4));
            this.description = sb.toString();
        }

        // The read order differs from the declaration order: weight comes right after rarity and
        // before range.
        this.attack = stream.readShort();
        this.defense = stream.readShort();
        this.speed = stream.readShort();
        this.magic = stream.readShort();
        this.spirit = stream.readShort();
        stream.readShort();                      // skipped
        this.hp = stream.readShort();
        this.mp = stream.readShort();
        this.price = stream.readShort();
        this.level = stream.readShort();
        this.rarity = stream.readShort();
        this.weight = stream.readShort();
        this.range = stream.readShort();
        this.requiredLevel = stream.readShort();
        this.duration = stream.readShort();
        this.cost = stream.readShort();
        this.priority = stream.readShort();

        this.usable = stream.readBoolean();
        stream.readByte();                       // skipped

        // Counts are signed bytes, so a list holds at most 127 entries; a zero or negative count
        // leaves the array null rather than empty, so users of these arrays must check for null.
        byte count = stream.readByte();
        if (count > 0) {
            this.roleTypes = new int[count];
            for (int i = 0; i < count; i++) {
                this.roleTypes[i] = stream.readInt();
            }
        }

        count = stream.readByte();
        if (count > 0) {
            // effectKeys and effectValues are parallel arrays filled from interleaved int/byte
            // pairs, so index i of one belongs with index i of the other.
            this.effectKeys = new int[count];
            this.effectValues = new byte[count];
            for (int i = 0; i < count; i++) {
                this.effectKeys[i] = stream.readInt();
                this.effectValues[i] = stream.readByte();
            }
        }

        count = stream.readByte();
        if (count > 0) {
            // triggerIds and triggerValues follow the same interleaved int/byte pair layout as the
            // effects.
            this.triggerIds = new int[count];
            this.triggerValues = new byte[count];
            for (int i = 0; i < count; i++) {
                this.triggerIds[i] = stream.readInt();
                this.triggerValues[i] = stream.readByte();
            }
        }
    }

    // Creates an item from a name and description, with the same name lookup as above
    public ItemData(String name, String description) {
        this.name = name;
        this.description = description;
        // id is still its default 0 here, so no case matches and the given name is kept; all
        // numeric fields stay zero and the arrays null.
        switch (this.id) {
            case 1231002:
            case 1231003:
            case 1231004:
            case 1231005:
            case 1231006:
                this.name = Text.getItemName(this.id);
                break;
        }
    }
}
