/*
 * Keeps up to 127 requests in a circular buffer, where the message in slot k has id k+1. Until 127
 * have been added, new ones are inserted at nextIndex; after that the oldest slot is overwritten
 * and full stays set. getEntry and getRequestData take positions counted from the oldest entry.
 */
package monster;

import java.util.Vector;

public final class RequestQueue extends Vector {
	private byte nextIndex = 0;
	private boolean full = false;

	public RequestQueue() {
		super(127); // max request count
	}
	
	public final Message getRequestById( byte id )
	{
		// Запрос с идентификатором id хранится в элементе вектора с индексом id-1
		if (id > 127 || id <= 0) return null;

        try {
        	return (Message) elementAt( id - 1 );
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		} 			
	}
	
	public final void addRequest( byte[] request )
	{
		// добавляем в очередь сообщений запрос
		Message message = new Message( (byte) (nextIndex+1), request );
		if (full) {
			setElementAt( message, nextIndex++ );
		} else {
			insertElementAt( message, nextIndex++ );
		}
		
		if (nextIndex >= 127) {
			nextIndex = 0;
			full = true;
		}
	}	

	public final byte addNamedRequest( MenuItem owner, String parameters, String commandName )
	{
		// добавляем в очередь сообщений запрос
		Message message = new Message( (byte) (nextIndex+1), owner, parameters, commandName );
		if (full) {
			setElementAt( message, nextIndex );
		} else {
			insertElementAt( message, nextIndex );
		}
		
		final byte id = nextIndex;
		nextIndex++;		
		if (nextIndex >= 127) {
			nextIndex = 0;
			full = true;
		}
		
		return (byte)(id+1);
	}	
	
	public final int getCount()
	{
		if (full) return 127;
		return nextIndex;			
	}
	
	public final int getNextIndex()
	{
		return nextIndex;			
	}	

	public final void setNextIndex( int next )
	{
		if (full && nextIndex < 127 && nextIndex >=0) {
			nextIndex = (byte) next;
		}
	}	
	
	/**
	 * Once full, nextIndex points at the oldest slot, so positions rotate: after 130 additions
	 * slots 0 to 2 hold the newest, nextIndex is 3, and position 0 reads slot 3.
	 */
	public final Message getEntry( int index )
	{
		if (full) {
			index = (index + nextIndex) % 127;
		}
			
		return (Message)elementAt( index );
	}
	
	public final byte[] getRequestData( int index )
	{
		if (full) {
			index = (index + nextIndex) % 127;
		}
		
		return ((Message)elementAt( index )).serialize();			
	}
	
}
