/*
 * Holds every user-visible UI string, chosen once by locale. The constructor publishes itself in
 * the static instance before filling the fields, and the MIDlet reads all text through
 * LocalizedStrings.instance afterwards, so it must be constructed before any command or screen is
 * built. A locale starting with "ru" selects the first set of literals; null or any other locale
 * falls back to the English set.
 */
package monster;

public final class LocalizedStrings {

    final String back;
    final String save;
    final String error;
    final String configure;
    final String execute;
    final String results;
    final String appTitle;
    final String command;
    final String settings;
    final String noPhoneNumber;
    final String getMenu;
    final String serverPhone;
    final String menu;
    final String ok;
    final String no;
    final String about;
    final String copyright;    
    final String exitPrompt;
    final String exit;
    final String asciiOnlyWarning;
    final String versionText;
    final String smsReceived; 

	/**
	 * Static access point holding the most recently constructed object; it stays null until the
	 * constructor first runs.
	 */
	static LocalizedStrings instance;

    /**
     * Every final field must be assigned exactly once on each branch, so a new string needs an
     * entry in both blocks or the class will not compile.
     */
    LocalizedStrings( String locale )
    {
    	instance = this;
    	
    	// A prefix match means "ru", "ru-RU" and "ru_RU" all pick this branch; the check is
    	// case-sensitive, so "RU" falls through to English.
    	if (locale != null && locale.startsWith("ru")) {
    		appTitle = "\u041c\u043e\u0431\u0438\u043b\u044c\u043d\u044b\u0439 \u0422\u0435\u0440\u043c\u0438\u043d\u0430\u043b Acme";
    		back = "\u041d\u0430\u0437\u0430\u0434";
    		save = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c";
    		error = "\u041e\u0448\u0438\u0431\u043a\u0430";
    		configure = "\u041a\u043e\u043d\u0444\u0438\u0433\u0443\u0440\u0430\u0446\u0438\u044f";
    		execute = "\u0412\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c";
    		results = "\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u044b";
    		command = "\u041a\u043e\u043c\u0430\u043d\u0434\u0430";
    		settings = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438";
    		// getMenu and menu use the same literals in both branches.
    		getMenu = "Get Menu";
    		serverPhone = "\u0422\u0435\u043b\u0435\u0444\u043e\u043d \u0441\u0435\u0440\u0432\u0435\u0440\u0430";
    		noPhoneNumber = "\u041d\u0435 \u0437\u0430\u0434\u0430\u043d \u043d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430";
    		menu = "Menu";
    		ok = "\u0414\u0430";
    		no = "\u041d\u0435\u0442";
    		exitPrompt = "\u0412\u044b \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0437\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0440\u0430\u0431\u043e\u0442\u0443?";
    		exit = "\u0412\u044b\u0445\u043e\u0434";
    		about = "\u041e \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435";
    		versionText = "\u041c\u043e\u0431\u0438\u043b\u044c\u043d\u044b\u0439 \u0422\u0435\u0440\u043c\u0438\u043d\u0430\u043b Acme\n\u0412\u0435\u0440\u0441\u0438\u044f ";
            copyright = "Copyright \u00a9 2008\nAcme Labs\nwww.acme.example\ninfo@acme.example";
    		asciiOnlyWarning = "\u041c\u043e\u0436\u043d\u043e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0442\u043e\u043b\u044c\u043a\u043e ASCII \u0441\u0438\u043c\u0432\u043e\u043b\u044b";
    		smsReceived = "\u041f\u0440\u0438\u043d\u044f\u0442\u043e SMS";
    	} else {
    		appTitle = "Mobile Acme Terminal";
    		back = "Back";
    		save = "Save";
    		error = "Error";
    		configure = "Configure";
    		execute = "Execute";
    		results = "Results";
    		command = "Command";
    		settings = "Settings";
    		getMenu = "Get Menu";
    		serverPhone = "Server Phone";
    		noPhoneNumber = "No phone number";
    		menu = "Menu";
    		ok = "OK";
    		no = "No";
    		exitPrompt = "Do you realy want to exit?";
    		exit = "Exit";
    		about = "About";
    		// Ends with "Version " and carries no version number itself.
    		versionText = "Mobile Acme Terminal\nVersion ";
            copyright = "Copyright \u00a9 2008\nAcme Labs\nwww.acme.example\ninfo@acme.example";
    		asciiOnlyWarning = "You can use only ASCII characters";
    		smsReceived = "SMS received";
    	}
		
	}
		
}
