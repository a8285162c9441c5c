/*
 * Edits the server phone in a field of up to 20 characters, prefilled with the saved value. Save
 * stores it and restarts the app; Back leaves it unchanged.
 */
package monster;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Configure: the server phone.
 */
public class p extends Form implements CommandListener {
	private TextField phone;

	public p()
	{
		super( LocalizedStrings.instance.settings );
		phone = new TextField( LocalizedStrings.instance.serverPhone,
				MoNsTer.getInstance().settings.serverPhone, 20, TextField.PHONENUMBER );
		append( phone );
		addCommand( MoNsTer.saveCommand );
		addCommand( MoNsTer.backCommand );
		setCommandListener( this );
	}

	public void commandAction( Command c, Displayable d )
	{
		MoNsTer midlet = MoNsTer.getInstance();
		if (c == MoNsTer.saveCommand) {
			// Settings are written before the restart so the new start reads this number.
			midlet.settings.serverPhone = phone.getString();
			midlet.saveSettings();
			// loads the stored menu of that server
			MoNsTer.restartApp();
		} else if (c == MoNsTer.backCommand) {
			midlet.showMainList();
		}
	}
}
