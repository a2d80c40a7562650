package unnamed;

/**
 * Holds an item array with a separate count; the MobileOperations argument is not stored.
 */
final class IndexedItems {

    public final Entity[] items;
    public final int count;

    public IndexedItems(final MobileOperations mo, final int count, final Entity[] items) {
        this.count = count;
        this.items = items;
    }
}
