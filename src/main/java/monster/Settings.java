/*
 * Holds the server phone number and two small ints, packed as two bytes followed by the number's
 * chars in big-endian UTF-16.
 */
package monster;

public final class Settings
{
	String serverPhone;
	
	private int type;
	private int status;
	
	final byte[] serialize()
	{
		byte[] data = new byte[ 2 + (2* serverPhone.length() ) ];
		data[0] = (byte)type;
		data[1] = (byte)status;
		
		char[] chars = serverPhone.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// For example, "12" gives 6 bytes: type, status, 0x00, 0x31, 0x00, 0x32.
			data[2 + (i<<1)] = (byte)(chars[i] >> 8);
			data[2 + (i<<1) + 1] = (byte)chars[i];			
		}
		
		return data;
	}

	Settings( byte[] data )
	{
		type = data[0];
		status = data[1];
		serverPhone = StringUnpacker.readUtf16( data, 2, (data.length - 2) / 2 );
	}
	
	Settings() 
	{
		serverPhone = "";		
		type = 5;
		status = -1;
	}
}
