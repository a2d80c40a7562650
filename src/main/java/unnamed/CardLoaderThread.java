package unnamed;

/**************************************************************************************************************
 * class CardLoaderThread
 **************************************************************************************************************
 * A background thread that hands every card of a user session to the card loader for indexing.
 **************************************************************************************************************/

final class CardLoaderThread extends Thread
{
	private final UserSession session;

	private CardLoader loader;

	/**
	 * Stores the card loader and user session used when the thread runs
	 *
	 */
	public CardLoaderThread(CardLoader loader, UserSession session)
	{
		this.loader = loader;
		this.session = session;
	}

	/**
	 * Loads the cards of the session and indexes each non-null card with the
	 * card loader. Any exception is printed and ends the run.
	 */
	public final void run()
	{
		try
		{
			Card[] cards = null;
			if (session != null)
			{
				cards = session.getCards();
			}

			if (cards == null)
			{
				return;
			}

			int cardCount = cards.length;
			if (cardCount <= 0)
			{
				return;
			}

			for (int loop = 0; loop < cards.length; loop++)
			{
				Card card = cards[loop];
				if (card != null)
				{
					// An exception from any card ends the run and is printed, and the cards after
					// it are not indexed.
					CardLoader.indexAllFields(loader, card);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
