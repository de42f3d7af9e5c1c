package unnamed;

final class RankComparator implements Comparer {
	/**
	 * Orders by key and, on a tie, by value. Entries whose key fields are null throw.
	 */
	public final int compare(Object a, Object b) {
		RankEntry entryB = (RankEntry) a;
		RankEntry entryA = (RankEntry) b;
		int result = entryB.key.compareTo(entryA.key);
		if (result == 0)
			result = entryB.value.compareTo(entryA.value);
		return result;
	}

}
