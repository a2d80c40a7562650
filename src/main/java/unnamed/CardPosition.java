package unnamed;

/**
 * The position a card of a ThumbnailView is placed at.
 */
final class CardPosition {
	
	public int x = 0;
	public int y = 0;
	
	/**
	 * Both coordinates start at 0; the view argument is not stored.
	 */
	public CardPosition (ThumbnailView ignored) {}
	
}
