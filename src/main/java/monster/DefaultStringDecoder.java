/*
 * Decodes a byte array into a String using the platform default charset.
 */
package monster;

public class DefaultStringDecoder implements StringDecoder {
	public final String decode( byte[] bytes )
	{
		return new String( bytes );
	}	
}
