package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A script of a scene object, run when its flag holds: opcode 9 sets bit arg2 of
 * dataTable1[arg1], 10 starts battle intArg. The other opcodes have no meaning here and are
 * skipped.
 */
public final class Condition {
    public int id;
    public byte flag;
    public ScriptCommand[] script;
    public Ability ability;

    public Condition(Ability ability, DataInputStream stream) throws IOException {
        this.ability = ability;
        id = stream.readInt();
        flag = stream.readByte();
        script = new ScriptCommand[stream.readByte()];
        for (int i = 0; i < script.length; ++i) {
            script[i] = new ScriptCommand(stream);
        }
    }

    /**
     * Runs the script when forced or when the flag holds, and then answers true. A lost battle
     * ends the game and the rest of the script.
     */
    public final boolean apply(boolean force) {
        // force skips the flag check, so an item can run the script at any time.
        if (!force && !ability.checkFlag(flag)) {
            return false;
        }

        for (int i = 0; i < script.length; ++i) {
            ScriptCommand command = script[i];
            if (command.opcode == 9) {
                // arg2 picks bits 0 to 7 of the byte: arg2 2 ORs in 4.
                AppContext.instance.data.dataTable1[command.arg1] |= (byte) (1 << command.arg2);
            } else if (command.opcode == 10 && !new Battle(command.intArg).run()) {
                AppContext.instance.quitToTitle();
                // Commands after a lost battle are skipped, yet the call still answers true.
                break;
            }
        }
        return true;
    }
}
