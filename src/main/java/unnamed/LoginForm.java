/*
 * Shows the login screen: email prefilled with the stored last login email, password, a login
 * button and a language item. Submitting hashes the password and keeps email and hash, so the
 * retry command can restart the sync without new input. Both are handed to
 * ProgressForm.startFullSync. Button, field and menu commands all end in the same handler, which
 * also opens the language chooser or exits.
 */
package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Form asking for e-mail and password. Logging in starts the sync
 * with the hashed password.
 */
public final class LoginForm extends Form implements Screen, CommandListener, ItemCommandListener {

	/**
	 * Copies keep the same title choice.
	 */
	public final Displayable createCopy() {
		return new LoginForm(this.signUp);
	}
	
	private final TextField emailField;
	private final TextField passwordField;
	private final boolean signUp;
	/**
	 * Set on each accepted login and reused by the retry command; null until the first login
	 * attempt.
	 */
	private String lastEmail = null;
	private String hashedPassword = null;	

	private Command loginCommand = null;
	private Command exitCommand = null;	
	private Command languageCommand = null;
					
	/**
	 * @param shortForm if true the form shows the sign-up title, otherwise the login title
	 */
	public LoginForm(boolean shortForm) {
		super(shortForm ? SharedHolder.instance.getChangeUserTitle() : SharedHolder.instance.getLogin()); 
		String loginEmail;
		// Up to 128 characters; empty when no last email is stored.
		emailField = new TextField(SharedHolder.instance.getEmail(), 
				(loginEmail = StorageManager.getInstance().getGlobal("LAST_LOGIN_EMAIL")) == null ? "" : loginEmail
				, 128, TextField.EMAILADDR);
		passwordField = new TextField(SharedHolder.instance.getPassword(), "", 64, TextField.PASSWORD);
		
		lastEmail =null;
		hashedPassword = null;
		
		loginCommand = new Command
		(SharedHolder.instance.getLogin(),
				Command.OK, 0);
		
		exitCommand = new Command
				(SharedHolder.instance.getQuit(),
						Command.EXIT, 0);//higher number = lower priority
	
		languageCommand = new Command
		(SharedHolder.instance.getChangeLanguage(), 
				Command.ITEM, 5);
		
		signUp = shortForm;
		
		//clear the stored login
		MobileOperations.getInstance().saveLogin(null, null, null, null);

		this.append(SharedHolder.instance.getLoginPrompt());
		emailField.setDefaultCommand(loginCommand);
		emailField.setItemCommandListener(this);
		this.append(emailField);
		passwordField.setDefaultCommand(loginCommand);
		passwordField.setItemCommandListener(this);
		this.append(passwordField);
		
		StringItem loginButton = new StringItem
		(
				SharedHolder.instance.getClickHereToLogin()+" "
				, SharedHolder.instance.getLogin(),
				Item.BUTTON);
		loginButton.setDefaultCommand(loginCommand);		
		loginButton.setItemCommandListener(this);
		this.append(loginButton);
		
		// If either image fails to load, the items after it are skipped, but the language command
		// stays on the form menu.
		try {
			Image verticalSpace = Image.createImage("/verticalSpace20px.png");
			
			this.append(new javax.microedition.lcdui.ImageItem
					(" ",
							verticalSpace,
							Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE,
							""));
	
			Image languageIcon = Image.createImage("/languageIcon.png");

			ImageItem languageItem = new javax.microedition.lcdui.ImageItem
					(SharedHolder.instance.getChangeLanguage(), 
							languageIcon,
							Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_BEFORE,
							"");
			languageItem.setDefaultCommand(languageCommand);
			languageItem.setItemCommandListener(this);
	
			this.append(languageItem);
			
		}
		catch (IOException e) {			
		}
		
		addCommand(exitCommand);
		// also on the form: phones that cannot focus the buttons still reach them from the menu
		addCommand(loginCommand);
		addCommand(languageCommand);
		setCommandListener(this);		
	}

	public final void commandAction(Command command, Displayable callingForm) {
		
		if (command == loginCommand) {
			String username = emailField.getString();
			String passwordText= passwordField.getString();
			
			// Empty email or password is ignored without feedback; the check runs before trimming,
			// so spaces alone count as input.
			if (username == null || username.length() <= 0 
					|| passwordText== null || passwordText.length() <= 0) {
				return;
			}
			else {
				username = username.trim();
				lastEmail = username;
				hashedPassword = hashPassword(passwordText);
				// The plain password is cleared from the field once hashed, so a retry uses the
				// stored hash.
				passwordField.setString("");
				
				UserSession.setLastLoginEmail(username);
				ProgressForm.startFullSync(this, lastEmail, hashedPassword,
						false
				);
			}
		}
		else if (command == exitCommand) {
			MainMidlet.exit();
		} 
		else if (command == MainMidlet.retryCommand) {
			ProgressForm.startFullSync(this, lastEmail, hashedPassword, 
					false
			);
		}
		else if (command == languageCommand) {
			MainMidlet.show(new LanguageChooser(this), false);
		}
	}

	/**
	 * Item commands are routed to the form handler, so buttons and menu entries behave the same.
	 */
	public final void commandAction(Command command, Item item) {
		commandAction(command, this);
	}
	
	/** Hashes the salted password and returns the digest bytes as unpadded hex. */
	public static String hashPassword(String password) {
		// Null input returns null rather than a hash.
		if (password == null)
			return null;
		
		// The salt is put before the password ahead of hashing; getBytes uses the platform default
		// encoding.
		String salt = "PASSWORD_SALT_PLACEHOLDER";
		salt += password;
		byte[] saltBytes = salt.getBytes();
	
		MessageDigester md = new MessageDigester();
		md.update(saltBytes);
		
		byte[] digest = md.digest();
		StringBuffer hexDigest = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 gives "ff"; byte
			// 10 gives a single "a".
			hexDigest.append(Integer.toHexString(digest[i] & 0xFF));
		}
		
		return hexDigest.toString();
	}

}
