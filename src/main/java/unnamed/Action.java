/*
 * Base for named actions that carry a type byte and a raw body. Subclasses supply create and
 * parse. createSafely calls create and returns null if create throws any exception.
 */
package unnamed;

public abstract class Action
{

	//
	// fields
	//

	private String actionName;
	protected final byte actionType;
	protected final byte[] actionBody;


	//
	// constructors
	//

	protected Action(String actionName, byte actionType, byte[] actionBody)
	{
		ArgumentChecks.checkNotNull(actionName, "actionName");
		ArgumentChecks.checkNotNull(actionBody, "actionBody");
		// Lowercasing means CommClient.register, which keys on this name, treats "Login" and
		// "login" as the same action and keeps only the last one.
		this.actionName = actionName.toLowerCase(); // normalized always lowercase
		this.actionType = actionType;
		// The array is stored as given, and getActionBody returns that same array.
		this.actionBody = actionBody;
	}

	public final Action createSafely(String actionName, byte actionType, byte[] actionBody)
	{
		try {
			return this.create(actionName, actionType, actionBody);
		}
		catch (Exception exc) {
			return null;
		}
	}

	public abstract Action create(String actionName, byte actionType, byte[] actionBody);

	public abstract Action parse(Object obj);


	//
	// properties
	//

	public final String getActionName() { return actionName; }

	public final byte[] getActionBody() { return actionBody; }

	public final byte getActionType() { return actionType; }

}
