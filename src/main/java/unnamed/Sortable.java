package unnamed;

/**
 * Elements that Sorter puts in order, compared and swapped by their indexes.
 */
public interface Sortable {

	/** returns the number of elements */
	public int getSize();
	
	public boolean isSortable();
	
	/**
	 * True when the element at x must come before the one at y.
	 */
	public boolean isBefore(int x, int y);
	
	public void swap(int x, int y);
	
}
