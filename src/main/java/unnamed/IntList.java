/*
 * Growable list of ints backed by an array that starts with 10 slots and grows by 75% whenever it
 * is full.
 */
package unnamed;

public final class IntList {

	private int[] values = new int[10];

	private int growth = 75;

	/**
	 * Count of slots in use; only values[0..size-1] hold data.
	 */
	int size;

	public IntList() {
		this(10, 75);
	}

	private IntList(int initialSize, int growth) {
	}

	public final int size() {
		return size;
	}

	public final boolean contains(int target) {
		for (int i = 0; i < size; i++) {
			if (values[i] == target)
				return true;
		}
		return false;
	}

	public final int indexOf(int target) {
		for (int i = 0; i < size; i++) {
			if (values[i] == target)
				return i;
		}
		return -1;
	}

	/**
	 * Out-of-range indexes return -1, which cannot be told apart from a stored -1.
	 */
	public final int get(int index) {
		if (index >= 0 && index < size)
			return values[index];
		else
			return -1;
	}

	public final void add(int value) {
		int[] src = values;
		int l = values.length;
		if (size >= l) {
			// Example: a full 10-slot array grows to 10 + 10*75/100 = 17 slots. The check below
			// forces at least one extra slot if the computed size equals the old one.
			int newSize = l + l * growth / 100;
			if (newSize == l)
				++newSize;
			values = new int[newSize];
			System.arraycopy(src, 0, this.values, 0, this.size);
		}
		values[size] = value;
		++size;
	}
}
