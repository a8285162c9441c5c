package monster;

import java.util.Vector;

/**
 * A menu node: type 1 folder, 2 command, 3 parameter; its elements are its children in order.
 */
public final class MenuItem extends Vector {
	/**
	 * 1 folder, 2 command, 3 parameter; only 1 is tested here, by isFolder.
	 */
	private final int type;
	private final String name;
	/**
	 * Instantiated by Message with newInstance, so it must be a StringDecoder with a no-argument
	 * constructor.
	 */
	Class handlerClass;

	public MenuItem( int type, String name )
	{
		this.type = type;
		this.name = name;
	}

	final void addChild( MenuItem item )
	{
		addElement( item );
	}

	final int getChildCount()
	{
		return size();
	}

	final MenuItem getChild( int index )
	{
		return (MenuItem) elementAt( index );
	}

	final String getName()
	{
		return name;
	}

	// f shows a folder with the folder icon and opens it as a list
	final boolean isFolder()
	{
		return type == 1;
	}

	final void setHandlerClass( Class handlerClass )
	{
		this.handlerClass = handlerClass;
	}
}
