/*
 * Reads this ability's id and two bytes, in that order, from the stream shared through
 * AppContext.instance, and gives the two bytes to a new Track. checkFlag answers from bits of the
 * byte that dataTable1 holds for this id. refreshState runs the attached conditions without
 * letting them change Viewport.clip.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class Ability {

    public int id;

    public int parentId = -1; 

    public Vector conditions = new Vector();

    public Track handler;

    public Ability(AppContext game) {
        DataInputStream dis = AppContext.instance.stream;
        try {
            id = dis.readInt();
            
            byte target = dis.readByte();
            byte type = dis.readByte(); 

            handler = new Track(game);
            handler.init(target, type);

        } catch (Exception e) {
            // If a read fails, the trace is printed and the object stays partly built; for
            // example, handler stays null when the id read fails.
            e.printStackTrace();
        }
    }

    /**
     * Flag -1 always passes. Flags 0 to 3 test bits 1, 2, 4 and 8, so a stored byte of 5 passes
     * flags 0 and 2, and any other flag fails. The id must index dataTable1.
     */
    public final boolean checkFlag(int flag) {
        if (flag == -1)
            return true;

        byte flags = AppContext.instance.data.dataTable1[id];

        switch (flag) {
            
        case 0:
            if ((flags & 1) != 0) {
                return true;
            }
            break;
        case 1:
            if ((flags & 2) != 0) {
                return true;
            }
            break;
        case 2:
            if ((flags & 4) != 0) {
                return true;
            }
            break;
        case 3:
            if ((flags & 8) != 0) {
                return true;
            }
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Walks the conditions from last to first and stops at the first whose apply returns true. The
     * clip values copied beforehand are then put back in a new array, so no condition's clip
     * change survives.
     */
    public final void refreshState(boolean force) {
        int[] bounds = new int[2];
        bounds[0] = Viewport.clip[0];
        bounds[1] = Viewport.clip[1];

        int size = conditions.size();
        for (int i = size - 1; i >= 0; i--) {
            Condition c = (Condition) conditions.elementAt(i);
            if (c.apply(force)) {
                break;
            }
        }

        Viewport.clip = bounds;
    }
}
