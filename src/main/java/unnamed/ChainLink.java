package unnamed;

/**
 * A link of an ItemList; the list argument is not stored.
 */
public final class ChainLink
{
	public final IndexedId item;
	/**
	 * null marks the last link; a new link is always the last until setNext.
	 */
	private ChainLink next = null;

	public ChainLink(ItemList list, IndexedId item)
	{
		this.item = item;
	}

	public final ChainLink getNext()
	{
		return this.next;
	}

	public final void setNext(ChainLink next)
	{
		this.next = next;
	}
}
