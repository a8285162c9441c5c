/*
 * Drives the MIDlet as a user would, through MicroEmulator started headless with in-memory record
 * stores and the SMS and server stubs. Each test starts the MIDlet and opens screens by list index
 * from the main list. It presses soft-key commands through the display access and polls until the
 * next screen or an answer appears. stop() destroys whatever MIDlet a test left, and restart()
 * builds a second MoNsTer on the same record stores to check what survives.
 */
package monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * What a user does in the MIDlet, started headless in MicroEmulator and answered by the stubs/ server.
 */
public class MoNsTerTest {
	private static final String PHONE = "5550100";
	private MoNsTer midlet;
	private DisplayAccess display;

	private void start(String locale) throws Exception {
		// Kept so the wait below can tell the newly started MIDlet from one left by an earlier
		// test.
		MoNsTer before = MoNsTer.getInstance();
		// Clearing the property imitates a device that gives no locale.
		if (locale == null) System.clearProperty("microedition.locale");
		else System.setProperty("microedition.locale", locale);
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "monster.MoNsTer",
				"--propertiesjad", "src/main/resources/MoNsTer.jad" });
		// Headless returns while the MIDlet starts
		await(() -> MoNsTer.getInstance() != before && MoNsTer.getInstance().getMainScreen() != null
				&& Display.getDisplay(MoNsTer.getInstance()).getCurrent() == MoNsTer.getInstance().getMainScreen());
		midlet = MoNsTer.getInstance();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	// as Exit does; a MIDlet left running would be destroyed into the next test's record stores
	@After
	public void stop() {
		// A test that never started a MIDlet leaves nothing to destroy.
		if (midlet == null) return;
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about five seconds), then checks once more so a late
		// success still passes.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	// gives the command to the screen as its soft key would, and waits for the next screen
	private Displayable press(Command command, Displayable screen) throws Exception {
		display.commandAction(command, screen);
		// A command that leaves the same screen showing makes this wait fail after about five
		// seconds.
		await(() -> display.getCurrent() != screen);
		return display.getCurrent();
	}

	// from the main list, selects each index in turn
	private Displayable open(int... path) throws Exception {
		// Always starts from the main list; open(0, 1) selects Execute, then its second entry, the
		// Get Menu form.
		midlet.showMainList();
		await(() -> display.getCurrent() == midlet.getMainScreen());
		Displayable screen = midlet.getMainScreen();
		for (int index : path) {
			((List) screen).setSelectedIndex(index, true);
			screen = press(List.SELECT_COMMAND, screen);
		}
		return screen;
	}

	// a new start of the MIDlet on the same record stores
	private void restart() {
		// display still belongs to the first instance, so after this the tests only read state.
		midlet = new MoNsTer();
		midlet.startApp();
	}

	private static Command command(String name) throws Exception {
		// Reads a non-public Command of MoNsTer by name through reflection.
		java.lang.reflect.Field field = MoNsTer.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Command) field.get(MoNsTer.getInstance());
	}

	private void setPhone() {
		// Set directly, skipping the Configure form and the restart its Save causes.
		midlet.settings.serverPhone = PHONE;
		midlet.saveSettings();
	}

	private Message execute(Form form, String... values) throws Exception {
		for (int i = 0; i < values.length; i++) ((TextField) form.get(i)).setString(values[i]);
		// The queue grows at its end, so the old count is the new request's index.
		int before = midlet.getRequests().getCount();
		press(MoNsTer.executeCommand, form);
		assertEquals(before + 1, midlet.getRequests().getCount());
		Message request = midlet.getRequests().getEntry(before);
		// The stub answers about 300 ms later, and the received alert comes after the answer is
		// handled.
		await(() -> request.status != Message.WAITED && display.getCurrent() instanceof Alert);
		assertEquals("SMS received", ((Alert) display.getCurrent()).getString());
		return request;
	}

	@Test
	public void codecRoundTrip() {
		ShiftCodec codec = new ShiftCodec();
		// ASCII text with newlines, brackets, digits and punctuation must come back unchanged.
		String text = "Get Menu\nCopy site<From><To> 42 {a_b} [x] @home; ~ALL CAPS! $5 #1 100% a|b \\n `q`?";
		assertEquals(text, new String(codec.decode(codec.encode(text.getBytes()))));
	}

	@Test
	public void startShowsMainList() throws Exception {
		start(null); // a device may give no locale: English
		List list = (List) midlet.getMainScreen();
		assertEquals("Mobile Acme Terminal", list.getTitle());
		assertEquals(4, list.size());
		String[] labels = { "Execute", "Results", "Configure", "About" };
		for (int i = 0; i < labels.length; i++) assertEquals(labels[i], list.getString(i));
	}

	@Test
	public void russianLocale() throws Exception {
		start("ru");
		List list = (List) midlet.getMainScreen();
		// The title and first entry come from the Russian strings.
		assertEquals("\u041c\u043e\u0431\u0438\u043b\u044c\u043d\u044b\u0439 \u0422\u0435\u0440\u043c\u0438\u043d\u0430\u043b Acme", list.getTitle());
		assertEquals("\u0412\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c", list.getString(0));
	}

	@Test
	public void configureStoresServerPhone() throws Exception {
		start("en");
		// Index 2 of the main list opens the settings form.
		Form form = (Form) open(2);
		assertEquals("Settings", form.getTitle());
		((TextField) form.get(0)).setString(PHONE);
		assertTrue(press(MoNsTer.saveCommand, form) == midlet.getMainScreen());
		// Stopping and then restarting makes the phone come back from the record store.
		stop();
		restart();
		assertEquals(PHONE, midlet.settings.serverPhone);
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		start("en");
		Form form = (Form) open(3);
		// The version comes from the MIDlet-Version property of the jad file given at start.
		assertEquals("Mobile Acme Terminal\nVersion 1.0.0\n", ((StringItem) form.get(0)).getText());
		assertTrue(press(MoNsTer.backCommand, form) == midlet.getMainScreen());
	}

	@Test
	public void requestsSurviveExitAndRestart() throws Exception {
		start("en");
		RequestQueue requests = midlet.getRequests();
		// Queued with no owner, so the answer goes through the default decoder.
		byte first = requests.addNamedRequest(null, "a\nb", "Copy site");
		requests.addNamedRequest(null, "", "Uptime");
		// Built like a server answer: the request id with bit 7 clear, then the encoded text.
		byte[] answer = midlet.formatter.encode("Copy site done: a, b".getBytes());
		byte[] payload = new byte[answer.length + 1];
		payload[0] = first;
		System.arraycopy(answer, 0, payload, 1, answer.length);
		requests.getRequestById(first).handleAnswer(payload);

		// Exit asks first, and No returns to the main list. Exit and OK then end the MIDlet
		// without waiting for a new screen.
		Alert prompt = (Alert) press(command("exitCommand"), midlet.getMainScreen());
		assertEquals("Do you realy want to exit?", prompt.getString());
		assertTrue(press(command("noCommand"), prompt) == midlet.getMainScreen());
		display.commandAction(command("exitCommand"), midlet.getMainScreen());
		display.commandAction(command("okCommand"), prompt);

		// The new start reads the requests back from storage, answered and waiting alike.
		restart();
		requests = midlet.getRequests();
		assertEquals(2, requests.getCount());
		assertEquals(Message.PASSED, requests.getEntry(0).status);
		assertEquals("Copy site\na\nb", requests.getEntry(0).getRequestText());
		assertEquals("Copy site done: a, b", requests.getEntry(0).answer);
		assertEquals(Message.WAITED, requests.getEntry(1).status);
		assertEquals("Uptime", requests.getEntry(1).commandName);
	}

	@Test
	public void getMenuFillsMenuFolderAndSurvivesRestart() throws Exception {
		start("en");
		setPhone();
		Form form = (Form) open(0, 1);
		assertEquals("Get Menu", form.getTitle());
		// The answer is stored as the menu and the app restarted, so the folder fills a moment
		// later.
		assertEquals(Message.PASSED, execute(form).status);
		await(() -> midlet.getMenuFolder().getChildCount() == 3);

		// Entry 0 of Execute is the Menu folder, whose first child is itself a folder.
		List menu = (List) open(0, 0);
		assertEquals("Servers", menu.getString(0));
		assertTrue(menu.getImage(0) == MoNsTer.folderIcon);
		assertEquals("Uptime", menu.getString(2));

		stop();
		restart();
		// The stored menu is parsed again on the new start.
		assertEquals(3, midlet.getMenuFolder().getChildCount());
	}

	@Test
	public void commandWithParametersPassesWithAnswer() throws Exception {
		start("en");
		setPhone();
		execute((Form) open(0, 1));
		await(() -> midlet.getMenuFolder().getChildCount() == 3);

		// Descends by index from Execute through the Menu folder and its first folder to the Copy
		// site form.
		Form form = (Form) open(0, 0, 0, 1, 1);
		assertEquals("Copy site", form.getTitle());
		Message request = execute(form, "/www", "/backup");
		assertEquals(Message.PASSED, request.status);
		// The server stub echoes the values joined by commas.
		assertEquals("Copy site done: /www, /backup", request.answer);

		// Results, then the second request, the one after Get Menu.
		Form detail = (Form) open(1, 1);
		assertEquals("Copy site\n/www\n/backup", ((StringItem) detail.get(0)).getText());
		assertEquals("Copy site done: /www, /backup", ((StringItem) detail.get(1)).getText());
	}

	@Test
	public void unknownCommandFails() throws Exception {
		start("en");
		setPhone();
		// A stored menu whose only command the server stub does not know; the restart parses it.
		midlet.saveRecord("[Old\nFormat disk<Disk>\n]".getBytes());
		MoNsTer.restartApp();
		Message request = execute((Form) open(0, 0, 0, 0), "c");
		assertEquals(Message.FAILED, request.status);
		// The failure bit set by the stub gives FAILED, and its reason becomes the answer.
		assertEquals("Unknown command: Format disk", request.answer);
	}

	@Test
	public void noPhoneOrNonAsciiSendsNothing() throws Exception {
		start("en");
		// Fresh in-memory stores hold no phone, so Execute on Get Menu only alerts.
		Alert alert = (Alert) press(MoNsTer.executeCommand, open(0, 1));
		assertEquals("No phone number", alert.getString());

		setPhone();
		// A single top-level command with one parameter, reached by Execute, Menu, then the
		// command.
		midlet.saveRecord("Ping<Host>".getBytes());
		MoNsTer.restartApp();
		Form form = (Form) open(0, 0, 0);
		((TextField) form.get(0)).setString("\u0445\u043e\u0441\u0442");
		alert = (Alert) press(MoNsTer.executeCommand, form);
		assertEquals("You can use only ASCII characters", alert.getString());
		// Neither attempt queued a request.
		assertEquals(0, midlet.getRequests().getCount());
	}

	@Test
	public void menuParserNestsFoldersAndParameters() throws Exception {
		start("en");
		// Only the side effect is used: the constructor rebuilds the Menu folder. A holds B and Y,
		// B holds Copy, and Z sits at the top.
		new s("[A\n[B\nCopy<From><To>\n]\nY\n]\nZ".getBytes());
		MenuItem menu = midlet.getMenuFolder();
		assertEquals(2, menu.getChildCount());
		MenuItem a = menu.getChild(0);
		assertTrue(a.isFolder());
		assertEquals("Y", a.getChild(1).getName());
		MenuItem copy = a.getChild(0).getChild(0);
		assertEquals("Copy", copy.getName());
		assertEquals("To", copy.getChild(1).getName());
		assertEquals("Z", menu.getChild(1).getName());
	}
}
