/*
 * Integer geometry helpers for polygons given as parallel x and y arrays. It offers a
 * point-in-triangle test, a split of a closed vertex ring into two chains that share their
 * endpoints, removal of one vertex, and a search for the index of the smallest value.
 */
package unnamed;

public abstract class Geometry
{    
    /**
     * The cheap bounding-box test runs first. Then the point must be on the inner side of each of
     * the three edges, and points lying on an edge count as inside.
     */
    public static boolean containsPoint(final int px, final int py, final int ax, final int ay, final int bx, final int by, final int cx, final int cy) {
        return px >= min3(ax, bx, cx) && px <= max3(ax, bx, cx) && py >= min3(ay, by, cy) && py <= max3(ay, by, cy) && (sameSide(px, py, ax, ay, bx, by, cx, cy) && sameSide(px, py, bx, by, ax, ay, cx, cy)) && sameSide(px, py, cx, cy, ax, ay, bx, by);
    }

    // True if (px, py) and (ax, ay) lie on the same side of the line through (bx, by) and (cx, cy)
    private static boolean sameSide(final int px, final int py, final int ax, final int ay, final int bx, final int by, final int cx, final int cy) {
        // Each cross product is computed in int. The cast widens the first factor, so the sign
        // test multiplies in long. A zero result means the point is on the line and counts as the
        // same side.
        return (long)((px - bx) * (cy - by) - (cx - bx) * (py - by)) * ((ax - bx) * (cy - by) - (cx - bx) * (ay - by)) >= 0L;
    }

    // Splits a closed polygon into the vertices from start to end and from end back round to start
    public static int[][][] splitRing(final int[] xs, final int[] ys, final int start, final int end) {
        // With 6 vertices, start 4 and end 1, the first chain takes 6-4+1+1 = 4 vertices (indices
        // 4, 5, 0, 1). The second takes 6-4+2 = 4 vertices (indices 1, 2, 3, 4), so both chains
        // include start and end.
        int firstLength;
        if (end < start) {
            firstLength = xs.length - start + end + 1;
        }
        else {
            firstLength = end - start + 1;
        }
        final int secondLength = xs.length - firstLength + 2;
        final int[][] first = new int[2][firstLength];
        final int[][] second = new int[2][secondLength];
        for (int i = 0; i < firstLength; ++i) {
            final int index = (start + i) % xs.length;
            first[0][i] = xs[index];
            first[1][i] = ys[index];
        }
        for (int j = 0; j < secondLength; ++j) {
            final int index = (end + j) % xs.length;
            second[0][j] = xs[index];
            second[1][j] = ys[index];
        }
        return new int[][][] { first, second };
    }

    /**
     * skip must be a valid index. Otherwise nothing is skipped and the copy runs past the shorter
     * arrays and throws.
     */
    public static int[][] removeVertex(final int[] xs, final int[] ys, final int skip) {
        final int[] remainingX = new int[xs.length - 1];
        final int[] remainingY = new int[ys.length - 1];
        int count = 0;
        for (int i = 0; i < xs.length; ++i) {
            if (i != skip) {
                remainingX[count] = xs[i];
                remainingY[count] = ys[i];
                ++count;
            }
        }
        return new int[][] { remainingX, remainingY };
    }

    /**
     * Ties keep the earliest index because the comparison is strict. An empty array throws when
     * values[0] is read.
     */
    public static int indexOfMin(final int[] values) {
        int minIndex = 0;
        int minValue = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (values[i] < minValue) {
                minIndex = i;
                minValue = values[i];
            }
        }
        return minIndex;
    }

    private static int min3(final int a, final int b, final int c) {
        return Math.min(Math.min(a, b), c);
    }

    private static int max3(final int a, final int b, final int c) {
        return Math.max(Math.max(a, b), c);
    }
}
