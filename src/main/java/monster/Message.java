/*
 * Holds one request through its life: id, status, creation timestamp, parameter lines, command
 * name and answer. serialize() writes the id and status bytes, then each of the four strings as a
 * 16-bit big-endian length followed by two bytes per char, and the byte[] constructor reads that
 * layout back. handleAnswer() fills status and answer from an SMS payload.
 */
package monster;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One request to the Acme server and its answer.
 */
public final class Message {
	static final byte WAITED = 0;
	static final byte PASSED = 1;
	static final byte FAILED = 2;

	byte id;
	byte status;
	String timestamp;
	String parameters;
	String commandName;
	String answer;
	private MenuItem owner;

	Message( byte id, MenuItem owner, String parameters, String commandName )
	{
		this.id = id;
		this.owner = owner;
		this.parameters = parameters;
		this.commandName = commandName;
		status = WAITED;
		timestamp = MoNsTer.getInstance().getTimestamp();
		answer = "";
	}

	// restores a request written by serialize()
	Message( byte id, byte[] data )
	{
		this.id = id;
		// Byte 0 holds the stored id, but the id passed in is the one kept.
		status = data[1];
		String[] fields = new String[4];
		int off = 2;
		for (int i = 0; i < fields.length; i++) {
			int length = (data[off] & 255) << 8 | data[off + 1] & 255;
			fields[i] = StringUnpacker.readUtf16( data, off + 2, length );
			// Each char takes two bytes, so "abc" moves the offset by 2 + 6 = 8.
			off += 2 + (length << 1);
		}
		timestamp = fields[0];
		parameters = fields[1];
		commandName = fields[2];
		answer = fields[3];
	}

	final byte[] serialize()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );
		String[] fields = { timestamp, parameters, commandName, answer };
		try {
			out.writeByte( id );
			out.writeByte( status );
			for (int i = 0; i < fields.length; i++) {
				out.writeShort( fields[i].length() );
				out.writeChars( fields[i] );
			}
		} catch (IOException e) {
			// not thrown by a ByteArrayOutputStream
		}
		return bytes.toByteArray();
	}

	// the text sent to the server: the command name, then its parameter values, one a line
	final String getRequestText()
	{
		// With no parameters only the name goes; "Copy site" with "a\nb" gives three lines.
		return parameters.length() == 0 ? commandName : commandName + "\n" + parameters;
	}

	final void handleAnswer( byte[] data )
	{
		byte[] packed = new byte[data.length - 1];
		System.arraycopy( data, 1, packed, 0, packed.length );
		byte[] text = MoNsTer.getInstance().formatter.decode( packed );

		// Bit 7 of the first byte marks a failure; the rest of the payload is the encoded text.
		status = (data[0] & 128) != 0 ? FAILED : PASSED;
		StringDecoder decoder = new DefaultStringDecoder();
		// Failed answers use the default decoder. So do requests with no owner, such as those
		// rebuilt from storage.
		if (status == PASSED && owner != null && owner.handlerClass != null) {
			try {
				decoder = (StringDecoder) owner.handlerClass.newInstance();
			} catch (Exception e) {
				// keep the default decoder
			}
		}
		answer = decoder.decode( text );
	}
}
