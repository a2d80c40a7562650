package unnamed;

/**
 * Holds an item array with the id of the first record read; the MobileOperations argument is
 * not stored.
 */
final class IndexedItems {

    public final Entity[] items;
    public final int firstRecordId;

    public IndexedItems(final MobileOperations mo, final int firstRecordId, final Entity[] items) {
        this.firstRecordId = firstRecordId;
        this.items = items;
    }
}
