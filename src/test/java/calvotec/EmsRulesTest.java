package calvotec;

import static org.junit.Assert.*;

import org.junit.Test;

public class EmsRulesTest {

    @Test
    public void textIsPackedInSeptetsAfterTheHeaderFillBits() {
        EmsEncoder encoder = new EmsEncoder();
        encoder.setText("abcdefgh");
        encoder.build();
        // no header records: the length byte takes 2 septets, so the text starts 6 bits in,
        // and the seventh char begins a fresh byte
        CalvoTecTest.assertMessage(encoder.getMessage(),
                new int[] {2 + 8, 0, 0x40, 0x58, 0x3c, 0x26, 0x97, 0xcd, 0x67, 0x34});

        // each character is its septet in the GSM alphabet: è is 0x04, @ is 0x00
        encoder = new EmsEncoder();
        encoder.setText("è@");
        encoder.build();
        CalvoTecTest.assertMessage(encoder.getMessage(), new int[] {2 + 2, 0, 0x00, 0x01, 0x00});
    }

    @Test
    public void parserRefusesWrongLengthOrFirstByte() {
        assertRefused(new byte[180], "error: msg length must be 181");
        assertRefused(new byte[181], "error: msg not valid");
    }

    private static void assertRefused(byte[] msg, String reason) {
        try {
            new EmsParser().parse(msg);
            fail("parsed " + msg.length + " bytes");
        } catch (Exception e) {
            assertEquals(reason, e.getMessage());
        }
    }
}
