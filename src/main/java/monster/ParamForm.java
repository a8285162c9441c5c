/*
 * Shows one text field per parameter of a command, each up to 160 chars. On Execute it joins their
 * values one per line, queues the request under the command's name, sends it by SMS and opens the
 * results list. Back returns to the screen that opened the form.
 */
package monster;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The parameters of a command, and its execution.
 */
public final class ParamForm extends Form implements CommandListener {
	private MenuItem command;
	private Displayable parent;
	private Vector entries = new Vector();

	ParamForm( MenuItem command, Displayable parent )
	{
		super( command.getName() );
		this.command = command;
		this.parent = parent;

		for (int i = 0; i < command.getChildCount(); i++) {
			TextField field = new TextField( command.getChild( i ).getName(), "", 160, TextField.ANY );
			append( field );
			entries.addElement( new ItemEntry( this, i, field ) );
		}
		addCommand( MoNsTer.executeCommand );
		addCommand( MoNsTer.backCommand );
		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{
		MoNsTer midlet = MoNsTer.getInstance();
		if (c == MoNsTer.backCommand) {
			Display.getDisplay( midlet ).setCurrent( parent );
		} else if (c == MoNsTer.executeCommand) {
			// Without a server phone nothing is queued or sent.
			if (midlet.settings.serverPhone.length() == 0) {
				midlet.showErrorAlert( LocalizedStrings.instance.noPhoneNumber );
				return;
			}

			StringBuffer values = new StringBuffer();
			for (int i = 0; i < entries.size(); i++) {
				ItemEntry entry = (ItemEntry) entries.elementAt( i );
				String value = ((TextField) entry.item).getString();
				// Any char above 127 in any field stops the whole execute before anything is
				// queued.
				for (int k = 0; k < value.length(); k++) {
					if (value.charAt( k ) > 127) {
						midlet.showErrorAlert( LocalizedStrings.instance.asciiOnlyWarning );
						return;
					}
				}
				// A newline goes before every value but the first, so "/www" and "/backup" give
				// "/www\n/backup"; empty fields still count as lines.
				if (entry.index > 0) values.append( '\n' );
				values.append( value );
			}

			RequestQueue requests = midlet.getRequests();
			// The request is queued before sending, so a failed send leaves it queued and only
			// shows an alert.
			byte id = requests.addNamedRequest( command, values.toString(), command.getName() );
			try {
				midlet.getCommunicator().send( id, requests.getRequestById( id ).getRequestText() );
			} catch (IOException e) {
				midlet.showErrorAlert( e.toString() );
				return;
			}
			Display.getDisplay( midlet ).setCurrent( new v() );
		}
	}
}
