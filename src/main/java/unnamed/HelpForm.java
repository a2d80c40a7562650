/*
 * Builds a help screen whose title and content come from SharedHolder.instance. The content is a
 * fixed sequence of section label and help text pairs, appended one by one through
 * CardDetailsForm.appendLabeledField. The last pair is the thank-you message, with the team
 * signature as its text. The form listens to its own commands, and its only command, Back, returns
 * to the previous screen through MainMidlet.goBack.
 */
package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form implements Screen, CommandListener
{

	/**
	 * Builds a new form instead of returning this one, so the copy reads the shared strings again
	 * at the moment it is made.
	 */
	public final Displayable createCopy()
	{
		return new HelpForm();
	}

	public HelpForm()
	{
		super(SharedHolder.instance.getHelp());

		// The BACK command type, not the label text, decides where the phone places this command.
		backCommand	= new Command(SharedHolder.instance.getBack(), javax.microedition.lcdui.Command.BACK, 1);
		setCommandListener(this) ;
		addCommand(backCommand);
		
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getIntroduction(), SharedHolder.instance.getIntroText());
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getSynchronization(), SharedHolder.instance.getSynchronizationHelp());
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getMainScreen(), SharedHolder.instance.getMainScreenHelp());
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getDetailsScreen(), SharedHolder.instance.getDetailsScreenHelp());
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getMainMenu(), SharedHolder.instance.getMainMenuHelp());
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getSettings(), SharedHolder.instance.getSettingsHelp());
		CardDetailsForm.appendLabeledField(this, SharedHolder.instance.getThankYouMessage(), SharedHolder.instance.getTeamSignature());
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		// Any other command is ignored.
		if (command == backCommand)
		{
			MainMidlet.goBack();
		}
	}

	private Command backCommand = null;

}
