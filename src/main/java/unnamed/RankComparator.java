package unnamed;

final class RankComparator implements Comparer {
	/**
	 * Orders by key and, on a tie, by value. Entries whose key fields are null throw.
	 */
	public final int compare(Object a, Object b) {
		RankEntry first = (RankEntry) a;
		RankEntry second = (RankEntry) b;
		int result = first.key.compareTo(second.key);
		if (result == 0)
			result = first.value.compareTo(second.value);
		return result;
	}

}
