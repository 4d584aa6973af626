/*
 * Loads every key=value line of the strings resource into a static table on first use and hands
 * out entries by key. Lists are split on '|'. A missing key gives an empty string, so callers
 * never get null. Each named getter only fixes a key for get or getList.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's strings, read from the plain text resource /text/strings: one "key=value" a line,
 * where '|' separates the entries of a list and the lines of a message.
 */
public final class Text {
    /**
     * Stays 'W' until load sets it to the first character of the "sample" entry.
     */
    public static char sampleChar = 'W';
    /**
     * Null until load runs; get uses this to load on its first call.
     */
    public static Hashtable strings;

    public static void load() {
        // The table is set before reading, so sampleText at the end finds it and does not load
        // again.
        strings = new Hashtable();
        try {
            InputStream in = Text.class.getResourceAsStream("/text/strings");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[512];
            int n;
            // The whole resource is read in 512-byte chunks before decoding, so a UTF-8 character
            // split between two chunks still decodes.
            while ((n = in.read(chunk)) > 0) {
                bytes.write(chunk, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                int eq = line.indexOf('=');
                // A line with no '=' or starting with '=' is skipped. A key seen twice keeps its
                // last value, and the value keeps any later '=' signs.
                if (eq > 0) {
                    strings.put(line.substring(0, eq), line.substring(eq + 1));
                }
                // Steps past the newline; on the last line end is the text length, so the loop
                // ends.
                start = end + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sampleChar = sampleText().charAt(0);
    }

    public static String get(String key) {
        if (strings == null) {
            load();
        }
        // If the resource failed to load, the table is empty and every key gives "".
        String value = (String) strings.get(key);
        return value == null ? "" : value;
    }

    public static String[] getList(String key) {
        return PaymentCodes.split(get(key), "|");
    }

    public static String sampleText() {
        return get("sample");
    }

    public static String getItemName(int id) {
        return get("item." + id);
    }

    /**
     * Four characters: the first two are replaced in item descriptions by the last two.
     */
    public static String getReplacementPair() {
        return get("replace");
    }

    /**
     * These failure and hint messages are stored as '|' separated lines.
     */
    public static String[] createFailedLines() {
        return getList("createFailed");
    }

    public static String[] recoveredLines() {
        return getList("recovered");
    }

    public static String[] recoverFailedLines() {
        return getList("recoverFailed");
    }

    public static String[] storageFailedLines() {
        return getList("storageFailed");
    }

    public static String[] storageHintLines() {
        return getList("storageHint");
    }

    public static String noSaveText() {
        return get("noSave");
    }

    public static String pausedText() {
        return get("paused");
    }

    public static String notEnoughText() {
        return get("notEnough");
    }

    public static String placeholderName() {
        return get("placeholderName");
    }

    public static String placeholderDescription() {
        return get("placeholderDescription");
    }

    public static String musicOnLabel() {
        return get("musicOn");
    }

    public static String musicOffLabel() {
        return get("musicOff");
    }

    public static String moneyLabel() {
        return get("money");
    }

    public static String dialogText() {
        return get("dialog");
    }

    public static String[] getMenuTitles() {
        return getList("menuTitles");
    }

    public static String[] getHints() {
        return getList("hints");
    }

    /**
     * The credits, one name a line.
     */
    public static String[] getNames() {
        return getList("names");
    }

    /**
     * The five entries of the status menu's system page: music, volume, credits, back to title
     * and restart.
     */
    public static String[] getLabels() {
        return getList("labels");
    }

    public static String soundTitle() {
        return get("soundTitle");
    }

    public static String volumeLabel() {
        return get("volume");
    }

    public static String helpTitle() {
        return get("helpTitle");
    }

    /**
     * The help and about text, with '|' where a line must break.
     */
    public static String helpText() {
        return get("help");
    }
}
