package calvotec;

/**
 * this class "decodes" the bytes gained from an EMS message
 *
 */
public class MessageParser {
	/** Index of the first length field in the message */
	private static final int LENGTH_INDEX = 6;

	/**
	 * Stays null until parse() completes.
	 */
	private String result;

	/**
	 * parse the bytes of the EMS: first discriminate the bytes belonging to the body of the message by
	 * checking the length of the various portions. Then cut off the animations and formattings info, and
	 * finally store the text to show
	 * @param _data_arr EMS
	 * @throws Exception if the message is not valid
	 */
	public void parse(byte[] _data_arr) throws Exception {
		// 181 matches the fixed message array built by EmsBuilder.build().
		if (_data_arr.length != 181) {
			throw new Exception("error: msg length must be 181");
		}
		
		
		
		// Byte 0 must be 11, the first byte of EmsBuilder's header.
		if (_data_arr[0] != 11) {
			throw new Exception("error: msg not valid");
		}

		// get index where the message body starts
		int _start_body_pos = LENGTH_INDEX
				+ _data_arr[LENGTH_INDEX]
				+ _data_arr[LENGTH_INDEX + 2 + (_data_arr[LENGTH_INDEX])] + 2 + 4;

		// get informations about the whole body length
		byte _body_length = _data_arr[_start_body_pos - 1];

		// length of the fields before the text
		byte _fields_length = _data_arr[_start_body_pos];

		// cut off the fields
		byte[] _body_fields_arr = new byte[_fields_length];
		// Sizes and offsets come from signed bytes, so a field of 128 or more reads as negative
		// and the copy or allocation throws. For a message from EmsBuilder, data[6] = 7 and
		// data[15] = 0 give a body start of 6 + 7 + 0 + 2 + 4 = 19.
		System.arraycopy(_data_arr, _start_body_pos, _body_fields_arr, 0,
				_fields_length);

		skipBody(_body_fields_arr);

		// text length definition
		int _text_length = (_body_length - _fields_length);

		// Builds the new array with only the text
		byte[] _text_arr = new byte[_body_length - _fields_length];
		// The text is whatever follows the fields: body length minus field length bytes.
		System.arraycopy(_data_arr, _start_body_pos + _fields_length, _text_arr, 0, _text_length);
		this.result = extractText(_text_arr, 2);
		System.out.println(result);
	}
	
	private void skipBody(byte[] _body_fields_arr){
		
	}

	/**
	 * builds the text shown to the user from the text bytes
	 * @param _text_arr the text bytes
	 * @param _text_type not used
	 * @return the text to show
	 */
	private String extractText(byte[] _text_arr, int _text_type) {

		// The fixed notice comes before the raw bytes, which are shown without undoing the 7-bit
		// packing.
		return "msg saved as:\nEMS.smo\n\n\nsorry, no preview\nin this version!\n" + new String(_text_arr);
	}

	/**
	 * @return the text to show for the parsed EMS
	 */
	public String getResult() {
		return result;
	}

}
