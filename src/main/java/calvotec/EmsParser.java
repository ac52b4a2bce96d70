/*
 * Checks that a message has EmsEncoder's 181-byte size and first byte, skips past its header using
 * length bytes stored in the message, and turns the remaining bytes into preview text.
 * PreviewScreen calls parse and then reads getText; text stays null until a parse succeeds.
 */
package calvotec;

public class EmsParser {
    private static final int LENGTH_INDEX = 6;
    private String text;

    public void parse(byte[] msg) throws Exception {
        // These exceptions leave text unchanged and reach PreviewScreen's constructor.
        if (msg.length != 181) {
            throw new Exception("error: msg length must be 181");
        }
        if (msg[0] != 11) {
            throw new Exception("error: msg not valid");
        }

        // skip out user information
        byte userDataLength = msg[LENGTH_INDEX];
        // Reads a length at index 6, then a second length stored two bytes past the span the first
        // one covers, and skips both spans plus six fixed bytes.
        int offset = LENGTH_INDEX + userDataLength + msg[LENGTH_INDEX + userDataLength + 2] + 2 + 4;
        // The byte just before offset gives the size of the verify section plus the text.
        byte emsDataLength = msg[offset - 1];

        // verify the initial section
        byte[] verifyData = new byte[msg[offset]];
        System.arraycopy(msg, offset, verifyData, 0, verifyData.length);
        verify(verifyData);

        // the rest is the text
        byte[] encodedText = new byte[emsDataLength - verifyData.length];
        System.arraycopy(msg, offset + verifyData.length, encodedText, 0, emsDataLength - verifyData.length);
        text = formatPreview(encodedText, 2);
        System.out.println(text);
    }

    private void verify(byte[] verifyData) {
        // no check is performed
    }

    private String formatPreview(byte[] encodedText, int encodingType) {
        // The bytes are decoded with the platform default charset, not as septets, and
        // encodingType is not used.
        String decodedText = new String(encodedText);
        decodedText = "msg saved as:\nEMS.smo\n\n\nsorry, no preview\nin this version!\n" + decodedText;
        return decodedText;
    }

    public String getText() {
        return text;
    }
}
