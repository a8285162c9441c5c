/*
 * Lists each queued request as its timestamp and command name with a status icon, in queue order,
 * so a selected index is also the queue index. Selecting one opens a form with its request text
 * and answer.
 */
package monster;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Results: the requests with their status, and each one's answer.
 */
public class v extends List implements CommandListener {

	public v()
	{
		super( LocalizedStrings.instance.results, IMPLICIT );
		RequestQueue requests = MoNsTer.getInstance().getRequests();
		for (int i = 0; i < requests.getCount(); i++) {
			Message request = requests.getEntry( i );
			// PASSED and FAILED get their own icons; any other status, such as WAITED, gets the
			// waiting icon.
			append( request.timestamp + " " + request.commandName,
					request.status == Message.PASSED ? MoNsTer.passedIcon
					: request.status == Message.FAILED ? MoNsTer.failedIcon : MoNsTer.waitedIcon );
		}
		addCommand( MoNsTer.backCommand );
		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{
		MoNsTer midlet = MoNsTer.getInstance();
		// The index is -1 when the list is empty, so nothing opens.
		if (c == SELECT_COMMAND && getSelectedIndex() >= 0) {
			Message request = midlet.getRequests().getEntry( getSelectedIndex() );
			Form form = new Form( request.commandName );
			form.append( new StringItem( LocalizedStrings.instance.command, request.getRequestText() ) );
			form.append( new StringItem( LocalizedStrings.instance.results, request.answer ) );
			form.addCommand( MoNsTer.backCommand );
			// The detail form shares this listener, so the Back branch below tells the two screens
			// apart by d.
			form.setCommandListener( this );
			Display.getDisplay( midlet ).setCurrent( form );
		} else if (c == MoNsTer.backCommand) {
			if (d == this) {
				midlet.showMainList();
			} else {
				Display.getDisplay( midlet ).setCurrent( this );
			}
		}
	}
}
