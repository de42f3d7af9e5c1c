/*
 * Lets an int test be passed as an object, with accept giving the verdict.
 */
package unnamed;

public interface IntFilter
{
	// 对一个整数决定是否接受
	public abstract boolean accept(int i);
}
