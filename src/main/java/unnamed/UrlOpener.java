package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Handles the user's answer to the question whether the given URL (by default
 * the application update URL) should be opened. On "yes" the URL is passed to
 * the platform and the MIDlet is destroyed; if that fails an error alert is shown.
 * {@link #waitForDismissal()} blocks until the user declines or returns.
 */
public final class UrlOpener implements CommandListener {
    
    private final String       url;          // url to open
    private final Displayable returnScreen;  // shown when the user declines or returns
    
    private volatile boolean active = true;
    
    /**
     * Constructor.
     * 
     * @param url the URL to open, or null for the update URL
     * @param cancelScreen the screen to return to, or null to go back
     */
    public UrlOpener( String url, Displayable cancelScreen ) {
        
        // When no URL is given, the last used update URL is tried first, then the default one.
        if (url == null) {
            url = MobileOperations.getLastUsedJadUpdateUrl();
        }
        if (url == null) {
            url = CommClient.jadUrl;
        }
        
        this.url = url;
        this.returnScreen = cancelScreen;

    }


    public final void commandAction( Command c, Displayable d ) {

        if ( c == MainMidlet.yesCommand ) {
            
            try {
                
                MainMidlet midlet = MainMidlet.instance;
                // The platform may open the URL only after the MIDlet exits, so the MIDlet is
                // destroyed right after the request.
                midlet.platformRequest( this.url );

                // ok, launched or "launch queued" - destroy now
                midlet.notifyDestroyed();
                
            } catch (ConnectionNotFoundException ex) {
                
                // displays an alert stating that the operation was not
                // possible to perform
                MainMidlet.goBack();
                Alert alert = new Alert("", SharedHolder.instance.getInstallFailedMessage(), null, AlertType.ERROR);
                alert.addCommand( MainMidlet.okCommand );
                // This object listens to the alert, so the alert's OK reaches the branch below and
                // ends the wait.
                alert.setCommandListener(this);
                MainMidlet.show( alert, true );
                
            }

        } else if ( c == MainMidlet.noCommand || c == MainMidlet.okCommand ) {

            if ( this.returnScreen == null ) {
                MainMidlet.goBack();
            } else {
                MainMidlet.show( this.returnScreen, false );
            }

            // The flag is cleared only when the user declines or confirms an alert; after a
            // successful request it stays true.
            this.active = false;
            
        }
        
    }


    /**
     * Waits for this instance to exit.
     */
    public final void waitForDismissal() {
        try {
            // The wait polls every 250 ms. An interrupt ends the wait early, even while the flag
            // is still set.
            while (this.active) {
                Thread.sleep(250);
            }
        } catch ( InterruptedException ex ) {
            /* ignored */
        }
    }

    

}
