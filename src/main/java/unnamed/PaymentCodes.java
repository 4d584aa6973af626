/*
 * Builds an SMS billing order from the bundled resource /dcn.bin, whose lines are key:value pairs.
 * createOrder checks the ids and amount, then picks one of two configured code sets, choosing
 * among ';'-separated alternatives by the current time. It fills the '|' slot of the chosen code
 * template with the ids. When the destination starts with X, it also looks up a separate free
 * code. Every lookup rereads and reparses the resource, some values are stored shifted and
 * restored by decodeText, and failures surface as IllegalArgumentException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PaymentCodes {
    /**
     * Returns {dest, code}. When DJFreeCode lists alternatives, codes and dests use the same
     * time-derived slot, so both lists need the same number of entries; at time 1005 with three
     * codes the slot is 1005 % 3 = 0. The template "A|B" with ids 001, 002, 00, 000 and amount 4
     * becomes "A00100200000B-4".
     */
    private static String[] pickFreeCode(String cpId, String gameId, String actionId, String modelId, String amount) {
        try {
            String config = readConfig();
            String code = decodeText(findConfigValue(config, "DJFreeCode"));
            String dest = decodeText(findConfigValue(config, "DJFreeDest"));
            if (code.indexOf(';') > 0) {
                String[] codes = split(code, ";");
                String[] dests = split(dest, ";");
                int i = (int)(System.currentTimeMillis() % codes.length);
                code = codes[i];
                dest = dests[i];
            }
            int i1 = code.indexOf('|');
            code = code.substring(0, i1) + cpId + gameId + actionId + modelId + code.substring(i1 + 1) + "-" + amount;
            return new String[] { dest, code };
        } catch (Exception e) {
            // Every failure becomes this one exception, including a missing key (null reaching
            // decodeText) and a code without '|' (substring with -1).
            throw new IllegalArgumentException("未找到免费代码！");
        }
    }

    /**
     * Returns {dest, code, channel "1" or "2", desc, "true" if dest was X-prefixed}. If code1 is
     * absent, the condition below is false and code2 is always used; if code2 is absent, code1 is
     * used.
     */
    private static String[] pickSmsCode(String cpId, String gameId, String actionId, String modelId) {
        try {
            String config = readConfig();
            String code1 = findConfigValue(config, "DJSMSCode1");
            String code2 = findConfigValue(config, "DJSMSCode2");
            if (((code1 == null) || (code1.length() == 0)) && ((code2 == null) || (code2.length() == 0))) {
                throw new IllegalArgumentException("必须提供至少一个收费代码！");
            }
            String code;
            String dest;
            String desc;
            int j;
            // When both codes are configured, the second one is picked about 70% of the time
            if (((code2 == null) || (code2.length() <= 0) || (System.currentTimeMillis() % 10L >= 7L)) && ((code1 != null) && (code1.length() != 0))) {
                code = decodeText(code1);
                dest = decodeText(findConfigValue(config, "DJSMSDest1"));
                desc = findConfigValue(config, "DJSMSDesc1");
                String shortCode = findConfigValue(config, "DJSMSShortCode1");
                // A single flag of "1" applies to the whole entry; when the entry has ';'
                // alternatives, the flag is replaced by the flag in the matching slot.
                boolean useShortCode = "1".equals(shortCode);

                if (code.indexOf(';') > 0) {
                    String[] codes = split(code, ";");
                    String[] dests = split(dest, ";");
                    String[] descs = split(desc, ";");
                    int k = (int)(System.currentTimeMillis() % codes.length);
                    // Short-code flags, when present, are indexed with the same slot k as the
                    // codes, dests and descs, so all four lists must line up.
                    if ((shortCode != null) && (shortCode.length() > 0)) {
                        String[] shortCodes = split(shortCode, ";");
                        useShortCode = "1".equals(shortCodes[k]);
                    }

                    code = codes[k];
                    dest = dests[k];
                    desc = descs[k];
                }

                // The test upper-cases dest first, so a leading 'x' or 'X' marks a free-code
                // entry. That leading character is stripped from the returned dest, and the code
                // keeps only its text before '|'.
                boolean useFreeCode = dest.toUpperCase().startsWith("X");
                j = code.indexOf('|');
                if (useFreeCode) {
                    code = code.substring(0, j);
                } else if (useShortCode) {
                    // Short-code mode replaces the '|' and everything after it with a
                    // five-character base-62 encoding of cpId, gameId and that trailing text.
                    code = code.substring(0, j) + buildCode(cpId, gameId, code.substring(j + 1));
                } else {
                    // Otherwise the '|' is replaced by the four ids in order: "A|B" with 001, 002,
                    // 00, 000 gives "A00100200000B".
                    code = code.substring(0, j) + cpId + gameId + actionId + modelId + code.substring(j + 1);
                }

                return new String[] { useFreeCode ? dest.substring(1) : dest, code, "1", desc, useFreeCode ? "true" : "false" };
            }

            // Second-code path: the same steps as above with the ...2 keys, and the returned
            // channel is "2".
            code = decodeText(code2);
            dest = decodeText(findConfigValue(config, "DJSMSDest2"));
            desc = findConfigValue(config, "DJSMSDesc2");
            String shortCode = findConfigValue(config, "DJSMSShortCode2");
            boolean useShortCode = "1".equals(shortCode);

            if (code.indexOf(';') > 0) {
                String[] codes = split(code, ";");
                String[] dests = split(dest, ";");
                String[] descs = split(desc, ";");
                int n = (int)(System.currentTimeMillis() % codes.length);

                if ((shortCode != null) && (shortCode.length() > 0)) {
                    useShortCode = "1".equals(split(shortCode, ";")[n]);
                }

                code = codes[n];
                dest = dests[n];
                desc = descs[n];
            }

            boolean useFreeCode = dest.toUpperCase().startsWith("X");
            j = code.indexOf('|');
            if (useFreeCode) {
                code = code.substring(0, j);
            } else if (useShortCode) {
                code = code.substring(0, j) + buildCode(cpId, gameId, code.substring(j + 1));
            } else {
                code = code.substring(0, j) + cpId + gameId + actionId + modelId + code.substring(j + 1);
            }

            return new String[] { useFreeCode ? dest.substring(1) : dest, code, "2", desc, useFreeCode ? "true" : "false" };
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("未找到收费代码！");
        }
    }

    /**
     * Validation runs before the defaults are applied, so a null actionId or modelId passes and
     * then becomes "00" or "000".
     */
    public static SmsOrder createOrder(String cpId, String gameId, String actionId, String modelId, String amount) throws IllegalArgumentException {
        validateArgs(cpId, gameId, actionId, modelId, amount);
        SmsOrder order = new SmsOrder();
        if (modelId == null) {
            modelId = "000";
        }
        if (actionId == null) {
            actionId = "00";
        }
        int i = Integer.parseInt(amount);
        String[] result = pickSmsCode(cpId, gameId, actionId, modelId);
        int j = Integer.parseInt(result[2]);
        order.dest = result[0];
        order.code = result[1];
        order.channel = j;
        order.description = result[3];
        // sendCount is amount divided by channel using integer division: amount 6 gives 3 sends on
        // channel 2 and 6 on channel 1. Amounts are even, so channel 2 divides them exactly.
        order.sendCount = (i / j);
        // Only X-prefixed destinations cause the second lookup for the free code and destination.
        if (result[4].equals("true")) {
            result = pickFreeCode(cpId, gameId, actionId, modelId, amount);
            order.freeDest = result[0];
            order.freeCode = result[1];
        }
        return order;
    }

    private static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * cpId and gameId must be three characters that parse as an integer; actionId, if given, two;
     * modelId, if given, three. The amount must have at most two characters, parse and be even:
     * "10" passes, "7" fails the parity check and "100" fails the length check.
     */
    private static void validateArgs(String cpId, String gameId, String actionId, String modelId, String amount) throws IllegalArgumentException {
        if ((cpId == null) || (gameId == null) || (cpId.length() != 3) || (gameId.length() != 3) || !(isInteger(cpId)) || !(isInteger(gameId))) {
            throw new IllegalArgumentException("无效厂商、游戏ID！");
        }
        if ((actionId != null) && ((actionId.length() != 2) || !(isInteger(actionId)))) {
            throw new IllegalArgumentException("无效动作ID！");
        }
        if ((modelId != null) && ((modelId.length() != 3) || !(isInteger(modelId)))) {
            throw new IllegalArgumentException("无效机型ID！");
        }
        if ((amount == null) || (amount.length() > 2) || !(isInteger(amount))) {
            throw new IllegalArgumentException("无效计费金额！");
        }
        int i = Integer.parseInt(amount);
        if (i % 2 != 0)
            throw new IllegalArgumentException("无效计费金额！");
    }

    private static String readConfig()
            throws IOException
    {
        // The whole resource is read in 512-byte chunks and decoded as UTF-8. Carriage returns
        // become spaces, so lines split on '\n' alone, and trim in findConfigValue removes the
        // leftover space.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream stream = null;
        try
        {
            stream = PaymentCodes.class.getResourceAsStream("/dcn.bin");
            byte[] chunk = new byte[512];
            int j;
            while ((j = stream.read(chunk)) > 0)
                buffer.write(chunk, 0, j);
        }
        finally {
            if (stream != null)
                stream.close();
        }
        return new String(buffer.toByteArray(), "UTF-8").replace('\r', ' ');
    }

    // Returns the text after the first ':' on the first line starting with the key
    private static String findConfigValue(String config, String key) {
        int i = 0;
        // Only lines ending in '\n' are scanned, so a last line without a newline is never
        // matched; the key is matched as a prefix, so the first line starting with it wins.
        int j = config.indexOf("\n");

        String line = null;
        while (j > 0) {
            line = config.substring(i, j).trim();
            if (line.startsWith(key)) {
                // If the line has no ':', indexOf gives -1 and the whole trimmed line is returned.
                return line.substring(line.indexOf(':') + 1);
            }
            i = j + 1;
            j = config.indexOf("\n", i);
        }

        return null;
    }

    /**
     * Empty fields are kept, so n separators always give n+1 parts: "a;;b" gives {"a", "", "b"}
     * and "a;" gives {"a", ""}.
     */
    static String[] split(String text, String separator) {
        Vector parts = new Vector();

        int i = 0;
        int j = separator.length();
        while (text.indexOf(separator, i) >= i) {
            int k = text.indexOf(separator, i);

            if (k == i)
                parts.addElement("");
            else {
                parts.addElement(text.substring(i, k));
            }
            i = k + j;
        }

        if (i < text.length())
            parts.addElement(text.substring(i));
        else {
            parts.addElement("");
        }

        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // Drops the last character and shifts digits and upper-case letters back
    private static String decodeText(String text) {
        // Digits 0-2 become 7-9 and 3-9 become 0-6 (for example 48 + 7 = 55); letters A-C become
        // X-Z and D-Z become A-W. Other bytes pass unchanged. An empty input throws, because one
        // character is always dropped.
        byte[] source = text.substring(0, text.length() - 1).getBytes();
        byte[] decoded = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            byte b = source[i];
            if ((b >= 48) && (b <= 57)) {
                b = (byte) (b + (b <= 50 ? 7 : 253));
            } else if ((b >= 65) && (b <= 90))
                b = (byte) (b + (b <= 67 ? 23 : 253));
            decoded[i] = b;
        }
        return new String(decoded);
    }

    // Encodes the joined ids in base 62, left-padded with '0' to five characters
    private static String buildCode(String cpId, String gameId, String channelId) {
        // The parts are joined as decimal text, so "001", "002", "3" gives 1002003. The limit is
        // 62^5 - 1, the largest value that fits in five base-62 digits, so the result is never
        // longer than five characters.
        int i = Integer.parseInt(cpId + gameId + channelId);
        if (i > 916132831) {
            throw new IllegalArgumentException(new StringBuffer().append("cpId:").append(cpId).append("gameId:").append(gameId).append("channelId:").append(channelId).append(", too large! unsupports!@_@").toString());
        }

        int j = 0;
        byte[] digits = new byte[200];
        while (true) {
            // Digits come out least significant first: 0-9 map to '0'-'9', 10-35 to 'A'-'Z' and
            // 36-61 to 'a'-'z'. For example, 1002003 = 4*62^3 + 12*62^2 + 41*62 + 21 yields L, f,
            // C, 4, which is reversed and padded to "04CfL".
            int k = i % 62;
            byte b;
            if ((k >= 10) && (k < 36))
                b = (byte)(k - 10 + 65);
            else if ((k >= 36) && (k < 62))
                b = (byte)(k - 36 + 97);
            else
                b = (byte)(k - 0 + 48);
            digits[(j++)] = b;
            if (i < 62)
                break;
            i = (i - k) / 62;
        }
        // The bytes past the written digits stay zero; compactReverse drops them and restores the
        // most-significant-first order.
        String encoded = new String(compactReverse(digits));
        int m;
        if ((m = 5 - encoded.length()) == 0)
            return encoded;
        StringBuffer buffer = new StringBuffer();
        for (int n = 0; n < m; n++)
            buffer.append('0');
        buffer.append(encoded);
        return buffer.toString();
    }

    // Reverses the bytes and keeps only as many trailing ones as there are positive bytes
    private static byte[] compactReverse(byte[] bytes) {
        byte[] reversed = new byte[bytes.length];
        int j = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b > 0)
                j++;
            reversed[(bytes.length - i - 1)] = b;
        }
        // This works because the written digits are all positive and sit at the front, so after
        // reversal they are exactly the last j bytes.
        byte[] result = new byte[j];
        for (int k = 0; k < result.length; k++)
            result[k] = reversed[(reversed.length - j + k)];
        return result;
    }
}
