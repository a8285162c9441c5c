/*
 * Decodes nchars big-endian UTF-16 code units starting at off, two bytes per character, into a
 * String.
 */
package monster;

public final class StringUnpacker {
    public static String readUtf16(byte[] buf, int off, int nchars) {
        char[] result = new char[nchars];

        for(int i = 0; i < nchars; ++i) {
            result[i] = (char)(buf[off++] << 8 | buf[off++] & 255);
        }

        return new String(result);
    }
}
