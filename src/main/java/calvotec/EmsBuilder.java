package calvotec;

import com.siemens.mp.io.File;

import java.io.IOException;

/**
 * this is the class that builds the EMS message following the SMO standard.
 * The initial header is hardcoded.
 */
public class EmsBuilder {
	/**
	 * Copied verbatim into bytes 0..20 of every message. Its first byte is the 11 that
	 * MessageParser checks.
	 */
	private static final byte HEADER[]={0x0b,0x0b,0x00,0x00,0x00,0x07,7,-111,-109,51,-107,6,0x69,0x00,0x51,0x00,0x00,-127,0x00,0x00,-1};
	/**
	 * Must equal HEADER.length. The body length byte is written at this index.
	 */
	private static final int HEADER_SIZE=21;
	// the packed text
	private byte[] payload;
	// the text without the animation placeholders
	private String text;
	// formatting field, filled by addFormatting()
	private byte[] formatData= new byte[12];
	// length of formatting info (hold because the whole array is fixed length) 
	private int formatLen=0;
	// animation field, filled by addAnimation()
	private byte[] animData= new byte[24];
	// length of animations info (hold because the whole array is fixed length) 
	private int animLen=0;
	// the arrays which contains the whole EMS message. It has 181 dimension (max EMS msg size)
	private byte[] message;
	
	public EmsBuilder(){
	}
	/**
	 * Save in local instance the text of the message
	 * @param msg_text the message body, with the <code>[PAx]</code> placeholder still present
	 * @throws NumberFormatException if the number of a placeholder is not hexadecimal
	 * @see #addAnimation(int, int)
	 */
	public void setText(String msg_text) throws NumberFormatException{
		// format is "[PAx]" with x being the image number in hexadecimal (with one char)
		int index=-1;
		// Each search starts one past the last hit. After a removal, index-- makes the next search
		// start at the same index.
		while ( (index=msg_text.indexOf("[PA", index + 1))!=-1 ){
			// Only the single-digit form "[PAx]" is removed. A "[PA" within 4 chars of the end stays
			// as text.
			if (index + 4 < msg_text.length() && msg_text.charAt(index + 4)==']'){
				// For example "a" gives 10. A non-hex char such as "[PAz]" throws
				// NumberFormatException.
				int image_num=Integer.parseInt(msg_text.substring(index + 3, index + 4),16);
				System.out.println(msg_text.substring(index + 3, index + 4) + " " + image_num);
				// Earlier placeholders are already removed, so index is the position in the final
				// text. For example, "hi[PA1]yo" records position 2 and leaves "hiyo".
				addAnimation(index, image_num);
				msg_text=msg_text.substring(0, index ) + msg_text.substring(index + 5, msg_text.length() );
				// a following placeholder may now start at the same index
				index--;
			}				
		}
		text=msg_text;
	}
	/**
	 * Add the formatting segment to the formatData array
	 * @param startIndex index of the starting char (the count starts from 0 obviously)
	 * @param length number of chars to be formatted
	 * @param color not used
	 * @param colorMap not used
	 * @param bold true if you have to insert the bold format information
	 * @param italic true if you have to insert the italic format information
	 */
	public void addFormatting(int startIndex, int length, int color, int colorMap, boolean bold, boolean italic){
		// Each call writes 5 bytes into a 12-byte array, so a third call throws
		// ArrayIndexOutOfBoundsException.
		formatData[formatLen++]=0x0a;
		formatData[formatLen++]=0x03;
		// Cast to byte, so start and length above 255 wrap.
		formatData[formatLen++]=(byte)(startIndex);
		formatData[formatLen++]=(byte)(length);
		
		int emsAttrs=0;
		// Bold adds 0x10 and italic adds 0x20, so both give 0x30.
		if (bold) emsAttrs+=0x10;
		if (italic) emsAttrs+=0x20;
		
		formatData[formatLen++]=(byte)emsAttrs;
		
	}
	
	/**
	 * Add the animation portion to the animData array
	 * @param startIndex this is the first char position of the animationNum animation
	 * @param animationNum the number of the animation to play
	 */
	public void addAnimation(int startIndex, int animationNum){
		// Each call writes 4 bytes into 24, so a seventh placeholder throws
		// ArrayIndexOutOfBoundsException inside setText.
		animData[animLen++]=0x0d;
		animData[animLen++]=0x02;
		animData[animLen++]=(byte)(startIndex);
		animData[animLen++]=(byte)(animationNum);
	}
	
	/**
	 * create formatting segment and animation segment, and then merge them toghether with
	 * the body (text message)
	 */
	public void build(){
		// The field records plus one byte. Example: one animation and one format record give 4 + 5
		// + 1 = 10, then headerLength = (80 + 6)/7 = 12 and stuffing = (12*7) % 80 = 4 bits.
		int totLength=animLen + formatLen + 1;
		// equation for calculating the number of bytes needed to store a 7 bit sequence.
		int headerLength=((totLength*8) + 6) / 7;
		// equation for calculating the number of bits added to obtain the closest byte.
		int bitsStuffing=((headerLength*7)%(totLength*8));
		
		// convert the text into the peculiar format which the mobile phones know as 7bit encoding.
		payload=packBitsShifted(EmsEncoder.toSeptets(text), text.length(), bitsStuffing);
		
		// Always 181 bytes. Every byte not written below stays 0xff.
		message= new byte[181];
		for(int i=0; i<message.length; i++){
			message[i]=(byte)0xff;
		}
		
		// Copy the header into the message array
		System.arraycopy( HEADER, 0 , message, 0, HEADER_SIZE );
		// The length byte counts septets: headerLength plus one per character.
		message[HEADER_SIZE] = (byte)(headerLength + text.length());
		// Inserts the length of the formatting and animation fields
		message[HEADER_SIZE + 1] = (byte)(totLength - 1);
		// Copy the formatting portions into the message array
		System.arraycopy( formatData, 0, message, HEADER_SIZE + 2, formatLen);
		// Copy the animations portions into the message array
		System.arraycopy( animData, 0, message, HEADER_SIZE + 2 + formatLen, animLen);
		// Copy the packed text after the formatting and animation fields
		if (payload != null) System.arraycopy( payload, 0, message, HEADER_SIZE + totLength + 1, payload.length);

		// Requests collection of the temporary arrays once the message is assembled.
		System.gc();
	}
	
	public void saveFile(String name) throws IOException{
		File file = new File();
			// Writes all 181 bytes, including the 0xff padding.
			int fh = file.open(name);
			file.write(fh, message, 0, message.length);
			file.close(fh);
	}

	public String getText(){
		return text;
	}
	
	public int length(){
		return text.length();
	}
	
	public byte[] getMessage(){
		return message;
	}
	
	  private byte[] packBits(byte[] src, int length) {
		    if (length == 0) {
		      return null;
		    }
		    
		    byte[] dst = new byte[((length + 1) * 7) / 8];
		    
		    // default to 0xff for padding
		    for (int i = 0; i < dst.length; ++i) {
		      dst[i] = (byte)0xff;
		    }

		    int carried = 0;
		    int idx = 0;
		    int bits = 0;
		    int newval = 0;    

		    for (int pos = 0; pos < length; ++pos) {
		      int ch = src[pos];
		      if (ch < 0) {
		        ch = 256 + ch;
		      }

		      if (bits == 0) {
		        bits = 7;
		        carried = ch;
		        continue;
		      }        
		      
		      newval = carried | (ch << bits);
		      dst[idx++] = (byte)(newval & 0xff);

		      carried = newval >> 8;    
		      --bits;   
		    }

		    if (bits != 0) {
		      dst[idx++] = (byte)(carried & 0xff);
		    }
		    
		    return dst;
		  }
	  
	  /**
	   * Packs 7-bit chars LSB-first, starting shift bits into the first output byte. With shift 0,
	   * the chars 0x41, 0x42 give {0x41, 0x21}.
	   */
	  private byte[] packBitsShifted(byte[] src, int length, int shift) {

		    // Empty text returns null, and build() then copies no text.
		    if (length == 0) {
		      return null;
		    }
		    
		    // Example: 2 chars with shift 4 give (21 + 4) / 8 = 3 bytes.
		    byte[] dst = new byte[(((length + 1) * 7) + shift) / 8];
		    
		    // default to 0xff for padding
		    for (int i = 0; i < dst.length; ++i) {
		      dst[i] = (byte)0xff;
		    }

		    int carried = 0;
		    int idx = 0;
		    int bits = shift;
		    int newval = 0;    

		    for (int pos = 0; pos < length; ++pos) {
		      int ch = src[pos];
		      // Bytes are signed. Adding 256 maps -128..-1 to 128..255.
		      if (ch < 0) {
		        ch = 256 + ch;
		      }

		      // bits is how many carried bits are still pending. At 0 the next char starts a fresh
		      // byte and writes nothing yet.
		      if (bits == 0) {
		        bits = 7;
		        carried = ch;
		        continue;
		      }        
		      
		      // Only the low 8 bits are stored, and the rest carries into the next byte.
		      newval = carried | (ch << bits);
		      dst[idx++] = (byte)(newval & 0xff);

		      carried = newval >> 8;    
		      --bits;   
		    }

		    // Flushes the pending bits. Any remaining dst bytes keep their 0xff fill.
		    if (bits != 0) {
		      dst[idx++] = (byte)(carried & 0xff);
		    }
		    return dst;
		  }
	
}
