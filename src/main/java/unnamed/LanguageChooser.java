package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lets the user pick the language of the texts; the choice is kept for the next start.
 */
public final class LanguageChooser extends List implements CommandListener {

	private final Screen returnTo;

	/**
	 * @param returnTo the screen shown again, as a fresh copy, after the choice
	 */
	public LanguageChooser(Screen returnTo) {
		// The language names are fixed, not translated. Index 1 is Portuguese; any other index is
		// English.
		super(SharedHolder.instance.getSelectLanguage(), List.IMPLICIT, new String[] { "English", "Portugu\u00eas" }, null);
		ArgumentChecks.checkNotNull(returnTo, "returnTo");
		this.returnTo = returnTo;
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Only the implicit select reacts.
		if (command != List.SELECT_COMMAND)
			return;
		if (getSelectedIndex() == 1) {
			SharedHolder.instance = new PortugueseTexts();
			MobileOperations.getInstance().setLanguageCode("pt");
		} else {
			SharedHolder.instance = new UiStrings();
			MobileOperations.getInstance().setLanguageCode("en");
		}
		// Commands and the return screen take their labels when built, so both are rebuilt after
		// the texts change.
		MainMidlet.createCommands();
		// A MainCanvas copy starts a new history; other screens keep it.
		MainMidlet.show(returnTo.createCopy(), false);
	}
}
