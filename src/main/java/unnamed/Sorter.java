package unnamed;

public final class Sorter
{

	//
	// fields
	//

	private Grid data;


	//
	// constructors
	//

	private Sorter(Grid data)
	{
		this.data = data;
	}

	public static void sort(Grid data)
	{
		if (data == null || !data.isFull()) return; // not applicable
		Sorter sorter = new Sorter(data);
		sorter.sortRange(0,sorter.data.getSize()-1);
	}


	//
	// methods
	//

	private void sortRange(int low, int high)
	{
		for( ; low < high; ) {

			int loIndex = low - 1, hiIndex = high + 1;
			int pivot = low;

			while (loIndex < hiIndex) {
				loIndex++;
				while (this.data.isSet(loIndex, pivot)) {
					loIndex++;
				}
				while (this.data.isSet(pivot, --hiIndex));
				if (loIndex < hiIndex) this.data.setAt(loIndex, hiIndex);
			}

			sortRange(low, hiIndex);
			low = hiIndex + 1;
		}
	}
}
