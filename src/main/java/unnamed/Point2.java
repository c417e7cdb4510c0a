/*
 * Mutable pair of int coordinates, x and y.
 */
package unnamed;

public final class Point2 {
    public int x, y;
}
