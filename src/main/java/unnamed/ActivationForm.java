/*
 * Lets the user define a four-digit numeric quick PIN or disable an existing one, then routes to
 * the next screen. The constructor builds the commands first and then the items that refer to
 * them, adding a disable button and a reset command only when a PIN is already stored. Both item
 * and form commands end up in commandAction(Command, Displayable), which tells commands apart by
 * object identity. An accepted code or a disable shows an alert with the continue command, whose
 * handling depends on the two entry flags.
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

public final class ActivationForm extends Form implements Screen, CommandListener, ItemCommandListener {

    /**
     * Holds at most 4 characters with numeric, masked input; this initializer runs after the super
     * call and before the rest of the constructor body.
     */
    private final TextField codeField = new TextField(SharedHolder.instance.getPin(), "", 4, TextField.NUMERIC | TextField.PASSWORD);
    private final UserSession user;
    private boolean fromSettings = false;
    private boolean fromMainMenu = false;

    /**
     * The copy always has fromMainMenu set to true, whatever this form had, and keeps
     * fromSettings.
     */
    public final Displayable createCopy() {
        return new ActivationForm(user, true, fromSettings);
    }

    public ActivationForm(UserSession user, boolean fromMainMenu, boolean fromSettings) {
        // The title passed here is replaced just below unless fromMainMenu is true.
        super(SharedHolder.instance.getSettingsTitle());

        // set title
        if (fromMainMenu)
            setTitle(SharedHolder.instance.getSettingsTitle());
        else
            setTitle(SharedHolder.instance.getDefinePinCode());

        // allocate commands
        this.okCommand = new Command(SharedHolder.instance.getOk(), Command.OK, 0);
        // backCommand and retryCommand share a label, as do okCommand and continueCommand, but
        // they are distinct objects, so commandAction can route them to different branches.
        this.backCommand = new Command(SharedHolder.instance.getBack(), Command.CANCEL, 0);
        this.resetCommand = new Command(SharedHolder.instance.getDisablePin(), Command.SCREEN, 9);
        this.retryCommand = new Command(SharedHolder.instance.getBack(), Command.BACK, 0);
        this.continueCommand = new Command(SharedHolder.instance.getOk(), Command.OK, 0);

        // check user
        ArgumentChecks.checkNotNull(user, "user");
        // The non-null check runs before the user is stored, so the back and continue paths that
        // build a MainCanvas always get a user.
        this.user = user;
        this.fromSettings = fromSettings;
        this.fromMainMenu = fromMainMenu;

        // add data elements
        String code = UserSession.getQuickPinCode();
        // A null stored code means no PIN is set; then the form shows only the code field, plus a
        // prompt when opened from the main menu.
        boolean nullCode = (code == null);
        if (!nullCode) {
            // info prompt
            StringItem status = new StringItem(SharedHolder.instance.getClickHereToDisablePin(), SharedHolder.instance.getDisablePin(), StringItem.BUTTON);
            status.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            // Activating the button runs resetCommand through commandAction(Command, Item),
            // reaching the same disable branch as the form menu entry.
            status.setDefaultCommand(this.resetCommand);
            status.setItemCommandListener(this);
            append(status);

            // info text
            StringItem info = new StringItem("", SharedHolder.instance.getEnterNewPinPrompt(), StringItem.PLAIN);
            info.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            info.setDefaultCommand(this.okCommand);
            info.setItemCommandListener(this);
            append(info);
        } else {
            // info text
            if (fromMainMenu) {
                StringItem info = new StringItem("", SharedHolder.instance.getEnterPinCode(), StringItem.PLAIN);
                info.setDefaultCommand(this.okCommand);
                info.setItemCommandListener(this);
                append(info);
            }
        }

        // code
        codeField.setDefaultCommand(this.okCommand);
        codeField.setItemCommandListener(this);
        append(codeField);

        // commands
        addCommand(backCommand);
        // also on the form: phones that cannot focus the items still reach them from the menu
        addCommand(okCommand);
        // Disabling is offered only when a PIN exists, matching the button added above.
        if (!nullCode)
            addCommand(resetCommand);
        setCommandListener(this);
    }

    /**
     * Instance initializers run before the constructor body, so these null assignments happen
     * first and do not undo the commands created in the constructor.
     */
    private Command backCommand = null;
    private Command continueCommand = null;
    private Command okCommand = null;
    private Command resetCommand = null;
    private Command retryCommand = null;

    /**
     * The OK path validates and stores the code; continue picks the next screen; the yes and no
     * commands come back here from the sync question alert, whose listener is this form.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        // check command
        if (cmd == okCommand) {
            // got a code?
            String code = codeField.getString();
            // Because the field holds at most 4 characters, this accepts exactly four; an empty or
            // null string goes to the too-short branch.
            if (code != null && code.length() >= 4) {
                // check input
                if (!ScreenMetrics.isInteger(code)) {
                    // The field is cleared before the error alert, so a retry starts from an empty
                    // entry.
                    codeField.setString("");
                    // info text
                    Alert badCodeAlert = new Alert("", SharedHolder.instance.getPinMustBeNumeric(), null, AlertType.ERROR);
                    badCodeAlert.addCommand(this.retryCommand);
                    badCodeAlert.setTimeout(3000);
                    badCodeAlert.setCommandListener(this);
                    com.cardmobili.mobile.midlet.MainMidlet.showAlert(badCodeAlert, null, this);
                    return;
                }

                // set code
                UserSession.setQuickPinCode(codeField.getString());
                UserSession.setDisabledQuickPin("false");

                Alert goodCodeAlert = new Alert("", SharedHolder.instance.getPinDefinedMessage(), null, AlertType.INFO);
                goodCodeAlert.addCommand(this.continueCommand);
                goodCodeAlert.setTimeout(3000);
                goodCodeAlert.setCommandListener(this);
                com.cardmobili.mobile.midlet.MainMidlet.showAlert(goodCodeAlert, null, this);
            } else {
                codeField.setString("");
                // code too short
                Alert shortCodeAlert = new Alert("", SharedHolder.instance.getPinMustBeFourDigits(), null, AlertType.ERROR);
                shortCodeAlert.addCommand(this.retryCommand);
                shortCodeAlert.setTimeout(3000);
                shortCodeAlert.setCommandListener(this);
                com.cardmobili.mobile.midlet.MainMidlet.showAlert(shortCodeAlert, null, this);
            }
        } else if (cmd == backCommand) {
            // go back
            if (fromMainMenu)
                com.cardmobili.mobile.midlet.MainMidlet.show(new MainCanvas(user), false);
            else
                com.cardmobili.mobile.midlet.MainMidlet.show(new PinQuestionForm(user, fromSettings), false);
        } else if (cmd == continueCommand) {
            // The sync question is asked only when the form came from settings and not from the
            // main menu; every other case goes straight to the main canvas.
            if (fromSettings && !fromMainMenu) {
                // info text
                Alert regularAlert = new Alert("", SharedHolder.instance.getSyncAfterAuthQuestion(), null, AlertType.INFO);
                regularAlert.addCommand(com.cardmobili.mobile.midlet.MainMidlet.yesCommand);
                regularAlert.addCommand(com.cardmobili.mobile.midlet.MainMidlet.noCommand);
                regularAlert.setCommandListener(this);
                com.cardmobili.mobile.midlet.MainMidlet.showAlert(regularAlert, null, this);
            } else {
                // generic
                com.cardmobili.mobile.midlet.MainMidlet.show(new MainCanvas(user), false);
            }
        } else if (cmd == resetCommand) {
            // disable quick pin
            UserSession.setDisabledQuickPin("true");
            // Disabling sets the flag to "true" and removes the stored code, so a later form shows
            // the no-PIN layout.
            UserSession.setQuickPinCode(null);

            // reset done
            Alert doneAlert = new Alert("", SharedHolder.instance.getPinDisabledMessage(), null, AlertType.INFO);
            doneAlert.addCommand(this.continueCommand);
            doneAlert.setTimeout(3000);
            doneAlert.setCommandListener(this);
            com.cardmobili.mobile.midlet.MainMidlet.showAlert(doneAlert, null, this);

        } else if (cmd == retryCommand) {
            // retry
            com.cardmobili.mobile.midlet.MainMidlet.showPrevious();
        } else if (cmd == MainMidlet.yesCommand) {
            // A yes answer starts the clear progress screen with this form passed as the first
            // argument.
            ProgressForm.startClear(this, false);
        } else if (cmd == MainMidlet.noCommand) {
            com.cardmobili.mobile.midlet.MainMidlet.show(new MainCanvas(user), false);
        }
    }

    /**
     * Item commands are forwarded with the form as the displayable, so they behave exactly like
     * the matching form commands.
     */
    public final void commandAction(Command cmd, Item item) {
        commandAction(cmd, this);
    }
}
