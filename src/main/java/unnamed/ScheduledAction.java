/*
 * Runnable that calls CardView.refreshTimingOf for its owning view with a zero argument.
 */
package unnamed;

final class ScheduledAction implements Runnable
{

	public final void run()
	{
		CardView.refreshTimingOf(owner, 0);
	}

	ScheduledAction(CardView owner)
	{
		this.owner = owner;
	}

	private CardView owner;


}
