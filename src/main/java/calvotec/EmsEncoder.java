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
    private static final int HEADER_LENGTH = 21;
    // the GSM 7-bit default alphabet: each character's septet is its index
    private static final String GSM_ALPHABET = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞ\u001bÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
            + "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";

    private byte[] encodedText;
    private String text;
    /**
     * Each animation record takes 5 bytes, so two fit. Each sound record takes 4 bytes, so twelve
     * fit.
     */
    private byte[] animationData = new byte[4 * 3];
    private int animationLength = 0;
    private byte[] soundData = new byte[2 * 3 * 8];
    private int soundLength = 0;
    private byte[] message;

    /**
     * Only 5-character tags with one hex digit are taken out. A non-hex digit throws
     * NumberFormatException.
     */
    public void setText(String text) throws NumberFormatException {
        // tags are removed from the text and stored as user header records
        int pos = -1;

        // Each record position is the tag's index after earlier tags were removed. For example,
        // "ab[PA1]cd" gives start 2 and text "abcd".
        while ((pos = text.indexOf("[PA", pos + 1)) != -1) {
            if (pos + 4 < text.length() && text.charAt(pos + 4) == ']') {
                int n = Integer.parseInt(text.substring(pos + 3, pos + 4), 16);
                System.out.println(text.substring(pos + 3, pos + 4) + " " + n);

                addSoundRecord(pos, n, 13);

                text = text.substring(0, pos) + text.substring(pos + 5, text.length());
                // a following tag may now start at the same index
                pos--;
            }
        }
        // pos is -1 again when the first loop ends, so this search starts from index 0.
        while ((pos = text.indexOf("[PS", pos + 1)) != -1) {
            if (pos + 4 < text.length() && text.charAt(pos + 4) == ']') {
                int n = Integer.parseInt(text.substring(pos + 3, pos + 4), 16);
                System.out.println(text.substring(pos + 3, pos + 4) + " " + n);
                addSoundRecord(pos, n, 11);

                text = text.substring(0, pos) + text.substring(pos + 5, text.length());
                // animation positions were taken with this tag still in the text
                for (int i = 0; i < soundLength; i += 4) {
                    if (soundData[i] == 13 && (soundData[i + 2] & 0xff) > pos) soundData[i + 2] -= 5;
                }
                pos--;
            }
        }

        this.text = text;
    }

    public void addAnimationRecord(int start, int len, int imageIndex, int positionCode, boolean bold, boolean italic) {
        // The record is 5 bytes: 0x0a, 0x03, start, len, flags. Bold sets bit 4 (0x10) and italic
        // bit 5 (0x20), so both give 0x30.
        animationData[animationLength++] = 0x0a;
        animationData[animationLength++] = 0x03;
        animationData[animationLength++] = (byte) start;
        animationData[animationLength++] = (byte) len;
        int animFlags = 0;
        if (bold) {
            animFlags += 1 << 4;
        }
        if (italic) {
            animFlags += 1 << 5;
        }
        animationData[animationLength++] = (byte) animFlags;
    }

    public void addSoundRecord(int start, int soundIndex, int type) {
        // The record is 4 bytes: type, 0x02, position, index. Both tag kinds use this method, with
        // type 13 for PA and 11 for PS.
        soundData[soundLength++] = (byte) type;
        soundData[soundLength++] = (byte) 0x02;
        soundData[soundLength++] = (byte) start;
        soundData[soundLength++] = (byte) soundIndex;
    }

    public int getLength() {
        return text.length();
    }

    public void build() {
        int userHeaderLength = animationLength + soundLength;
        // For a 4-byte user header, headerSeptets = (5*8 + 6)/7 = 6 and paddingBits = 42 % 40 = 2.
        // With no header, they are 2 and 6.
        int headerSeptets = ((userHeaderLength + 1) * 8 + 6) / 7;
        int paddingBits = headerSeptets * 7 % ((userHeaderLength + 1) * 8);

        // Each character is one septet of the GSM 7-bit alphabet, so the character count is the
        // septet count.
        encodedText = packSeptetsWithShift(toSeptets(text), text.length(),paddingBits);

        // The size is always 181. The unused tail keeps the 0xff fill.
        message = new byte[HEADER_LENGTH + 160];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) 0xff;
        }

        // message header
        System.arraycopy(HEADER, 0, message, 0, HEADER_LENGTH);

        // text and user information lengths
        message[HEADER_LENGTH] = (byte) (headerSeptets + text.length());
        // The header bytes and the packed text must fit in the 160 bytes after HEADER.
        message[HEADER_LENGTH + 1] = (byte) ((userHeaderLength));

        System.arraycopy(animationData, 0, message, HEADER_LENGTH + 2, animationLength);
        System.arraycopy(soundData, 0, message, HEADER_LENGTH + 2 + animationLength, soundLength);
        if (encodedText != null) System.arraycopy(encodedText, 0, message, HEADER_LENGTH + 2 + soundLength + animationLength, encodedText.length);

        System.gc();
    }

    public void save(String fileName) throws IOException {
        File file = new File();
        int h = file.open(fileName);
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
            septets[i] = (byte) (c < 0 ? '?' : c);
        }
        return septets;
    }

    /**
     * Packs 7-bit values low bit first. For example, "AB" (0x41, 0x42) gives 0x41, 0x21 in a
     * buffer of (3*7)/8 = 2 bytes.
     */
    private byte[] packSeptets(byte[] src, int srcLength) {
        if (srcLength == 0) return null;

        byte[] rdst = new byte[((srcLength + 1) * 7) / 8];
        for (int i = 0; i < rdst.length; i++)
            rdst[i] = (byte) 0xff;

        int acc = 0;
        int r = 0;

        int ptr_in = 0;
        int ptr_out = 0;

        for (; ptr_in < srcLength; ) {

            int c = src[ptr_in++];
            if (c < 0) c = 256 + c;

            if (r == 0) {
                acc = c;
                r = 7;
            } else {
                acc = acc | (c << r);
                rdst[ptr_out++] = (byte) (acc & 0xff);
                acc >>= 8;
                r--;
            }
        }
        if (r != 0) rdst[ptr_out++] = (byte) (acc & 0xff);

        return rdst;
    }

    /**
     * The first character starts `offset` bits into the first byte. For example, "A" with offset 2
     * gives 0x04, 0x01.
     */
    private byte[] packSeptetsWithShift(byte[] src, int srcLength, int offset) {
        if (srcLength == 0) return null;

        byte[] rdst = new byte[(((srcLength + 1) * 7) + offset)/8];
        for (int i = 0; i < rdst.length; i++)
            rdst[i] = (byte) 0xff;

        int acc = 0;
        int r = offset;

        int ptr_in = 0;
        int ptr_out = 0;

        for (; ptr_in < srcLength; ) {

            int c = src[ptr_in++];
            if (c < 0) c = 256 + c;

            if (r == 0) {
                acc = c;
                r = 7;
            } else {
                acc = acc | (c << r);
                rdst[ptr_out++] = (byte) (acc & 0xff);
                acc >>= 8;
                r--;
            }
        }
        if (r != 0) rdst[ptr_out++] = (byte) (acc & 0xff);

        return rdst;
    }

}
