package unnamed;

import java.util.Hashtable;

/**
 * Orders search matches by the priority of the field that matched (title,
 * then raw tags, then single tags); empty slots go last. The loader and the
 * card table are not stored.
 */
final class CardOrderComparator implements Sortable
{
	private final IndexedId[] entries;

	public CardOrderComparator(CardLoader loader, IndexedId[] entries, Hashtable loadedCards)
	{
		this.entries = entries;
	}

	public final int getSize()
	{
		return this.entries.length;
	}

	public final boolean isSortable()
	{
		// A null array reports not sortable.
		return this.entries != null;
	}

	/** True when the entry at x goes before the one at y. */
	public final boolean isBefore(int x, int y)
	{
		IndexedId a = this.entries[x];
		IndexedId b = this.entries[y];
		// A null slot never goes first, and two nulls give false both ways.
		if (a == null) {
			return false;
		}
		if (b == null) {
			return true;
		}
		// Strict less-than, so equal priorities give false in both directions.
		return a.priority < b.priority;
	}

	public final void swap(int x, int y)
	{
		IndexedId entry = this.entries[x];
		this.entries[x] = this.entries[y];
		this.entries[y] = entry;
	}
}
