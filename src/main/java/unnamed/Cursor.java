/*
 * Holds a mutable x/y position, both starting at zero.
 */
package unnamed;

final class Cursor
{

	//
	// fields
	//

	public int x = 0;
	public int y = 0;


	//
	// constructors
	//

	public Cursor(TextListView owner)
	{
	}
}
