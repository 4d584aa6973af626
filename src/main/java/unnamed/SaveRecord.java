/*
 * Writes the progress fields into a byte array with a DataOutputStream and reads them back with a
 * DataInputStream in the same order. A field added to one method must go at the same place in the
 * other, or every later field is read wrongly.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game's progress in record 8 of the save store. toBytes and read are each other's inverse.
 */
public final class SaveRecord {
    public String text = "";
    public byte stage;
    public int score;
    public byte speedLevel;
    public byte frameCount;
    public byte hitFrames;
    public byte attackFrames;
    public String soundSetting = "";

    public SaveRecord() {
    }

    /**
     * The arguments come in a different order from the written layout: stage is fifth here but
     * second in the bytes.
     */
    public SaveRecord(String text, int score, byte speedLevel, byte frameCount, byte stage, byte hitFrames, byte attackFrames, String soundSetting) {
        this.text = text;
        this.score = score;
        this.speedLevel = speedLevel;
        this.frameCount = frameCount;
        this.stage = stage;
        this.hitFrames = hitFrames;
        this.attackFrames = attackFrames;
        this.soundSetting = soundSetting;
    }

    /**
     * A failing write is only printed, and the bytes written before it are still returned.
     * writeUTF fails on text whose encoded form is over 65535 bytes.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(text);
            out.writeByte(stage);
            out.writeInt(score);
            out.writeByte(speedLevel);
            out.writeByte(frameCount);
            out.writeByte(hitFrames);
            out.writeByte(attackFrames);
            out.writeUTF(soundSetting);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }

    /**
     * On a short or bad record, the fields read before the failure keep their new values and the
     * rest keep their old ones.
     */
    public final void read(byte[] record) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        try {
            text = in.readUTF();
            stage = in.readByte();
            score = in.readInt();
            speedLevel = in.readByte();
            frameCount = in.readByte();
            hitFrames = in.readByte();
            attackFrames = in.readByte();
            soundSetting = in.readUTF();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
