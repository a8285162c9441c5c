/*
 * Packs bytes into 6-bit symbols drawn from two 64-entry tables and unpacks them. The constructor
 * builds a reverse index that encode uses to map each byte into the active table, emitting control
 * symbol 1 (next symbol from the other table once) or 2 (switch tables) as needed. Encode then
 * packs the symbols low bit first, and decode reads 6 bits at a time and replays the same table
 * state. Bytes found in neither table are dropped.
 */
package monster;

public final class ShiftCodec {
    /**
     * Row k is table k indexed by symbol; entries 0 to 3 are placeholders because those symbols
     * are control codes.
     */
    private final byte[][] alphabets  = {
            {0, 0, 0, 0, 10, 32, 34, 95, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 91, 93, 123, 125, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 64, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122},
            {0, 0, 0, 0, 10, 32, 96, 33, 38, 39, 40, 41, 94, 43, 44, 45, 46, 92, 35, 36, 63, 125, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 124, 61, 126, 37, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90}};
    /**
     * Reverse of alphabets: a byte value and a table give the symbol, and 0 means the byte is
     * absent from that table.
     */
    private       byte[][] indexTable = new byte[128][2];

    public ShiftCodec() {
        int i;
        int k;
        for (i = 0; i < 128; i++)
            for (k = 0; k < 2; k++)
                this.indexTable[i][k] = 0;

        // Filling only from index 4 keeps control symbols 0 to 3 out of the index, so a nonzero
        // lookup always means a real symbol.
        for (k = 0; k < 2; k++)
            for (i = 4; i < 64; i++)
                this.indexTable[this.alphabets[k][i]][k] = (byte)i;

    }

    public final byte[] encode(byte[] unpacked) {
        SymbolBuffer sb = new SymbolBuffer(this);
        int table = 0;

        for(int i = 0; i < unpacked.length; ++i) {
            if (this.indexTable[unpacked[i]][table] != 0) {
                sb.append(this.indexTable[unpacked[i]][table]);
            } else if (this.indexTable[unpacked[i]][(table + 1) % 2] != 0) {
                // A lasting switch is used only when the following byte also needs the other
                // table; a lone byte gets escape 1 instead and the active table stays.
                if (i + 1 < unpacked.length && this.indexTable[unpacked[i + 1]][(table + 1) % 2] != 0) {
                    table = (table + 1) % 2;
                    sb.append(2);
                    sb.append(this.indexTable[unpacked[i]][table]);
                } else {
                    sb.append(1);
                    sb.append(this.indexTable[unpacked[i]][(table + 1) % 2]);
                }
            }
        }

        byte[] packed = new byte[(sb.buffer.length() * 6 + 7) / 8];

        int symbolIndex;
        int bitIndex;
        int mask;
        for(symbolIndex = 0; symbolIndex < sb.buffer.length(); ++symbolIndex) {
            int symbol = sb.buffer.charAt(symbolIndex) & 63;
            bitIndex = symbolIndex * 6;
            int byteIndex = bitIndex / 8;
            int bitOffset = bitIndex % 8;
            mask = (1 << bitOffset) - 1;
            packed[byteIndex] &= mask;
            packed[byteIndex] |= symbol << bitOffset & ~mask & 255;
            // With an offset above 2 the symbol spills into the next byte; symbol 1 starts at bit
            // 6, so its low 2 bits land in byte 0 and symbol >> 2 fills byte 1.
            if (bitOffset > 2) {
                packed[byteIndex + 1] = (byte)(symbol >> 8 - bitOffset);
            }
        }

        return packed;
    }

    public final byte[] decode(byte[] packed) {
        ByteCursor bits = new ByteCursor(this, packed);
        ByteStringBuilder sb = new ByteStringBuilder(this);
        int table = 0;
        boolean escape = false;

        while (true) {
            int data;
            // read the next 6-bit symbol, or -1 when fewer than 6 bits remain
            if (bits.bitPosition + 6 > bits.data.length << 3) {
                data = -1;
            } else {
                int byteIndex = bits.bitPosition / 8;
                int bitOffset = bits.bitPosition % 8;
                int low = bits.data[byteIndex] >> bitOffset;
                if (bitOffset <= 2) {
                    data = low & 0x3f;
                } else {
                    int nextIndex = (bits.bitPosition + 6) / 8;
                    int nextOffset = (bits.bitPosition + 6) % 8;
                    // Mask selects the bits still in the current byte; at position 6, nextOffset
                    // is 4, so 2 bits come from byte 0 and 4 from byte 1.
                    int mask = (1 << 6 - nextOffset) - 1;
                    data = (low & mask | bits.data[nextIndex] << 6 - nextOffset & ~mask) & 0x3f;
                }
                bits.bitPosition += 6;
            }
            if (data == -1) {
                break;
            }
            if (escape) {
                escape = false;
                sb.appendByte(this.alphabets[(table + 1) % 2][data]);
            } else if (data == 1) {
                escape = true;
            } else if (data == 2) {
                table = (table + 1) % 2;
            } else if (data != 3 && data != 0) {
                sb.appendByte(this.alphabets[table][data]);
            }
        }

        byte[] result = new byte[sb.buffer.length()];

        for(int i = 0; i < sb.buffer.length(); ++i) {
            result[i] = (byte) sb.buffer.charAt(i);
        }

        return result;
    }
}
