/*
 * Collects symbols into a StringBuffer, each int appended as one char.
 */
package monster;

final class SymbolBuffer {
	StringBuffer buffer;

	public SymbolBuffer(ShiftCodec formatter) {
		buffer = new StringBuffer();
	}

	final void append( int symbol )
	{
		buffer.append( (char) symbol );
	}
}
