/*
 * Defines one method that turns a byte array into a String.
 */
package monster;

public interface StringDecoder {
	String decode( byte[] bytes );
}
