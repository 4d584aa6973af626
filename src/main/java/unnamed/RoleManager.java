package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The roles in play, loaded from /file/role: the party for the game, the enemies for a battle.
 */
public final class RoleManager {
    public Vector roles = new Vector();

    /**
     * The file is read from its start on each call, and the first role with the id is added. No
     * match adds nothing. Calling twice adds the role twice.
     */
    public final void addRole(int id) {
        try {
            DataInputStream in = new DataInputStream(RoleManager.class.getResourceAsStream("/file/role"));
            for (int count = in.readShort(); count > 0; --count) {
                Role role = new Role(in);
                if (role.id == id) {
                    roles.addElement(role);
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
