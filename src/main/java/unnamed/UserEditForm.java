/*
 * Lets the current session's user reset the PIN by re-entering the password. The form shows the
 * user name and a masked password field; confirming with a non-empty password and user name hashes
 * the password, clears the field, stores the name as the last login email and starts a download
 * through ProgressForm. Back replaces the form with a PinForm for the same session.
 */
package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Form for resetting the PIN by re-entering the user's password.
 */
public final class UserEditForm extends Form implements Screen, CommandListener, ItemCommandListener {

    /**
     * Accepts at most 64 characters and masks the input.
     */
    private final TextField passwordField  = new TextField( SharedHolder.instance.getPassword(), "", 64, TextField.PASSWORD );
    private String          originalUserName = null;
    private String          encodedPassword = null;
    
    private final UserSession user;
    
    private Command saveCommand = new Command( SharedHolder.instance.getOk(), javax.microedition.lcdui.Command.OK, 0);
    private Command cancelCommand = new Command( SharedHolder.instance.getBack(), javax.microedition.lcdui.Command.BACK, 0);
    
    public final Displayable createCopy() {
        return new UserEditForm( this.user );
    }
    
    /**
     * Default Contructor.
     * 
     * @param user a UserSession instance
     */
    public UserEditForm( UserSession user ) {

        super( SharedHolder.instance.getResetPin() );

        ArgumentChecks.checkNotNull(user, "user");
        this.user   = user;
        // Captured once here, so later changes to the session's name do not affect what is
        // submitted.
        this.originalUserName = user.getName();

        StringItem userLabel = new StringItem( "", SharedHolder.instance.getUserLabel(), Item.PLAIN);
        userLabel.setLayout( Item.LAYOUT_NEWLINE_BEFORE );
        this.append( userLabel );
        this.append( user.getName() );

        this.addCommand( this.cancelCommand );
        // also on the form: phones that cannot focus the field still reach it from the menu
        this.addCommand( this.saveCommand );
        
        // Selecting the field runs the save command; the item listener forwards it to
        // commandAction(Command, Displayable).
        this.passwordField.setDefaultCommand(this.saveCommand);
        this.passwordField.setItemCommandListener(this);
        
        this.append( this.passwordField );
        
        this.setCommandListener(this);
        
    }

    /**
     * Implements CommandListener.commandAction().
     */
    public final void commandAction( Command c, Displayable d) {

        if ( c == this.saveCommand ) {

            String currentPassword = this.passwordField.getString();
            
            // A null or empty user name or password does nothing, leaving the form open with no
            // message.
            if ( this.originalUserName != null && this.originalUserName.length() > 0 &&
                 currentPassword != null && currentPassword.length() > 0 ) {
                
                this.encodedPassword = LoginForm.hashPassword( currentPassword );
                // Cleared right after hashing so the plain text is not kept in the field.
                this.passwordField.setString("");
                
                UserSession.setLastLoginEmail( this.originalUserName );
                ProgressForm.startDownload( this, this.originalUserName, this.encodedPassword, true );
                
            }
            
        } else if ( c == this.cancelCommand ) {
            // A new PinForm is built rather than going back, so the return screen does not depend
            // on navigation history.
            MainMidlet.show( new PinForm(this.user), false );
        }
        
    }
    

    public final void commandAction(Command c, Item i) {
        this.commandAction(c, this);
    }

    
    
}
