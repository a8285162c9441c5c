/*
 * Browses the menu tree as nested implicit lists. The public constructor shows the root folder and
 * returns to the main screen on Back. Selecting a subfolder pushes a new list whose parent is the
 * current one, and selecting a leaf opens a ParamForm for it. Each list shows its children's names
 * with folder or file icons.
 */
package monster;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class f extends List
    implements CommandListener
{

    private Command backCommand;
    private MenuItem folder;
	private Displayable parent;

    public f()
    {
    	// get global menu
    	super( null, IMPLICIT);
    	MoNsTer midlet = MoNsTer.getInstance();
    	this.backCommand = MoNsTer.backCommand;    	
    	folder = midlet.getRootFolder();
    	parent = midlet.getMainScreen();
    	populate();
    }
    
    private f( MenuItem folder, Displayable parent )
    {
    	super( null, IMPLICIT);

    	this.backCommand = MoNsTer.backCommand;
    	this.folder  = folder;
    	this.parent = parent;
    	populate();
    }

    private void populate() {
    	
    	for (int i=0; i < folder.getChildCount(); i++) {    		
    		append( folder.getChild( i ).getName(), folder.getChild( i ).isFolder() ? 
    				MoNsTer.folderIcon : MoNsTer.fileIcon );
    	}
    	
    	setTitle( folder.getName() );
    	
    	addCommand( backCommand );
    	setCommandListener( this );
    }
    
    public void commandAction(Command c, Displayable d)
    {
    	MoNsTer midlet = MoNsTer.getInstance();
        Display disp = Display.getDisplay(midlet);
        
		// The selected index maps straight to the child index because populate appended the
		// children in order.
		if (c == SELECT_COMMAND) {
			MenuItem item = folder.getChild( getSelectedIndex() );
			if (!item.isFolder()) {
				disp.setCurrent( new ParamForm( item, this ) );
			} else {
				disp.setCurrent( new f( item, this ) );				
			}
			
        } else if (c == backCommand) {
        	disp.setCurrent( parent );
        }
    }

}
