/*
 * Sorts a Sortable in place with a partitioning quicksort driven by isBefore and swap.
 */
package unnamed;

public final class Sorter
{

	//
	// fields
	//

	private Sortable data;


	//
	// constructors
	//

	private Sorter(Sortable data)
	{
		this.data = data;
	}

	public static void sort(Sortable data)
	{
		// An empty Sortable calls sortRange(0, -1), which returns at once.
		if (data == null || !data.isSortable()) return; // not applicable
		Sorter sorter = new Sorter(data);
		sorter.sortRange(0,sorter.data.getSize()-1);
	}


	//
	// methods
	//

	private void sortRange(int low, int high)
	{
		// Recurses on the left part and loops on the right part, so only one side adds stack
		// depth.
		for( ; low < high; ) {

			int loIndex = low - 1, hiIndex = high + 1;
			int pivot = low;

			while (loIndex < hiIndex) {
				loIndex++;
				while (this.data.isBefore(loIndex, pivot)) {
					loIndex++;
				}
				while (this.data.isBefore(pivot, --hiIndex));
				if (loIndex < hiIndex) this.data.swap(loIndex, hiIndex);
			}

			sortRange(low, hiIndex);
			low = hiIndex + 1;
		}
	}
}
