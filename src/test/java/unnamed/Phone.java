package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import com.cardmobili.mobile.midlet.MainMidlet;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;

/**
 * Test helper: the phone. Starts the MIDlet as MicroEmulator does (org.microemu.app.Headless, no
 * display, record stores in files under a fresh home folder so that they outlive a restart), with
 * the project's JAD pointing CommClient at the backend stand-in, and acts on the current screen
 * the way a user does: fields, commands chosen by their labels, keys.
 */
final class Phone {

	/**
	 * Non-null once start has run. It marks the run's one-time setup, so later starts reuse the
	 * same home folder, data file and port.
	 */
	static HttpServer backend;
	private static File home;
	/** The stand-in's data file: a copy of stubs/backend.txt that a test may change. */
	static File data;
	private static Alert lastAlert;

	/** Starts the backend stand-in on a free loopback port, and the MIDlet. */
	static void start() throws Exception {
		if (backend == null) {
			home = Files.createTempDirectory("phone").toFile();
			// Set before the first Headless start, so the file record stores are created in this
			// folder and survive restart.
			System.setProperty("user.home", home.getPath());
			// The tests must run from the project root: listFiles gives null when there is no
			// stubs folder.
			File[] files = new File("stubs").listFiles();
			for (int i = 0; i < files.length; i++)
				Files.copy(files[i].toPath(), new File(home, files[i].getName()).toPath());
			data = new File(home, "backend.txt");
			// Port 0 lets the system pick a free port, and restart reads the chosen one back for
			// the JAD.
			backend = BackendStub.start(0, data.getPath());
		}
		// Every call starts the MIDlet, even when the backend already runs.
		restart();
	}

	/** Replaces a text in the stand-in's data file. */
	static void changeData(String from, String to) throws IOException {
		String text = new String(Files.readAllBytes(data.toPath()), "UTF-8");
		// Every occurrence of from is replaced.
		Files.write(data.toPath(), text.replace(from, to).getBytes("UTF-8"));
	}

	/** Starts the MIDlet again (the record stores are kept) and waits for its first screen. */
	static void restart() throws Exception {
		// Cleared first, so current() gives null until the new MIDlet sets it, rather than the old
		// MIDlet's screen.
		MainMidlet.instance = null;
		// A new instance on every start, so fetch labels from SharedHolder.instance after a
		// restart.
		SharedHolder.instance = new UiStrings();
		File jad = new File(home, "app.jad");
		String text = new String(Files.readAllBytes(new File("src/main/jad/app.jad").toPath()), "UTF-8");
		text = text.replaceAll("Comm-Url: .*", "Comm-Url: http://127.0.0.1:" + backend.getAddress().getPort() + "/_mobilecomm/comm.xhtml");
		FileWriter out = new FileWriter(jad);
		out.write(text);
		out.close();
		// --rms file keeps the stores as files under user.home. The system class loader lets the
		// test read the same static fields the MIDlet sets.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--propertiesjad", jad.getPath(),
				"com.cardmobili.mobile.midlet.MainMidlet" });
		// Any first screen ends the wait; callers check which one it is.
		waitFor(Displayable.class);
	}

	static Displayable current() {
		MainMidlet midlet = MainMidlet.instance;
		return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
	}

	/** Waits up to 20 s for a screen of the given type, and returns it. */
	static Displayable waitFor(Class type) throws InterruptedException {
		// 200 tries of 100 ms give about 20 s.
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (type.isInstance(d))
				return d;
			Thread.sleep(100);
		}
		throw new AssertionError("expected a " + type.getName() + " but the screen is " + current());
	}

	/** Waits up to 20 s for a screen with this title. */
	static Displayable waitForTitle(String title) throws InterruptedException {
		for (int i = 0; i < 200 && (current() == null || !title.equals(current().getTitle())); i++)
			Thread.sleep(100);
		assertEquals(title, current().getTitle());
		return current();
	}

	/** Waits for a new alert and returns its text. */
	static String alertText() throws InterruptedException {
		// First waits for the previous alert to go, so an alert already read is not returned
		// again. After 20 s it takes whatever alert shows.
		for (int i = 0; i < 200 && current() == lastAlert; i++)
			Thread.sleep(100);
		lastAlert = (Alert) waitFor(Alert.class);
		return lastAlert.getString();
	}

	/** Types into the text field with the given label. */
	static void type(String label, String value) {
		// A screen that is not a Form gives a ClassCastException.
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof TextField && label.equals(item.getLabel())) {
				((TextField) item).setString(value);
				return;
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** Chooses the command with this label: one of the screen's own, or an item's button. */
	static void press(String label) throws Exception {
		Displayable d = current();
		// getCommands and getCommandListener are not public, so they are called by reflection.
		Vector commands = (Vector) call(Displayable.class, d, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (label.equals(c.getLabel())) {
				((CommandListener) call(Displayable.class, d, "getCommandListener")).commandAction(c, d);
				return;
			}
		}
		if (d instanceof Form) {
			Form form = (Form) d;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				// An item keeps its default command and listener in non-public fields of Item.
				Command c = (Command) field(item, "defaultCommand");
				if (c != null && label.equals(c.getLabel())) {
					((ItemCommandListener) field(item, "commandListener")).commandAction(c, item);
					return;
				}
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/**
	 * Logs in from the login form and answers the PIN question with No: the main screen with the
	 * synced cards follows.
	 */
	static MainCanvas login(String email, String password) throws Exception {
		waitFor(LoginForm.class);
		type(SharedHolder.instance.getEmail(), email);
		type(SharedHolder.instance.getPassword(), password);
		press(SharedHolder.instance.getLogin());
		// A successful login shows an alert, then asks about a PIN. No leads straight to the
		// cards.
		waitFor(Alert.class);
		press(SharedHolder.instance.getOk());
		waitFor(PinQuestionForm.class);
		press(SharedHolder.instance.getNo());
		return (MainCanvas) waitFor(MainCanvas.class);
	}

	/** The card view that the main screen shows, once it shows more than "Searching cards...". */
	static CardView view() throws Exception {
		MainCanvas canvas = (MainCanvas) waitFor(MainCanvas.class);
		// The view field is replaced once the search ends, so it is read again on each try.
		Field f = MainCanvas.class.getDeclaredField("view");
		f.setAccessible(true);
		for (int i = 0; i < 200; i++) {
			CardView view = (CardView) f.get(canvas);
			// Any view not showing the searching text ends the wait, including a null one.
			if (!SharedHolder.instance.getSearchingCards().equals(message(view)))
				return view;
			Thread.sleep(100);
		}
		throw new AssertionError("the cards were not shown");
	}

	/** The text a MessageView shows, or null for another view. */
	static String message(CardView view) throws Exception {
		if (!(view instanceof MessageView))
			return null;
		Field f = MessageView.class.getDeclaredField("message");
		f.setAccessible(true);
		return (String) f.get(view);
	}

	/** The titles of the cards shown, in their order. */
	static String titles(CardView view) {
		StringBuffer titles = new StringBuffer();
		// Cards A and B give "A, B"; no cards give an empty string.
		for (int i = 0; i < view.cards.length; i++)
			titles.append(i == 0 ? "" : ", ").append(view.cards[i].getTitle());
		return titles.toString();
	}

	/** Moves right through the thumbnails until the card with this title is the current one. */
	static MainCanvas showCard(String title) throws Exception {
		MainCanvas canvas = (MainCanvas) waitFor(MainCanvas.class);
		CardView view = view();
		// At most one key per card, so a missing title stops after one round. The keys change the
		// current card of the view read once above.
		for (int i = 0; i < view.cards.length && !title.equals(view.getCurrentCard().getTitle()); i++)
			canvas.keyPressed(canvas.getKeyCode(javax.microedition.lcdui.Canvas.RIGHT));
		if (!title.equals(view.getCurrentCard().getTitle()))
			throw new AssertionError("no card " + title);
		return canvas;
	}

	/** Chooses an entry of the current list. */
	static void choose(int index) throws Exception {
		List list = (List) waitFor(List.class);
		// Selecting alone fires nothing, so SELECT_COMMAND is passed to the listener.
		list.setSelectedIndex(index, true);
		((CommandListener) call(Displayable.class, list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
	}

	/** Presses and releases a key on the current canvas. */
	static void key(int keyCode) throws Exception {
		MainCanvas canvas = (MainCanvas) waitFor(MainCanvas.class);
		canvas.keyPressed(keyCode);
	}

	private static Object call(Class type, Object target, String name) throws Exception {
		Method m = type.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(target);
	}

	private static Object field(Object target, String name) throws Exception {
		// The field is always looked up on Item, whatever subclass the target is.
		Field f = Item.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private Phone() {
	}
}
