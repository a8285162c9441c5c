package monster;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * About: the version and the copyright.
 */
public class o extends Form implements CommandListener {

	public o()
	{
		super( LocalizedStrings.instance.about );
		MoNsTer midlet = MoNsTer.getInstance();
		append( LocalizedStrings.instance.versionText + midlet.getAppProperty( "MIDlet-Version" ) + "\n" );
		append( LocalizedStrings.instance.copyright );
		addCommand( MoNsTer.backCommand );
		setCommandListener( this );
	}

	/**
	 * Back is the only command added, so whatever arrives returns to the main list.
	 */
	public void commandAction( Command c, Displayable d )
	{
		MoNsTer.getInstance().showMainList();
	}
}
