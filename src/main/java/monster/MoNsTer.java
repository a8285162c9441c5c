/*
 * Runs the MIDlet: builds localized commands and the main menu, starts the SMS communicator
 * thread, loads settings and the persisted request queue from record stores, and builds the menu
 * tree. startApp shows the main list, and each selection there instantiates a screen class by list
 * index. Incoming binary messages are routed to queued requests by id. destroyApp writes the queue
 * back to a rebuilt store and stops the communicator. A static instance gives other screens access
 * to settings, the tree, the queue and the shared commands and icons.
 */
package monster;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.BinaryMessage;

public class MoNsTer extends MIDlet implements CommandListener {
	/**
	 * Looks up a class by name, printing the error and returning null on any failure, so callers
	 * must expect null.
	 */
	public static Class loadClass(String className)
	{
		try {
			return Class.forName( className );
		} catch (Throwable e) {
			System.out.println(e.getClass().getName() + ": " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	static Command backCommand;
    static Command saveCommand;
    static Command executeCommand;
    private static Command okCommand;
    private static Command noCommand;
    static Image waitedIcon;
    static Image passedIcon;
    static Image failedIcon;
    static Image fileIcon;
    static Image folderIcon;
    
    private RequestQueue requests;
    private MenuItem rootFolder;
    private MenuItem menuFolder;
    
    private c communicator  = null;
    
    Settings settings;
    private RecordStore settingsStore;    

    private Command exitCommand;
    private String[] menuLabels;
    private Class[] menuClasses;
    private static MoNsTer instance = null;
    

    private List mainList;
    
    /**
     * Order matters here: LocalizedStrings must exist before the commands and menu labels read
     * from its instance.
     */
    public MoNsTer() {
    	instance = this;
    	
    	// Detect locale
    	String locale = getAppProperty( "MoNsTer.Locale" );
        // An absent or empty application property falls back to the device's microedition.locale,
        // which may itself be null; LocalizedStrings treats null as English.
        if (locale == null || locale.length() == 0) {
            locale = System.getProperty("microedition.locale");
        }
        new LocalizedStrings(locale);
        
        backCommand = new Command( LocalizedStrings.instance.back, Command.BACK, 1 );
        saveCommand = new Command( LocalizedStrings.instance.save, Command.SCREEN, 2 );
        executeCommand = new Command( LocalizedStrings.instance.execute, Command.SCREEN, 3 );
        okCommand = new Command( LocalizedStrings.instance.ok, Command.OK, 1 );
        noCommand = new Command( LocalizedStrings.instance.no, Command.BACK, 1 );
        exitCommand = new Command( LocalizedStrings.instance.exit, Command.EXIT, 1 );
        
        menuLabels = new String[] {
                LocalizedStrings.instance.execute,
                LocalizedStrings.instance.results,
                LocalizedStrings.instance.configure,
                LocalizedStrings.instance.about
            };
        // Parallel to menuLabels: commandAction uses the selected list index to pick a class, so
        // both arrays must keep the same order and length. An entry is null if its lookup failed,
        // and selecting it then fails inside commandAction and is shown as an error alert.
        menuClasses = new Class[] {
        		loadClass( "monster.f" ),
        		loadClass( "monster.v" ),
        		loadClass( "monster.p" ),
        		loadClass( "monster.o" )
        	};
        mainList = new List( LocalizedStrings.instance.appTitle, Choice.IMPLICIT, menuLabels, null );
        
        // SMS communicator
        
        try {
			// A failed lookup yields null, and the resulting NullPointerException is caught here
			// too, leaving communicator null.
			communicator = (c)loadClass( "monster.c" ).newInstance();
		} catch (Exception e) {
			showErrorAlert( "Failed to instantiate class SmsCommunicator" );
		}

		if (communicator != null) {
	        // The running flag keeps a second thread from starting on a communicator that is
	        // already running; destroyApp clears it.
	        if (communicator.running == false) {
	        	communicator.running = true;
	        	new Thread( communicator ).start();
	        }			
		}
        
        // settings
        try {
        	// Opened without creating, so a missing store jumps to the creation branch below.
        	settingsStore = RecordStore.openRecordStore( "MoNsTerSettings", false );            	

        	try {
        		// Record 1 holds the serialized settings; saveSettings overwrites that same id.
        		byte[] data = settingsStore.getRecord( 1 );
        		settings = new Settings( data );
        	} catch (InvalidRecordIDException e) {
        		// The store exists but lacks record 1, so defaults are written; the new record
        		// gets id 1 only if the store is empty.
        		settings = new Settings();
        		byte[] data = settings.serialize();
            	settingsStore.addRecord( data, 0, data.length );
        	}
        	
        } catch (RecordStoreNotFoundException e) {
        	try {
	        	settingsStore = RecordStore.openRecordStore( "MoNsTerSettings", true );            	
				settings = new Settings();
				byte[] data = settings.serialize();
				settingsStore.addRecord( data, 0, data.length );
			} catch (Exception e2) {
				reportException( e2 );
			}
        } catch (Exception e) {
        	reportException( e );
        }

        loadRequests();
        
        // Tree
        rootFolder = new MenuItem( 1, "root" );
        menuFolder = new MenuItem( 1, LocalizedStrings.instance.menu );
        rootFolder.addChild( menuFolder );
        
        MenuItem item = new MenuItem( 2, LocalizedStrings.instance.getMenu );
        item.setHandlerClass( loadClass( "monster.s" ) );
        rootFolder.addChild( item );
        
        // load icons
        try {
			// A failed load stops at that image, so it and every icon after it stay null;
			// List.append accepts null images.
			waitedIcon = Image.createImage( "/waited.png" );
	        passedIcon = Image.createImage( "/passed.png" );
	        failedIcon = Image.createImage( "/failed.png" );
	        folderIcon = Image.createImage( "/folder.png" );
	        fileIcon = Image.createImage( "/file.png" );
		} catch (IOException e) {
			// no icon
		}        

        calendar = Calendar.getInstance();        
        
        formatter = new ShiftCodec();
    }
    
    ShiftCodec formatter;
	private Calendar calendar;
    
    /**
     * Formats the current local time as dd.MM.yy HH:mm:ss. Each field is padded by prefixing "0"
     * and keeping the last two characters; for example month index 9 becomes 10, then "010", then
     * "10". The year keeps only its last two digits.
     */
    final String getTimestamp()
    {
    	// 17.10.06 22:15:46
    	StringBuffer buffer = new StringBuffer();
    	calendar.setTime( new Date() );
    	int mday = calendar.get(Calendar.DATE);
    	String day = "0" + mday; 
    	int month = calendar.get(Calendar.MONTH);
    	month++; 
    	String mon = "0" + month; 
    	String year = "" + calendar.get(Calendar.YEAR);
    	
    	buffer.append( day.substring( day.length() - 2 ) );
    	buffer.append( '.' );
    	buffer.append( mon.substring( mon.length() - 2 ) );
    	buffer.append( '.' );
    	buffer.append( year.substring( year.length() - 2 ) );
    	buffer.append( ' ' );
    	
    	calendar.setTime( new Date() );
    	// HOUR runs 0 to 11, so adding 12 in the afternoon gives 24-hour time: 10 PM reads HOUR 10
    	// and AM_PM 1, giving 22; noon reads 0 and becomes 12; midnight stays 00.
    	int hour = calendar.get(Calendar.HOUR);
    	int ampm = calendar.get(Calendar.AM_PM); // 0-AM, 1-PM
    	if ( ampm == 1 && hour < 12) hour += 12;
    	String shour = "0" + hour; 
    	int min = calendar.get( Calendar.MINUTE );
    	String smin = "0" + min; 
    	int sec = calendar.get( Calendar.SECOND );
    	String ssec = "0" + sec; 

    	buffer.append( shour.substring( shour.length() - 2 ) );
    	buffer.append( ':' );
    	buffer.append( smin.substring( smin.length() - 2 ) );
    	buffer.append( ':' );
    	buffer.append( ssec.substring( ssec.length() - 2 ) );
    	
    	return buffer.toString();
    }
    
    public final MenuItem getRootFolder()
    {
    	return rootFolder;
    }
    
    public final MenuItem getMenuFolder() {
		return menuFolder;
	}
    
    public final c getCommunicator()
    {
    	return communicator;
    }
    
    /**
     * Stores one blob in a record store named after the server phone number, keeping only record
     * 1. Null data or an empty phone number saves nothing.
     */
    final void saveRecord( byte[] data )
    {
    	if (data == null) return;
    	String storeName = settings.serverPhone;

    	if (storeName.length() == 0) return;

    	RecordStore store = null;
    	try {
			store = RecordStore.openRecordStore( storeName, true );
			
			try {
	    		// A next id of 1 means nothing was ever added, so addRecord creates record 1;
	    		// otherwise record 1 is overwritten.
	    		if (store.getNextRecordID() == 1 ) {
	    	    	// add
	    			store.addRecord( data, 0, data.length );    		    		
	    	    } else {
	    	    	// update
	    			store.setRecord( 1, data, 0, data.length );    		    		
	    	    }			
			} catch (RecordStoreException e) {
				reportException( e );
			}
			
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e) {
			reportException( e );
		}
		
    	// Closing happens after the try so the store is released even when writing failed.
    	if (store != null) {
    		try {
				store.closeRecordStore();
			} catch (Exception e) {
				reportException( e );
			}
    	}
    }
    
    /**
     * Overwrites record 1 of the settings store, which the constructor must already have opened.
     */
    final void saveSettings()
    {
		byte[] data = settings.serialize();
    	try {
    		settingsStore.setRecord( 1, data, 0, data.length );
		} catch (RecordStoreException e) {
			reportException( e );
		}    	
    }
    
    /**
     * Rebuilds the queue from the layout destroyApp writes: record 1 holds the saved next-index
     * byte, and records 2 up to the last id hold serialized requests, oldest first. A missing
     * store or index record leaves the queue empty.
     */
    private void loadRequests()
    {
    	RecordStore messageStore = null;
        requests = new RequestQueue();

        try {
        	messageStore = RecordStore.openRecordStore( "MoNsTerRequests", false );
        	int count = messageStore.getNextRecordID();
        	try {
        		byte[] indexBlk = messageStore.getRecord( 1 );
	        	// Record ids start at 1 and getNextRecordID is one past the last, so this loop
	        	// visits every request record; deleted ids are skipped.
	        	for (int recordNum = 2; recordNum < count; recordNum++) {
	        		try {
		                byte[] data = messageStore.getRecord( recordNum );
		                requests.addRequest( data );
	                } catch (InvalidRecordIDException e) {
	                	// skip record
	                }
	        	}
	        	
	        	// Applied after re-adding so the index advances made by addRequest do not replace
	        	// it; RequestQueue only accepts the value once the queue has wrapped.
	        	requests.setNextIndex( indexBlk[0] );
	    		
        	} catch (InvalidRecordIDException e) {
        	}
        } catch (RecordStoreException ex) {
    	} 
    	
    	if (messageStore != null) {
    		try {
    			messageStore.closeRecordStore();
    		} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
    	}
    }
    
    public static MoNsTer getInstance() {
    	return instance;
    }
    
    /**
     * The low seven bits of the first payload byte carry the request id; for example a first byte
     * of 0x85 gives id 5, found in slot 4. Answers with no matching request are dropped. A
     * non-empty payload is required.
     */
    public final void onBinaryMessage( BinaryMessage msg )
    {
    	byte[] data = msg.getPayloadData();
		Message request = requests.getRequestById( (byte) (data[0] & 127) );
		if (request != null)
			request.handleAnswer( data );
    }
    
	public final RequestQueue getRequests() {
		return requests;
	}
	
    /**
     * Called at launch and again by restartApp. If a server phone number is set, reads record 1 of
     * the store with that name, as written by saveRecord, and constructs s with it, passing null
     * when the store or record is missing.
     */
    public void startApp() {    	
    	byte[] buffer = null;
    	String storeName = settings.serverPhone;
    	
		if (storeName.length() != 0) {
	    	RecordStore store = null;
	    	try {
				store = RecordStore.openRecordStore( storeName, false );
				
				try {
		    		buffer = store.getRecord( 1 );   		    		
				} catch (InvalidRecordIDException e) {

				}
				
			} catch (RecordStoreNotFoundException e) {
			} catch (Exception e) {
				reportException( e );
			}
			
	    	if (store != null) {
	    		try {
					store.closeRecordStore();
				} catch (Exception e) {
					reportException( e );
				}
	    	}
	    	
	    	new s( buffer );
		}
        
        Display disp = Display.getDisplay( this );
        mainList.addCommand( exitCommand );
        mainList.setCommandListener( this );
        disp.setCurrent( mainList );
    }
        
    public static void restartApp() {
    	instance.startApp();
    }

    public final Displayable getMainScreen()
    {
    	return mainList;
    }
    
    public void pauseApp() {
    }

    /**
     * Saves the request queue, closes the settings store and stops the SMS communicator.
     */
    public void destroyApp(boolean unconditional) {
    	
    	// The old store is deleted and rebuilt so record ids restart at 1, matching the layout
    	// loadRequests expects.
    	try {
			RecordStore.deleteRecordStore( "MoNsTerRequests" );
		} catch (RecordStoreException ex) {
		}
    	
    	RecordStore messageStore = null; 

        try {
        	messageStore = RecordStore.openRecordStore( "MoNsTerRequests", true );
        		        	
        	// Record 1 is the queue's next index as a single byte; the value fits because it stays
        	// below 127.
        	byte[] data = new byte[1]; 
        	data[0] = (byte) requests.getNextIndex();
        	messageStore.addRecord( data, 0, data.length );
        	
        	// After the queue wraps, getRequestData maps position 0 to the oldest entry, so
        	// records 2 onward are written oldest first.
        	for (int recordNum = 0; recordNum < requests.getCount(); recordNum++) {
        		try {
	        		data = requests.getRequestData( recordNum );
	        		messageStore.addRecord( data, 0, data.length );
	        	} catch (InvalidRecordIDException e) {
	        	}
        	}        	
        } catch (RecordStoreException ex) {
    	} 
    	
    	if (messageStore != null) {
    		try {
    			messageStore.closeRecordStore();
    		} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
    	}
    	
    	if (settingsStore != null) {
    		try {
    			settingsStore.closeRecordStore();
			} catch (Exception e) {
				reportException( e );
			}
    	}
    	
    	// Clears the running flag that the constructor set before starting the thread, then closes
    	// the communicator's connection.
    	if (communicator != null)
    	{
        	communicator.running = false;
        	
        	if (communicator.connection != null) {
				try {
					communicator.connection.close();
				} catch (IOException e) {
					instance.showErrorAlert( "Closing connection Error" );
				}    			
        	}    		
    	}
    	
    }

    public final void showMainList() {
        Display.getDisplay(this).setCurrent(mainList);
    }

    /**
     * Serves both the main list and the exit confirmation alert, since this object is registered
     * as the listener on each.
     */
    public void commandAction(Command c, Displayable s) {
        if (c == List.SELECT_COMMAND) {
            int i = mainList.getSelectedIndex();
            try {
                // Each selection builds a fresh screen through the class's no-argument
                // constructor; the class must be a Displayable.
                Displayable screen = (Displayable)menuClasses[i].newInstance();
                Display.getDisplay(this).setCurrent(screen);
            } catch (Exception ex) {
                reportException(ex);
            }
        } else if (c == exitCommand) {
            // The alert has no title or image. The ok and no commands replace the default dismiss,
            // and FOREVER keeps it shown until one of them is chosen.
            Alert alert = new Alert(null, null, null, AlertType.WARNING);
            alert.addCommand(okCommand);
            alert.addCommand(noCommand);
            alert.setTimeout(Alert.FOREVER);
            alert.setCommandListener(this);
            alert.setString(LocalizedStrings.instance.exitPrompt);
            Display.getDisplay(this).setCurrent(alert);
        } else if (c == okCommand) {
            // State is saved before notifyDestroyed because the platform does not call destroyApp
            // after a MIDlet destroys itself.
            destroyApp(true);
            notifyDestroyed();
        } else if (c == noCommand) {
            showMainList();
        }
    }

    /**
     * Logs the exception and shows its toString text in a modal error alert.
     */
    private void reportException(Exception ex) {
        ex.printStackTrace();
        String msg = ex.toString();
        System.err.println(msg);
        showErrorAlert(msg);
    }

    /**
     * Shown with no next screen, so after dismissal the display returns to the screen that was
     * current before.
     */
    final void showErrorAlert(String text) {
        Alert alert = new Alert(LocalizedStrings.instance.error);
        alert.setType(AlertType.ERROR);
        alert.setString(text);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(this).setCurrent(alert);
    }
    
}
