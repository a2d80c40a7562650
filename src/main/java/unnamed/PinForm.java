/*
 * Shows a PIN entry screen. The enter command, from the soft key or either item's default command,
 * checks the code against the stored quick PIN and opens the cards. The reset command opens the
 * user edit form. Wrong codes are counted in static fields shared by every instance, and the third
 * wrong code starts a 30-second wait during which every code, right or wrong, is refused.
 */
package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the quick PIN at start. After MAX_TRIES wrong codes no code is tried for WAIT_SECONDS.
 */
public final class PinForm extends Form implements CommandListener, ItemCommandListener {

	private static final int MAX_TRIES = 3;
	private static final int WAIT_SECONDS = 30;

	// kept across PinForm instances, so leaving and reopening the form does not end the wait
	private static int wrongTries = 0;
	private static long waitUntil = 0;

	private final UserSession user;
	/**
	 * Takes at most four digits, masked as they are typed.
	 */
	private final TextField pinField = new TextField(SharedHolder.instance.getPin(), "", 4, TextField.NUMERIC | TextField.PASSWORD);
	private final Command enterCommand = new Command(SharedHolder.instance.getEnter(), Command.OK, 0);
	private final Command resetCommand = new Command(SharedHolder.instance.getResetPin(), Command.SCREEN, 1);

	public PinForm(UserSession user) {
		super(SharedHolder.instance.getEnterPin());
		ArgumentChecks.checkNotNull(user, "user");
		this.user = user;

		pinField.setDefaultCommand(enterCommand);
		pinField.setItemCommandListener(this);
		append(pinField);

		StringItem enterButton = new StringItem(SharedHolder.instance.getClickHereToEnter(), SharedHolder.instance.getEnter(), Item.BUTTON);
		enterButton.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
		enterButton.setDefaultCommand(enterCommand);
		enterButton.setItemCommandListener(this);
		append(enterButton);

		StringItem resetButton = new StringItem(SharedHolder.instance.getClickHereToResetPin(), SharedHolder.instance.getResetPin(), Item.BUTTON);
		resetButton.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
		resetButton.setDefaultCommand(resetCommand);
		resetButton.setItemCommandListener(this);
		append(resetButton);

		addCommand(enterCommand);
		addCommand(resetCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == enterCommand)
			enter();
		else if (command == resetCommand)
			MainMidlet.show(new UserEditForm(user), false);
	}

	/**
	 * Item buttons go through the form's handler, so both paths share one dispatch.
	 */
	public final void commandAction(Command command, Item item) {
		commandAction(command, this);
	}

	private void enter() {
		String code = pinField.getString();
		// An empty field is ignored and does not count as a try.
		if (code == null || code.length() <= 0)
			return;
		long now = System.currentTimeMillis();
		if (now < waitUntil) {
			pinField.setString("");
			// The remaining milliseconds are rounded up to seconds: 1500 left gives (1500 + 999) /
			// 1000 = 2.
			showError(waitMessage((int) ((waitUntil - now + 999) / 1000)));
			return;
		}
		// The wait check comes first, so even the right code is refused until waitUntil has
		// passed.
		if (code.equals(UserSession.getQuickPinCode())) {
			wrongTries = 0;
			MainMidlet.show(new MainCanvas(user), false);
			return;
		}
		pinField.setString("");
		if (++wrongTries >= MAX_TRIES) {
			// The count restarts, so after the wait three more tries are allowed before the next
			// wait.
			wrongTries = 0;
			// The long literal keeps the multiplication in long arithmetic.
			waitUntil = now + WAIT_SECONDS * 1000L;
			showError(SharedHolder.instance.getWrongPin() + "\n" + waitMessage(WAIT_SECONDS));
		} else {
			showError(SharedHolder.instance.getWrongPin());
		}
	}

	private static String waitMessage(int seconds) {
		UiStrings texts = SharedHolder.instance;
		return texts.getAntiAttackLabel() + " " + texts.getWaitLabel() + " " + seconds + " " + texts.getSecondsToRetryLabel();
	}

	private void showError(String message) {
		Alert alert = new Alert("", message, null, AlertType.ERROR);
		MainMidlet.showAlert(alert, this, null);
	}
}
