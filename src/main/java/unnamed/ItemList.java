/*
 * Singly linked list that appends non-null IndexedId values at the tail and keeps a count. Callers
 * walk it from getHead.
 */
package unnamed;

public final class ItemList // a mutable linked-list
{
	private ChainLink head = null;
	private ChainLink tail = null;
	private int size = 0;

	public final void add(IndexedId newItem)
	{
		if (newItem == null) return;
		// A null tail means the list is empty, so the first link becomes both head and tail.
		if (this.tail == null) {
			this.tail = this.head = new ChainLink(this, newItem);
		}
		else {
			ChainLink newLink = new ChainLink(this, newItem);
			this.tail.setNext(newLink);
			this.tail = newLink;
		}
		++this.size;
	}

	public final ChainLink getHead()
	{
		return this.head;
	}

	public final int getSize()
	{
		return this.size;
	}
}
