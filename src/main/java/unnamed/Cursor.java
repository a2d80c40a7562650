package unnamed;

final class Cursor
{

	//
	// fields
	//

	public int row = 0;
	public int column = 0;


	//
	// constructors
	//

	public Cursor(TextListView owner)
	{
	}
}
