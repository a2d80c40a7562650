package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Asks whether to define a quick PIN: yes opens the PIN settings, no the cards.
 */
public final class PinQuestionForm extends Form implements CommandListener {

	private final UserSession user;
	private final boolean fromSettings;

	/**
	 * @param fromSettings passed on to ActivationForm: after a PIN reset it leads on to the
	 *            question whether to synchronize too
	 */
	public PinQuestionForm(UserSession user, boolean fromSettings) {
		super(SharedHolder.instance.getPin());
		ArgumentChecks.checkNotNull(user, "user");
		this.user = user;
		this.fromSettings = fromSettings;

		append(new StringItem(null, SharedHolder.instance.getDefinePinQuestion()));
		StringItem hint = new StringItem(null, SharedHolder.instance.getPinChangeHint());
		hint.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
		append(hint);

		// These are the shared MainMidlet commands, matched by reference in commandAction.
		addCommand(MainMidlet.yesCommand);
		addCommand(MainMidlet.noCommand);
		setCommandListener(this);
	}

	/**
	 * Each answer opens a new screen; any other command is ignored and leaves this form shown.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == MainMidlet.yesCommand)
			MainMidlet.show(new ActivationForm(user, false, fromSettings), false);
		else if (command == MainMidlet.noCommand)
			MainMidlet.show(new MainCanvas(user), false);
	}
}
