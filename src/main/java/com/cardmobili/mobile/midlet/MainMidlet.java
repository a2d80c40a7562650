package com.cardmobili.mobile.midlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.CommClient;
import unnamed.LoginForm;
import unnamed.MainCanvas;
import unnamed.MobileOperations;
import unnamed.PinForm;
import unnamed.PortugueseTexts;
import unnamed.ScreenMetrics;
import unnamed.SharedHolder;
import unnamed.UiStrings;
import unnamed.UserSession;

/**
 * The MIDlet: sets the program up, opens the first screen and switches the screens.
 */
public final class MainMidlet extends MIDlet {

	/** JAD property with the backend address. */
	private static final String COMM_URL_PROPERTY = "Comm-Url";

	/** The running MIDlet, set when it is created. */
	public static MainMidlet instance = null;

	// commands shared by the screens, labelled from SharedHolder.instance
	public static Command okCommand = null;
	public static Command backCommand = null;
	public static Command yesCommand = null;
	public static Command noCommand = null;
	public static Command continueCommand = null;
	public static Command retryCommand = null;

	/** An indefinite, incremental activity gauge. */
	public static final Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.INCREMENTAL_IDLE);

	private static Display display = null;

	/** The last screen shown that is not an alert. */
	private static Displayable current = null;

	/** The remembered screens that goBack returns to, the latest last. */
	private static final Vector history = new Vector();

	/**
	 * startApp runs again when the MIDlet resumes after pauseApp; this flag keeps setup and the
	 * first screen from running twice.
	 */
	private boolean started = false;

	public MainMidlet() {
		instance = this;
	}

	protected void startApp() {
		if (started)
			return;
		started = true;
		// show and goBack use display without a check, so it must be set before any screen is
		// shown.
		display = Display.getDisplay(this);

		// the screen size of a canvas with commands, as the card screen is
		Canvas probe = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		int width = probe.getWidth();
		int height = probe.getHeight();

		// Must come before the first screen; Envelope and ChildEntity reach it through
		// AppContext.getInstance().
		MobileOperations operations = new MobileOperations(width, height);
		AppContext.setInstance(operations);
		// MainCanvas sizes its views from Resources.screen, so this must be set before a
		// MainCanvas is created.
		Resources.screen = new ScreenMetrics(width, height);

		// the language chosen last time
		String language = MobileOperations.getLastSelectedLanguageCode();
		// Only "pt" switches the texts; any other code, or none, keeps the texts already in
		// SharedHolder.instance.
		if ("pt".equals(language))
			SharedHolder.instance = new PortugueseTexts();
		if (language != null)
			operations.setLanguageCode(language);
		// Built after the texts are chosen so the shared commands carry that language's labels.
		createCommands();

		String url = getAppProperty(COMM_URL_PROPERTY);
		// Without the JAD property, CommClient.commUrl keeps the value it already has.
		if (url != null)
			CommClient.commUrl = url;

		// first screen
		if (!operations.restoreCurrentUser()) {
			show(new LoginForm(false), false);
			return;
		}
		UserSession user = operations.getCurrentUser();
		// With a quick PIN the PIN form comes first, unless the sleep value is exactly "true".
		if (UserSession.getQuickPinCode() != null && !"true".equals(UserSession.getSleepValue()))
			show(new PinForm(user), false);
		else
			show(new MainCanvas(user), false);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * The installed version (MIDlet-Version).
	 */
	public String getInstalledVersion() {
		return getAppProperty("MIDlet-Version");
	}

	/**
	 * Labels the shared commands from the current texts; called again after a language change.
	 */
	public static void createCommands() {
		UiStrings texts = SharedHolder.instance;
		okCommand = new Command(texts.getOk(), Command.OK, 1);
		backCommand = new Command(texts.getBack(), Command.BACK, 1);
		yesCommand = new Command(texts.getYes(), Command.OK, 1);
		noCommand = new Command(texts.getNo(), Command.CANCEL, 1);
		// Continue and retry reuse the OK label.
		continueCommand = new Command(texts.getOk(), Command.OK, 1);
		retryCommand = new Command(texts.getOk(), Command.OK, 1);
	}

	/**
	 * Shows a screen. With remember, the screen being left is kept and goBack returns to it; the
	 * login and main screens start a new history.
	 */
	public static void show(Displayable next, boolean remember) {
		// With remember and a current screen the history is kept, even when next is a main or
		// login screen.
		if (remember && current != null)
			history.addElement(current);
		else if (next instanceof MainCanvas || next instanceof LoginForm)
			history.removeAllElements();
		// An alert never becomes current, so a later remember keeps the screen under the alert,
		// not the alert.
		if (!(next instanceof Alert))
			current = next;
		display.setCurrent(next);
	}

	/**
	 * Shows an alert. An alert without a listener leads on to next when it is dismissed (with no
	 * next, to the screen shown now). The screen under it, when given, is kept: goBack and
	 * showPrevious return to it.
	 */
	public static void showAlert(Alert alert, Displayable next, Displayable under) {
		if (under != null)
			history.addElement(under);
		// With no next, current stays the screen left, and dismissing the alert returns to the
		// screen shown before it.
		if (next == null) {
			display.setCurrent(alert);
		} else {
			// current is set to the screen that follows the alert, so a remember from there keeps
			// that screen.
			current = next;
			display.setCurrent(alert, next);
		}
	}

	/**
	 * Returns to the last kept screen.
	 */
	public static void goBack() {
		int size = history.size();
		// An empty history leaves the screen unchanged.
		if (size <= 0)
			return;
		// Last kept, first returned.
		Displayable previous = (Displayable) history.elementAt(size - 1);
		history.removeElementAt(size - 1);
		current = previous;
		display.setCurrent(previous);
	}

	/**
	 * Shows the screen under the last alert again.
	 */
	public static void showPrevious() {
		goBack();
	}

	public static void exit() {
		// destroyApp does nothing here; notifyDestroyed is what ends the MIDlet.
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
