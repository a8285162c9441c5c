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
 * The jobs of the MIDlet, started headless in MicroEmulator and answered by the stubs/ server.
 */
public class MoNsTerTest {
	private static final String PHONE = "5550100";
	private MoNsTer midlet;
	private DisplayAccess display;

	private void start(String locale) throws Exception {
		MoNsTer before = MoNsTer.getInstance();
		System.setProperty("microedition.locale", locale);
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
		if (midlet == null) return;
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	// gives the command to the screen as its soft key would, and waits for the next screen
	private Displayable press(Command command, Displayable screen) throws Exception {
		display.commandAction(command, screen);
		await(() -> display.getCurrent() != screen);
		return display.getCurrent();
	}

	// from the main list, selects each index in turn
	private Displayable open(int... path) throws Exception {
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
		midlet = new MoNsTer();
		midlet.startApp();
	}

	private static Command command(String name) throws Exception {
		java.lang.reflect.Field field = MoNsTer.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Command) field.get(MoNsTer.getInstance());
	}

	private void setPhone() {
		midlet.settings.storeName = PHONE;
		midlet.saveSettings();
	}

	private Message execute(Form form, String... values) throws Exception {
		for (int i = 0; i < values.length; i++) ((TextField) form.get(i)).setString(values[i]);
		int before = midlet.getRequests().getCount();
		press(MoNsTer.executeCommand, form);
		assertEquals(before + 1, midlet.getRequests().getCount());
		Message request = midlet.getRequests().getEntry(before);
		await(() -> request.status != Message.WAITED);
		return request;
	}

	@Test
	public void codecRoundTrip() {
		ShiftCodec codec = new ShiftCodec();
		String text = "Get Menu\nCopy site<From><To> 42 {a_b} [x] @home; ~ALL CAPS! $5 #1 100% a|b \\n `q`?";
		assertEquals(text, new String(codec.decode(codec.encode(text.getBytes()))));
	}

	@Test
	public void startShowsMainList() throws Exception {
		start("en");
		List list = (List) midlet.getMainScreen();
		assertEquals("Mobile Acme Terminal", list.getTitle());
		assertEquals(4, list.size());
		String[] labels = { "Execute", "Results", "Configure", "About" };
		for (int i = 0; i < labels.length; i++) assertEquals(labels[i], list.getString(i));
	}
}
