/*
 * Pairs a byte array with a bit position starting at zero.
 */
package monster;

final class ByteCursor {
	byte[] data;
	int bitPosition;

	public ByteCursor(ShiftCodec formatter, byte[] data) {
		this.data = data;
		bitPosition = 0;
	}
}
