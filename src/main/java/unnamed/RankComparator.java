package unnamed;

final class RankComparator implements Comparer {
	/**
	 * Orders by primary and, on a tie, by secondary. Entries whose key fields are null throw.
	 */
	public final int compare(Object a, Object b) {
		RankEntry entryB = (RankEntry) a;
		RankEntry entryA = (RankEntry) b;
		int result = entryB.primary.compareTo(entryA.primary);
		if (result == 0)
			result = entryB.secondary.compareTo(entryA.secondary);
		return result;
	}

}
