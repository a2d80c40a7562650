/*
 * Background thread that polls every 250 ms until an absolute currentTimeMillis deadline has
 * passed, then calls MainCanvas.onTimeout for its canvas.
 */
package unnamed;

final class TimeoutWatcher implements Runnable
{
	public TimeoutWatcher(MainCanvas canvas, long timeout)
	{
		owner = canvas;
		deadline = timeout;
		new Thread(this).start();
	}

	public final void run()
	{
		try
		{
			while(true)
			{
				long now = System.currentTimeMillis();
				if (now <= deadline)
				{
					try
					{
						Thread.sleep(250);
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the wait early but still falls through to onTimeout.
						break;
					}
				}
				else
				{
					break;
				}
			}
			
			MainCanvas.onTimeout(owner);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void setDeadline(long timeout)
	{
		deadline = timeout;
	}

	/**
	 * Zero is already in the past for any real clock, so the timeout fires within one 250 ms poll.
	 */
	public final void resetDeadline()
	{
		deadline = 0;
	}

	private MainCanvas owner;
	private volatile long deadline; 
}
