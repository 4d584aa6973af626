/*
 * Checks PaymentCodes.createOrder against a billing file written fresh by each test, so config
 * must run before createOrder. In each code value, createOrder puts the ids in place of '|'. An id
 * that is null is written as zeros of its width. The tests also cover how the channel sets the
 * send count, the free-code form, the short base-62 form and the arguments that are refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Each test writes its own billing configuration as /dcn.bin on the test class path. Its codes
 * use only what decodeText leaves as it is (lower-case letters and '|'), each value ending in the
 * one character decodeText drops.
 */
public class PaymentCodesTest {
    private static void config(String text) throws Exception {
        // This is the directory of the compiled test classes, which is on the class path, so a
        // resource lookup of /dcn.bin can reach the file written there.
        File root = new File(PaymentCodesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (FileOutputStream out = new FileOutputStream(new File(root, "dcn.bin"))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void channelOneOrderJoinsTheIdsIntoTheCode() throws Exception {
        // Lines may end in \r\n as well as \n.
        config("DJSMSCode1:ab|cd.\r\nDJSMSDest1:dest.\r\nDJSMSDesc1:first\r\n");
        SmsOrder order = PaymentCodes.createOrder("001", "002", null, null, "4");
        assertEquals("dest", order.dest);
        // Worked example: 'ab|cd' with 001 and 002, and the two null ids written as 00 and 000,
        // gives ab + 001002 + 00000 + cd.
        assertEquals("ab00100200000cd", order.code);
        assertEquals(1, order.channel);
        assertEquals("first", order.description);
        // Channel 1 keeps the send count of 4 as it is.
        assertEquals(4, order.sendCount);
        assertNull(order.freeDest);
    }

    @Test
    public void channelTwoOrderHalvesTheSendCount() throws Exception {
        config("DJSMSCode2:pay|me.\nDJSMSDest2:two.\nDJSMSDesc2:second\n");
        SmsOrder order = PaymentCodes.createOrder("001", "002", "03", "004", "4");
        assertEquals("two", order.dest);
        // All four ids fill the gap here: pay + 001 002 03 004 + me.
        assertEquals("pay00100203004me", order.code);
        assertEquals(2, order.channel);
        assertEquals("second", order.description);
        // Channel 2 halves the send count from 4 to 2.
        assertEquals(2, order.sendCount);
    }

    @Test
    public void freeCodeOrderGetsItsSecondPair() throws Exception {
        config("DJSMSCode1:ab|cd.\nDJSMSDest1:xfree.\nDJSMSDesc1:gift\nDJFreeCode:fr|ee.\nDJFreeDest:fd.\n");
        SmsOrder order = PaymentCodes.createOrder("001", "002", "03", "004", "2");
        // When DJFreeCode and DJFreeDest are present, code keeps only the part before '|'. The ids
        // go into freeCode, followed by '-' and the send count.
        assertEquals("free", order.dest);
        assertEquals("ab", order.code);
        assertEquals("fd", order.freeDest);
        assertEquals("fr00100203004ee-2", order.freeCode);
    }

    @Test
    public void shortCodeOrderEncodesTheIds() throws Exception {
        // 001 and 002 join to 1002 = 16 * 62 + 10, which is "GA" in base 62, padded to five.
        config("DJSMSCode1:ab|.\nDJSMSDest1:dest.\nDJSMSDesc1:short\nDJSMSShortCode1:1\n");
        assertEquals("ab000GA", PaymentCodes.createOrder("001", "002", "03", "004", "2").code);
    }

    @Test
    public void badArgumentsAndMissingCodesAreRefused() throws Exception {
        config("DJSMSDesc1:nothing\n");
        // The refused cases are a null id, ids of the wrong length or with a non-digit, a null
        // send count, counts of 100, 'a' and 3, and finally good arguments with no code line in
        // the file.
        String[][] bad = {
                {null, "002", "03", "004", "2"}, {"01", "002", "03", "004", "2"}, {"001", "0x2", "03", "004", "2"},
                {"001", "002", "3", "004", "2"}, {"001", "002", "03", "04", "2"}, {"001", "002", "03", "004", null},
                {"001", "002", "03", "004", "100"}, {"001", "002", "03", "004", "a"}, {"001", "002", "03", "004", "3"},
                {"001", "002", "03", "004", "2"}};
        for (String[] args : bad) {
            try {
                PaymentCodes.createOrder(args[0], args[1], args[2], args[3], args[4]);
                fail("accepted " + String.join(",", String.valueOf(args[0]), args[1], args[2], args[3], String.valueOf(args[4])));
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
