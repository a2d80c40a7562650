/*
 * Runnable that refreshes the owning canvas layout before asking it to repaint.
 */
package unnamed;

final class RepaintTask implements Runnable
{

	public final void run()
	{
		owner.updateLayout();
		owner.repaint();
	}

	RepaintTask(MainCanvas owner)
	{
		this.owner = owner;
	}

	private MainCanvas owner;

}
