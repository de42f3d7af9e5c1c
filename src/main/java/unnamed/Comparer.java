/*
 * An ordering callback: compare returns an int for two objects.
 */
package unnamed;

public interface Comparer {
    int compare(Object a, Object b);
}
