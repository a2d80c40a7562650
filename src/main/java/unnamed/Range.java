package unnamed;

/**
 * Start and end index of the positions shown to the user.
 */
final class Range {
	
	public int start = 0;
	public int end = 0;
	
	public Range (ThumbnailView ignored) {}
	
}
