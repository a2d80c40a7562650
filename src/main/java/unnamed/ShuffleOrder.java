package unnamed;

import java.util.Random;

/**
 * Shuffles the index entries through Sorter: every entry gets a random key
 * and the entries are sorted by it. The loader argument is not stored.
 */
final class ShuffleOrder implements Sortable
{
	private final IndexedId[] entries;
	private final int[] keys;

	/**
	 * The given array is reordered in place when Sorter calls swap.
	 */
	public ShuffleOrder(CardLoader loader, IndexedId[] entries)
	{
		this.entries = entries;
		Random random = new Random();
		this.keys = new int[entries.length];
		// One random key per entry; the order is random only as far as the keys differ.
		for (int i = 0; i < this.keys.length; i++) {
			this.keys[i] = random.nextInt();
		}
	}

	public final int getSize()
	{
		return this.entries.length;
	}

	public final boolean isSortable()
	{
		return this.entries != null;
	}

	/** True when the entry at x goes before the one at y. */
	public final boolean isBefore(int x, int y)
	{
		return this.keys[x] < this.keys[y];
	}

	/** Swaps the entries at x and y, with their keys. */
	public final void swap(int x, int y)
	{
		IndexedId entry = this.entries[x];
		this.entries[x] = this.entries[y];
		this.entries[y] = entry;
		// Keys move with their entries, so later comparisons still refer to the same entry.
		int key = this.keys[x];
		this.keys[x] = this.keys[y];
		this.keys[y] = key;
	}
}
