/*
 * Shows a wait screen with a running gauge and a status line while a worker thread logs in, syncs
 * the card store, or does both. The constructor starts the worker, which updates the status text
 * and ends by showing a success alert with a Continue command or an error alert. commandAction and
 * proceed decide the next screen from the syncCards, clearStore and selectCard flags and from
 * done, which the worker sets once login succeeds. Three static factories pick the flag
 * combination and show the form.
 */
package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public final class ProgressForm extends Form implements Screen, Runnable, CommandListener {

    /**
     * Builds a new form from the same arguments, so the copy starts its own worker thread and
     * repeats the whole operation.
     */
    @Override
    public final Displayable createCopy() {
        return new ProgressForm(this.returnScreen, this.storeId, this.password, this.syncCards, this.clearStore, this.selectCard);
    }

    /**
     * Target for Cancel, Back and error alerts; showError may replace a MainCanvas here with a
     * fresh one.
     */
    private Displayable returnScreen;
    private final Gauge progressGauge;
    private final StringItem statusItem;
    private final String storeId;
    private final String password;
    private final boolean syncCards;
    private final boolean clearStore;
    /**
     * Written by the worker thread after login returns, and read on the command and error paths.
     */
    private boolean done = false;
    private boolean selectCard = false;
    private Thread worker = null;
    private Command cancelCommand = null;
    private Command backCommand = null;

    private ProgressForm(final Displayable returnScreen, final String storeId, final String password, final boolean syncCards, final boolean clearStore, final boolean selectCard) {
        super(SharedHolder.instance.getPleaseWait());
        this.statusItem = new StringItem(null, "");
        this.cancelCommand = new Command(SharedHolder.instance.getCancel(), Command.BACK, 0);
        this.backCommand = new Command(SharedHolder.instance.getBack(), Command.OK, 0);
        ArgumentChecks.checkNotNull(returnScreen, "goToIfFailed");
        this.returnScreen = returnScreen;
        this.storeId = storeId;
        this.password = password;
        this.syncCards = syncCards;
        this.clearStore = clearStore;
        this.selectCard = selectCard;
        this.setCommandListener(this);
        this.addCommand(this.cancelCommand);
        // Indefinite gauge: there is no measurable progress, only a running animation.
        this.progressGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        this.append(this.progressGauge);
        // After both items are appended the constructor starts the worker thread, so run may begin
        // before the factory method has shown the form.
        this.append(this.statusItem);
        (this.worker = new Thread(this)).start();
    }

    /**
     * Cancel cancels pending communication and goes back to returnScreen. Continue moves on to
     * the next screen. Back moves on if the login already succeeded during a card sync; otherwise it
     * returns to returnScreen.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.cancelCommand) {
            CommClient.getInstance().cancelPending(false);
        } else {
            if (command == MainMidlet.continueCommand) {
                this.proceed();
                return;
            }
            if (command != this.backCommand) {
                return;
            }
            if (this.syncCards && this.done) {
                this.proceed();
                return;
            }
        }
        MainMidlet.show(this.returnScreen, false);
    }

    /**
     * Traced by flags: startFullSync (sync, clear, no select) and startDownload with selectCard
     * (sync, no clear) reach PinQuestionForm. startDownload without selectCard and startClear take
     * the first branch: MainCanvas when a user is logged in, otherwise LoginForm.
     */
    private void proceed() {
        final UserSession currentUser = MobileOperations.getInstance().getCurrentUser();
        if (!this.selectCard && (!this.syncCards || !this.clearStore)) {
            if (currentUser != null) {
                MainMidlet.show(new MainCanvas(currentUser), false);
            } else {
                MainMidlet.show(new LoginForm(true), false);
            }
        } else {
            if (this.clearStore && !this.syncCards) {
                MainMidlet.show(new MainCanvas(currentUser), false);
            } else {
                if (this.syncCards && !this.clearStore) {
                    MainMidlet.show(new PinQuestionForm(currentUser, this.selectCard), false);
                    return;
                }
                if (this.syncCards && this.clearStore) {
                    MainMidlet.show(new PinQuestionForm(currentUser, this.selectCard), false);
                }
            }
        }
    }

    private static MainCanvas newCardScreen() {
        return new MainCanvas(MobileOperations.getInstance().getCurrentUser());
    }

    /**
     * Runs on the worker thread. done is set only after the login request returns, so error
     * handling can tell whether the login had already completed.
     */
    @Override
    public final void run() {
        try {
            // Login comes first, so a clear-store run uses the user that this login just produced.
            if (this.syncCards) {
                this.statusItem.setText(SharedHolder.instance.getVerifyingIdentity());
                final String sessionToken = UserSession.getSessionToken(this.storeId);
                CommClient.getInstance().sendLogin(LoginAction.createWithCredentials(this.storeId, this.password, sessionToken));
                this.done = true;
            }
            if (this.clearStore) {
                UserSession currentUser = MobileOperations.getInstance().getCurrentUser();
                String lastSyncedEmail = MobileOperations.getLastSyncedEmail();
                // When the current user's name equals the last synced email, the local store is
                // kept; otherwise sync is called before the snapshot is registered. The name is
                // then saved as the last synced email.
                if (currentUser != null && currentUser.getName() != null && lastSyncedEmail != null && lastSyncedEmail.equals(currentUser.getName())) {
                    System.out.println("cards in record store NOT cleared");
                } else {
                    MobileOperations.getInstance().sync();
                    System.out.println("cards in record store CLEARED");
                }
                this.statusItem.setText(SharedHolder.instance.getSynchronizingCards());
                final CommClient commClient = CommClient.getInstance();
                commClient.register(SyncAction.snapshot());
                commClient.sendUserUpdate();
                MobileOperations.setLastSyncedEmail(currentUser.getName());
            }
            String s;
            if (this.syncCards && this.clearStore) {
                s = SharedHolder.instance.getIdentityVerifiedAndSynced();
            } else if (this.syncCards) {
                s = SharedHolder.instance.getIdentityVerified();
            } else if (this.clearStore) {
                s = SharedHolder.instance.getCardsSynchronized();
            } else {
                // Reached only when neither flag is set.
                s = SharedHolder.instance.getSuccess() + "!";
            }
            final Alert alert;
            (alert = new Alert(null, s, null, AlertType.INFO)).setTimeout(5000);
            alert.addCommand(MainMidlet.continueCommand);
            alert.setCommandListener(this);
            MainMidlet.showAlert(alert, null, null);
        } catch (StorageException e) {
            this.showError(SharedHolder.instance.getNoInternetMessage(), false, this.done);
        } catch (AppRuntimeException e) {
            System.out.println("\n\nINTERROMPEU!\n");
        } catch (StateRuntimeException e) {
            this.showError(SharedHolder.instance.getNoServerMessage() + " " + SharedHolder.instance.getContactSupportMessage(), false, this.done);
        } catch (ConnectionNotFoundException e) {
            this.showError(SharedHolder.instance.getConnectionErrorMessage() + " " + SharedHolder.instance.getContactSupportMessage(), false, this.done);
        } catch (IOException e) {
            this.showError(SharedHolder.instance.getConnectionErrorMessage() + " " + SharedHolder.instance.getContactSupportMessage(), false, this.done);
        } catch (CardStorageFullException e) {
            this.showError(SharedHolder.instance.getStorageFullMessage(), false, this.done);
        } catch (DataFormatException e) {
            this.showError(SharedHolder.instance.getDataFormatErrorMessage() + " " + SharedHolder.instance.getContactSupportMessage(), true, this.done);
        } catch (LoginException e) {
            this.showError(e.describeError(), false, this.done);
        } catch (SecurityException e) {
            this.showError(SharedHolder.instance.getAllowInternetMessage(), false, this.done);
        } catch (Exception e) {
            if (CommClient.isDevMode()) {
                this.showError(SharedHolder.instance.getUnexpectedErrorMessage() + " " + e.toString() + " :: " + e.getMessage(), false, this.done);
            } else {
                this.showError(SharedHolder.instance.getUnexpectedErrorMessage() + " " + SharedHolder.instance.getContactSupportMessage(), true, this.done);
            }
        }
    }

    /**
     * Reportable errors get confirm and decline commands handled by UrlOpener; all other errors
     * get Back, handled by this form. A FOREVER timeout keeps the alert up until the user dismisses
     * it.
     */
    private void showError(final String message, final boolean allowReport, final boolean loginCompleted) {
        // A fresh MainCanvas is built for the current user, so going back does not show a canvas
        // made before the sync.
        if (this.returnScreen != null && this.returnScreen instanceof MainCanvas) {
            this.returnScreen = newCardScreen();
        }
        Alert alert;
        if (allowReport) {
            (alert = new Alert(null, message + " \n\n" + SharedHolder.instance.getUpdateSuggestionMessage(), null, AlertType.ERROR)).addCommand(MainMidlet.yesCommand);
            alert.addCommand(MainMidlet.noCommand);
            MainCanvas nextScreen = null;
            // After a login that succeeded during a card sync, the report alert carries a card
            // screen as the next screen instead of null.
            if (this.syncCards && loginCompleted) {
                nextScreen = newCardScreen();
            }
            alert.setCommandListener(new UrlOpener(null, nextScreen));
        } else {
            (alert = new Alert(null, message, null, AlertType.ERROR)).addCommand(this.backCommand);
            alert.setCommandListener(this);
        }
        alert.setTimeout(Alert.FOREVER);
        MainMidlet.showAlert(alert, this.returnScreen, this.returnScreen);
    }

    /**
     * Always runs login and store sync together, and passes false for selectCard.
     */
    public static ProgressForm startFullSync(final Displayable returnScreen, final String storeId, final String password, final boolean selectCard) {
        final ProgressForm progressForm;
        MainMidlet.show(progressForm = new ProgressForm(returnScreen, storeId, password, true, true, false), false);
        return progressForm;
    }

    public static ProgressForm startDownload(final Displayable returnScreen, final String storeId, final String password, final boolean selectCard) {
        final ProgressForm progressForm;
        MainMidlet.show(progressForm = new ProgressForm(returnScreen, storeId, password, true, false, selectCard), false);
        return progressForm;
    }

    /**
     * Only the store sync runs, so no credentials are needed.
     */
    public static ProgressForm startClear(final Displayable returnScreen, final boolean selectCard) {
        final ProgressForm progressForm;
        MainMidlet.show(progressForm = new ProgressForm(returnScreen, null, null, false, true, false), false);
        return progressForm;
    }

}
