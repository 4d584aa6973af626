/*
 * One script instruction read from a stream: an opcode byte followed by operands whose layout
 * depends on the opcode. Opcode 9 carries two byte operands, 10 an int, and 15 and 16 one byte
 * each; 0-8 and 11-14 carry none.
 */
package unnamed;

import java.io.DataInputStream;

public final class ScriptCommand {
    public byte opcode;
    public byte arg1;
    public byte arg2;
    public int intArg;

    public ScriptCommand(DataInputStream stream) {
        try {
            this.opcode = stream.readByte();
            // Opcodes outside 0-16 match no case and read no operands, so the stream is left at
            // the next byte as for an operand-free opcode.
            switch (this.opcode) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                case 14:
                    break;
                case 9:
                    this.arg1 = stream.readByte();
                    this.arg2 = stream.readByte();
                    break;
                case 10:
                    this.intArg = stream.readInt();
                    break;
                case 15:
                    this.arg1 = stream.readByte();
                    break;
                case 16:
                    this.arg1 = stream.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
