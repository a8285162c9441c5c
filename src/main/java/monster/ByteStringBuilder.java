/*
 * Collects bytes into a StringBuffer, one char per byte.
 */
package monster;

final class ByteStringBuilder {
	StringBuffer buffer;

	public ByteStringBuilder(ShiftCodec formatter) {
		buffer = new StringBuffer();
	}
	
	final void appendByte( byte b )
	{
		buffer.append( (char) b );			
	}	
}
