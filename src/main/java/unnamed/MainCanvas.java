package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;
import com.cardmobili.mobile.midlet.Resources;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The main card screen: the user's cards as thumbnails or as a text list, filtered by the text
 * typed on the keypad. Keys 2 to 9 and 0 enter letters by multi-tap, the clear key takes back the
 * last letter, and * pressed twice switches the view.
 */
public final class MainCanvas extends Canvas implements Screen, CommandListener, Runnable {

	// colours of the card views
	public static int textColor = 0x000000;
	public static int barColor = 0xF08030;
	public static int outlineColor = 0x404040;
	public static int shadowColor = 0xA0A0A0;
	public static int lineColor = 0x808080;
	public static int accentColor = 0xE8E8E8;

	/** Cards move to their places instead of jumping there. */
	public static boolean animationsEnabled = true;
	/** A view that gets a new layout lets its cards animate (CardView.adjustImages). */
	public static boolean refreshPending = true;

	/** The letters of the keys 0 to 9, in multi-tap order. */
	private static final String[] KEY_LETTERS = { " 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	/** A pause this long (ms) ends the choice of a letter. */
	private static final long TYPING_PAUSE = 1000;
	private static final int CLEAR_KEY = -8;

	/** The time of the last pointer press. */
	public long lastTouchTime = 0;

	private final UserSession user;
	/**
	 * run and switchView both take this lock, so two showCards calls never interleave.
	 */
	private final Object lock = new Object();
	private boolean textList = false;
	private CardView view;
	private Card[] cards = null;

	// the search text; its last letter is still being chosen while pendingKey >= 0
	private final StringBuffer search = new StringBuffer();
	/**
	 * -1 when no letter is being chosen; otherwise the key code of that letter.
	 */
	private int pendingKey = -1;
	private int pendingIndex = 0;
	private TimeoutWatcher watcher = null;
	/**
	 * Kept to spot two presses of * in a row.
	 */
	private int lastKey = 0;

	private final Command detailsCommand;
	private final Command textListCommand;
	private final Command thumbnailsCommand;
	private final Command syncCommand;
	private final Command languageCommand;
	private final Command changeUserCommand;
	private final Command settingsCommand;
	private final Command aboutCommand;
	private final Command helpCommand;
	private final Command quitCommand;

	public MainCanvas(UserSession user) {
		ArgumentChecks.checkNotNull(user, "user");
		this.user = user;

		UiStrings texts = SharedHolder.instance;
		detailsCommand = new Command(texts.getCardDetails(), Command.SCREEN, 1);
		textListCommand = new Command(texts.getViewTextList(), Command.SCREEN, 2);
		thumbnailsCommand = new Command(texts.getViewThumbnails(), Command.SCREEN, 2);
		syncCommand = new Command(texts.getSynchronizeCards(), Command.SCREEN, 3);
		languageCommand = new Command(texts.getChangeLanguage(), Command.SCREEN, 4);
		changeUserCommand = new Command(texts.getChangeUser(), Command.SCREEN, 5);
		settingsCommand = new Command(texts.getSettings(), Command.SCREEN, 6);
		aboutCommand = new Command(texts.getAbout(), Command.SCREEN, 7);
		helpCommand = new Command(texts.getHelp(), Command.SCREEN, 8);
		quitCommand = new Command(texts.getQuit(), Command.EXIT, 9);
		addCommand(detailsCommand);
		// Only the text list command is added at first. switchView swaps it with
		// thumbnailsCommand, so exactly one of the two is present.
		addCommand(textListCommand);
		addCommand(syncCommand);
		addCommand(languageCommand);
		addCommand(changeUserCommand);
		addCommand(settingsCommand);
		addCommand(aboutCommand);
		addCommand(helpCommand);
		addCommand(quitCommand);
		setCommandListener(this);

		// the cards are read on a thread of their own
		view = new MessageView(Resources.screen.screenWidth, Resources.screen.screenHeight, texts.getSearchingCards(), this);
		// Started last, so every field is set before run reads it.
		new Thread(this).start();
	}

	public final Displayable createCopy() {
		return new MainCanvas(user);
	}

	/**
	 * Finds the cards for the current search text (all of them for none) and shows them.
	 */
	public final void run() {
		synchronized (lock) {
			// Includes the letter still being chosen. A text of spaces only (key 0) counts as
			// empty and shows every card.
			String text = getStatusText(false).trim();
			Card[] found;
			if (text.length() <= 0) {
				found = user.getCards();
				// Sorts the array from the user in place.
				Card.sortCardsByTitle(found);
			} else {
				found = CardLoader.getInstance().search(text);
			}
			// Each keystroke starts a thread of its own; the lock makes them run one after
			// another.
			showCards(found);
		}
	}

	private void showCards(Card[] found) {
		cards = found;
		int width = Resources.screen.screenWidth;
		int height = Resources.screen.screenHeight;
		CardView next;
		// cards keeps the empty result, so switching views shows the message again.
		if (found.length <= 0)
			next = new MessageView(width, height, SharedHolder.instance.getNoCardsFound(), this);
		else if (textList)
			next = new TextListView(width, height, found, this);
		else
			next = new ThumbnailView(width, height, found, this);
		// Laid out before it is assigned, so paint never draws a view without a layout.
		CardView.layoutOf(next, false);
		view = next;
		repaint();
	}

	protected final void paint(Graphics g) {
		// Read once into a local, because another thread may replace view while painting.
		CardView current = view;
		current.paintContent(g);
		current.adjustImages(this);
	}

	/**
	 * The title bar text: the search text being typed; without the letter still being chosen
	 * when committedOnly is set.
	 */
	public final String getStatusText(boolean committedOnly) {
		String text = search.toString();
		// Drops the last letter only while it is pending: "ca" with 'a' pending gives "c".
		if (committedOnly && pendingKey >= 0 && text.length() > 0)
			return text.substring(0, text.length() - 1);
		return text;
	}

	/**
	 * The view that ** switches to.
	 */
	public final String getHintText() {
		return textList ? SharedHolder.instance.getThumbnails() : SharedHolder.instance.getTextList();
	}

	/**
	 * Opens the details of a card.
	 */
	public final void selectCard(Card card) {
		MainMidlet.show(new CardDetailsForm(card, user, this), true);
	}

	/**
	 * Lays the cards of the current view out again.
	 */
	public final void updateLayout() {
		CardView.layoutOf(view, false);
	}

	/**
	 * Called by the TimeoutWatcher after a pause in typing: the letter being chosen is kept.
	 */
	static void onTimeout(MainCanvas canvas) {
		// The watcher is cleared so the next letter key starts a new one. With no pending key, the
		// same key again appends a new letter.
		canvas.watcher = null;
		canvas.pendingKey = -1;
		canvas.repaint();
	}

	protected final void sizeChanged(int width, int height) {
		new Thread(new RepaintTask(this)).start();
	}

	protected final void pointerPressed(int x, int y) {
		lastTouchTime = System.currentTimeMillis();
	}

	protected final void keyPressed(int keyCode) {
		int previous = lastKey;
		lastKey = keyCode;
		// The first * only records itself. The second switches and resets lastKey, so a third *
		// does not switch again.
		if (keyCode == KEY_STAR) {
			if (previous == KEY_STAR) {
				lastKey = 0;
				switchView();
			}
			return;
		}
		// KEY_NUM0 to KEY_NUM9 are consecutive codes (48 to 57), so the difference indexes
		// KEY_LETTERS.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			type(KEY_LETTERS[keyCode - KEY_NUM0], keyCode);
			return;
		}
		// Any other key ends the letter being chosen.
		pendingKey = -1;
		if (keyCode == CLEAR_KEY) {
			if (search.length() > 0) {
				search.setLength(search.length() - 1);
				// A new search runs only when a letter was removed.
				new Thread(this).start();
			}
			return;
		}
		// A game action of 0 means none, and the view is left alone.
		int action = getGameAction(keyCode);
		if (action != 0)
			view.selectCard(action, this);
	}

	/**
	 * Multi-tap: the same key again within the pause replaces the letter being chosen by the
	 * next one of the key.
	 */
	private void type(String letters, int keyCode) {
		// Key 2 pressed repeatedly gives "a", "b", "c", "2", then "a" again. The modulo wraps the
		// index.
		if (keyCode == pendingKey) {
			pendingIndex = (pendingIndex + 1) % letters.length();
			search.setCharAt(search.length() - 1, letters.charAt(pendingIndex));
		} else {
			pendingIndex = 0;
			search.append(letters.charAt(0));
		}
		// A key with one letter (key 1) commits at once; key 0 has two, " " and "0", so it cycles.
		if (letters.length() > 1) {
			pendingKey = keyCode;
			long deadline = System.currentTimeMillis() + TYPING_PAUSE;
			// One watcher is reused; each press pushes its deadline back by TYPING_PAUSE.
			if (watcher == null)
				watcher = new TimeoutWatcher(this, deadline);
			else
				watcher.setDeadline(deadline);
		} else {
			pendingKey = -1;
		}
		// Every keystroke, a cycle step included, runs the search again.
		new Thread(this).start();
	}

	private void switchView() {
		textList = !textList;
		if (textList) {
			removeCommand(textListCommand);
			addCommand(thumbnailsCommand);
		} else {
			removeCommand(thumbnailsCommand);
			addCommand(textListCommand);
		}
		synchronized (lock) {
			// Before the first search ends, cards is null and nothing is redrawn; the command set
			// is still switched.
			if (cards != null)
				showCards(cards);
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		UiStrings texts = SharedHolder.instance;
		if (command == detailsCommand) {
			// With no current card the command does nothing.
			Card card = view.getCurrentCard();
			if (card != null)
				selectCard(card);
		} else if (command == textListCommand || command == thumbnailsCommand) {
			switchView();
		} else if (command == syncCommand) {
			ProgressForm.startClear(this, false);
		} else if (command == languageCommand) {
			MainMidlet.show(new LanguageChooser(this), false);
		} else if (command == changeUserCommand) {
			Alert alert = new Alert(texts.getChangeUser(), texts.getChangeUserWarning(), null, AlertType.WARNING);
			alert.addCommand(MainMidlet.yesCommand);
			alert.addCommand(MainMidlet.noCommand);
			alert.setTimeout(Alert.FOREVER);
			alert.setCommandListener(this);
			// The canvas listens to the alert, so Yes and No come back here. The canvas is kept
			// under the alert so No returns to it through showPrevious.
			MainMidlet.showAlert(alert, null, this);
		} else if (command == MainMidlet.yesCommand) {
			// A LoginForm shown without remember clears the history, dropping the canvas kept
			// under the alert.
			MainMidlet.show(new LoginForm(true), false);
		} else if (command == MainMidlet.noCommand) {
			MainMidlet.showPrevious();
		} else if (command == settingsCommand) {
			// Replaces this screen without keeping it, so goBack does not return here from
			// settings.
			MainMidlet.show(new ActivationForm(user, true, false), false);
		} else if (command == aboutCommand) {
			String about = texts.getMadeBy() + "\n" + texts.getCopyrightNotice() + "\n" + texts.getTrademarkNotice()
					+ "\n\n" + texts.getVersion() + " " + MainMidlet.instance.getInstalledVersion();
			Alert alert = new Alert(texts.getAbout(), about, null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			// With no listener and no next, dismissing the alert returns to this canvas.
			MainMidlet.showAlert(alert, null, null);
		} else if (command == helpCommand) {
			MainMidlet.show(new HelpForm(), true);
		} else if (command == quitCommand) {
			MainMidlet.exit();
		}
	}
}
