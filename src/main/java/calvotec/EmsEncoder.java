/*
 * Builds a fixed 181-byte EMS message from editor text. setText strips "[PAx]" and "[PSx]" tags
 * and records each one as an object record at its text position, addFormatting adds a style
 * record, build packs the remaining text into GSM 7-bit septets behind the user header, and save
 * writes the result to a file. Calls must come in that order, because build reads the text and
 * records and save reads message. Records accumulate in fixed arrays, so each message needs a new
 * encoder.
 */
package calvotec;

import com.siemens.mp.io.File;

import java.io.IOException;

/**
 * This class allows to create EMS messages.
 */
public class EmsEncoder {
    // config
    private static final byte[] HEADER = {0x0b, 0x0b, 0x00, 0x00, 0x00, 0x07, 0x07, (byte) 0x91,
            (byte) 0x93, 0x33, (byte) 0x95, 0x06, 0x69, 0x00, 0x51, 0x00, 0x00, (byte) 0x81, 0x00, 0x00, (byte) 0xff};
    /**
     * Length of HEADER, which starts every message.
     */
    private static final int HEADER_LENGTH = 21;
    // the GSM 7-bit default alphabet: each character's septet is its index
    private static final String GSM_ALPHABET = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞ\u001bÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
            + "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";

    private byte[] encodedText;
    private String text;
    /**
     * Each formatting record takes 5 bytes, so two fit. Each animation or sound record takes 4
     * bytes, so twelve fit.
     */
    private byte[] formatData = new byte[4 * 3];
    /**
     * Next free byte in formatData, and also the formatting share of the user header length.
     */
    private int formatLength = 0;
    private byte[] objectData = new byte[2 * 3 * 8];
    /**
     * Next free byte in objectData; each tag adds 4.
     */
    private int objectLength = 0;
    private byte[] message;

    public void setText(String text) throws NumberFormatException {
        // tags are removed from the text and stored as user header records
        int pos = -1;

        // Only one hex digit is read, so "[PAe]" gives animation 14; if the fifth character is not
        // ']', the text is left as it is. For example, "Hi[PA3]!" records (13, 2, 2, 3) and leaves
        // "Hi!".
        while ((pos = text.indexOf("[PA", pos + 1)) != -1) {
            if (pos + 4 < text.length() && text.charAt(pos + 4) == ']') {
                // A non-hex digit, as in "[PAz]", makes parseInt throw a NumberFormatException,
                // which setText passes on.
                int n = Integer.parseInt(text.substring(pos + 3, pos + 4), 16);
                System.out.println(text.substring(pos + 3, pos + 4) + " " + n);

                addObjectRecord(pos, n, 13);

                text = text.substring(0, pos) + text.substring(pos + 5, text.length());
                // a following tag may now start at the same index
                pos--;
            }
        }
        // The first loop exits with pos at -1, so this search starts again from index 0.
        while ((pos = text.indexOf("[PS", pos + 1)) != -1) {
            if (pos + 4 < text.length() && text.charAt(pos + 4) == ']') {
                int n = Integer.parseInt(text.substring(pos + 3, pos + 4), 16);
                System.out.println(text.substring(pos + 3, pos + 4) + " " + n);
                addObjectRecord(pos, n, 11);

                text = text.substring(0, pos) + text.substring(pos + 5, text.length());
                // animation positions were taken with this tag still in the text
                for (int i = 0; i < objectLength; i += 4) {
                    // For example, "[PS1]Hi[PA2]" records the animation at 7; removing the sound
                    // tag at 0 then moves it to 2, its position in "Hi".
                    if (objectData[i] == 13 && (objectData[i + 2] & 0xff) > pos) objectData[i + 2] -= 5;
                }
                pos--;
            }
        }

        this.text = text;
    }

    public void addFormatting(int start, int len, int color, int colorMap, boolean bold, boolean italic) {
        formatData[formatLength++] = 0x0a;
        formatData[formatLength++] = 0x03;
        // Start and length are each stored as a single byte.
        formatData[formatLength++] = (byte) start;
        formatData[formatLength++] = (byte) len;
        int formatFlags = 0;
        if (bold) {
            // Bold sets 0x10 and italic sets 0x20, so both together give 0x30.
            formatFlags += 1 << 4;
        }
        if (italic) {
            formatFlags += 1 << 5;
        }
        formatData[formatLength++] = (byte) formatFlags;
    }

    /**
     * Each record is type, length 2, position and index; setText passes 13 for animations and 11
     * for sounds.
     */
    public void addObjectRecord(int start, int index, int type) {
        objectData[objectLength++] = (byte) type;
        objectData[objectLength++] = 0x02;
        objectData[objectLength++] = (byte) start;
        objectData[objectLength++] = (byte) index;
    }

    public int getLength() {
        return text.length();
    }

    public void build() {
        int userHeaderLength = formatLength + objectLength;
        // For a 4-byte user header, headerSeptets = (5*8 + 6)/7 = 6 and paddingBits = 42 % 40 = 2.
        // With no header, they are 2 and 6.
        int headerSeptets = ((userHeaderLength + 1) * 8 + 6) / 7;
        int paddingBits = headerSeptets * 7 % ((userHeaderLength + 1) * 8);

        // Each character is one septet of the GSM 7-bit alphabet, so the character count is the
        // septet count.
        encodedText = packSeptetsWithShift(toSeptets(text), text.length(),paddingBits);

        // Always 181 bytes, whatever the text length; bytes after the text keep 0xff, and
        // EmsParser accepts only this size.
        message = new byte[HEADER_LENGTH + 160];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) 0xff;
        }

        // message header
        System.arraycopy(HEADER, 0, message, 0, HEADER_LENGTH);

        // text and user information lengths
        message[HEADER_LENGTH] = (byte) (headerSeptets + text.length());
        message[HEADER_LENGTH + 1] = (byte) userHeaderLength;

        System.arraycopy(formatData, 0, message, HEADER_LENGTH + 2, formatLength);
        System.arraycopy(objectData, 0, message, HEADER_LENGTH + 2 + formatLength, objectLength);
        // encodedText is null for empty text, and then nothing follows the user header.
        if (encodedText != null) System.arraycopy(encodedText, 0, message, HEADER_LENGTH + 2 + objectLength + formatLength, encodedText.length);

        System.gc();
    }

    public void save(String fileName) throws IOException {
        File file = new File();
        int h = file.open(fileName);
        // Writes the whole 181 bytes, padding included.
        file.write(h, message, 0, message.length);
        file.close(h);
    }

    public String getText() {
        return text;
    }

    public byte[] getMessage() {
        return message;
    }

    /**
     * One septet per character, its index in GSM_ALPHABET. A character the alphabet lacks is sent as
     * '?'.
     */
    static byte[] toSeptets(String text) {
        byte[] septets = new byte[text.length()];
        for (int i = 0; i < septets.length; i++) {
            int c = GSM_ALPHABET.indexOf(text.charAt(i));
            // '?' is 63, which is also the index of '?' in GSM_ALPHABET, so unknown characters
            // come out as question marks.
            septets[i] = (byte) (c < 0 ? '?' : c);
        }
        return septets;
    }

    /**
     * Packs the same way as packSeptetsWithShift with an offset of zero.
     */
    private byte[] packSeptets(byte[] src, int srcLength) {
        if (srcLength == 0) return null;

        byte[] dst = new byte[((srcLength + 1) * 7) / 8];
        for (int i = 0; i < dst.length; i++)
            dst[i] = (byte) 0xff;

        int acc = 0;
        int bits = 0;

        int ptr_in = 0;
        int ptr_out = 0;

        for (; ptr_in < srcLength; ) {

            int c = src[ptr_in++];
            if (c < 0) c = 256 + c;

            if (bits == 0) {
                acc = c;
                bits = 7;
            } else {
                acc = acc | (c << bits);
                dst[ptr_out++] = (byte) (acc & 0xff);
                acc >>= 8;
                bits--;
            }
        }
        if (bits != 0) dst[ptr_out++] = (byte) (acc & 0xff);

        return dst;
    }

    private byte[] packSeptetsWithShift(byte[] src, int srcLength, int offset) {
        if (srcLength == 0) return null;

        // For example, 3 characters with offset 4 give ((4*7)+4)/8 = 4 bytes.
        byte[] dst = new byte[(((srcLength + 1) * 7) + offset)/8];
        for (int i = 0; i < dst.length; i++)
            dst[i] = (byte) 0xff;

        int acc = 0;
        // Starting with offset bits counted as held shifts the first septet up by offset, leaving
        // the low padding bits of the first byte zero.
        int bits = offset;

        int ptr_in = 0;
        int ptr_out = 0;

        for (; ptr_in < srcLength; ) {

            int c = src[ptr_in++];
            if (c < 0) c = 256 + c;

            if (bits == 0) {
                acc = c;
                bits = 7;
            } else {
                // Each step adds 7 bits to those held and writes out 8, so the held count drops by
                // one. With 2 held, 9 bits are present, 8 are written and 1 is kept; at zero, the
                // next septet is simply loaded with 7 held.
                acc = acc | (c << bits);
                dst[ptr_out++] = (byte) (acc & 0xff);
                acc >>= 8;
                bits--;
            }
        }
        // Writes any leftover bits as the last byte.
        if (bits != 0) dst[ptr_out++] = (byte) (acc & 0xff);

        return dst;
    }

}
