package unnamed;

/**
 * An entry of the search index: the id of a card and the priority of the
 * field it was indexed from (lower values come first).
 */
public final class IndexedId
{
	public final EntityId id;
	/**
	 * Compared with < by CardOrderComparator, so equal priorities put neither entry ahead.
	 */
	public final int priority;

	public IndexedId(EntityId id, int priority)
	{
		this.id = id;
		this.priority = priority;
	}
}
