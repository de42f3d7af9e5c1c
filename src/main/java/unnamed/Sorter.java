package unnamed;

/**
 * Stable merge sort of a[from..to) with the given work array (at least as long as a).
 */
public final class Sorter {
    public static void sort(Object[] a, int from, int to, Comparer c, Object[] work) {
        if (to - from < 2) {
            return;
        }
        // >>> 1 halves without overflow even when from + to passes the int range.
        int mid = (from + to) >>> 1;
        sort(a, from, mid, c, work);
        sort(a, mid, to, c, work);
        int i = from;
        int j = mid;
        int k = from;
        while (i < mid && j < to) {
            // <= keeps equal elements in their first order
            if (c.compare(a[i], a[j]) <= 0) {
                work[k++] = a[i++];
            } else {
                work[k++] = a[j++];
            }
        }
        while (i < mid) {
            work[k++] = a[i++];
        }
        while (j < to) {
            work[k++] = a[j++];
        }
        // Only work[from..to) is used and copied back, so one work array serves every level.
        System.arraycopy(work, from, a, from, to - from);
    }
}
