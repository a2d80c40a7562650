package unnamed;

/**
 * A grid of elements that may be set independently.
 */
public interface Grid {

	/** returns the number of elements in each of the two dimensions */
	public int getSize();
	
	public boolean isFull();
	
	public boolean isSet(int x, int y);
	
	public void setAt(int x, int y);
	
}
