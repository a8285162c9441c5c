package monster;

import java.util.Vector;

/**
 * Get Menu: the handler of the server's menu answer, and the parser of the stored menu.
 */
public final class s implements StringDecoder {

	public s()
	{
	}

	// rebuilds the Menu folder from the stored menu text: "[Name" opens a folder, "]" closes it,
	// any other line is a command, its name up to the first '<', then each "<Label>" a parameter
	s( byte[] menu )
	{
		MenuItem folder = MoNsTer.getInstance().getMenuFolder();
		folder.removeAllElements();
		// The folder is emptied first, so with no stored menu it stays empty.
		if (menu == null) return;

		Vector path = new Vector(); // the open folders, innermost last
		path.addElement( folder );
		String text = new String( menu );
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf( '\n', start );
			if (end < 0) end = text.length();
			String line = text.substring( start, end );
			start = end + 1;

			MenuItem current = (MenuItem) path.lastElement();
			if (line.startsWith( "[" )) {
				MenuItem sub = new MenuItem( 1, line.substring( 1 ) );
				current.addChild( sub );
				path.addElement( sub );
			} else if (line.startsWith( "]" )) {
				// A "]" with no open folder is ignored: the root folder is never popped.
				if (path.size() > 1) path.removeElementAt( path.size() - 1 );
			} else if (line.length() > 0) {
				int open = line.indexOf( '<' );
				MenuItem command = new MenuItem( 2, open < 0 ? line : line.substring( 0, open ) );
				// A "<" with no closing ">" ends the parameters: "Ping<Host" gives command "Ping"
				// with none.
				while (open >= 0) {
					int close = line.indexOf( '>', open );
					if (close < 0) break;
					command.addChild( new MenuItem( 3, line.substring( open + 1, close ) ) );
					open = line.indexOf( '<', close );
				}
				current.addChild( command );
			}
		}
	}

	// the answer to Get Menu: stored under the server phone, then the menu is reloaded
	public final String decode( byte[] bytes )
	{
		// Saved before the restart, which rebuilds the Menu folder from this record.
		MoNsTer.getInstance().saveRecord( bytes );
		MoNsTer.restartApp();
		return new String( bytes );
	}
}
