/*
 * fillPolygon runs triangulate on the input ring; when triangulate splits a ring it pushes both
 * halves and returns, and fillPolygon keeps popping and triangulating halves until the stack is
 * empty, so no recursion is used. Each half is pushed as its y array then its x array.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;

// Fills simple polygons by ear-clipping them into triangles (splitting the ring
// when another vertex lies inside the ear) and having each Graphics
// implementation's .fillTriangle method do the actual raster part.
public final class PolygonFiller {
    public static void fillPolygon(Graphics graphics, int[] px, int[] py) {
        Stack stack = new Stack();
        triangulate(graphics, px, py, stack);
        while (!stack.isEmpty()) triangulate(graphics, (int[])stack.pop(), (int[])stack.pop(), stack);
    }

    private static void triangulate(Graphics graphics, int[] px, int[] py, Stack stack) {
        while (px.length > 2) {
            int v = Geometry.indexOfMin(px);
            int n = (v + 1) % px.length;
            // n and p are the neighbours of v around the ring, wrapping at both ends.
            int p = (v > 0) ? v - 1 : px.length - 1;
            int k = -1;
            // A three-vertex ring is filled without searching; larger rings look for other
            // vertices inside triangle v, n, p and keep the one with the smallest x as k.
            boolean foundReflex = (px.length > 3);
            if (foundReflex) {
                int bestX = -1;
                foundReflex = false;
                for (int j = 0; j < px.length; j++) {
                    if (j != v && j != n && j != p) {
                        if (Geometry.containsPoint(px[j], py[j], px[v], py[v], px[n], py[n], px[p], py[p])) {
                            if (!foundReflex || px[j] < bestX) { bestX = px[j]; k = j; foundReflex = true; }
                        }
                    }
                }
            }
            if (!foundReflex) {
                fillTriangle(graphics, px[v], py[v], px[n], py[n], px[p], py[p]);
                // Dropping v leaves a ring one vertex shorter, and the loop stops at two vertices,
                // so a square yields two triangles.
                int[][] r = Geometry.removeVertex(px, py, v);
                px = r[0]; py = r[1];
            } else {
                int[][][] parts = Geometry.splitRing(px, py, v, k);
                int[][] p0 = parts[0]; int[][] p1 = parts[1];
                stack.push(p1[1]); stack.push(p1[0]);
                stack.push(p0[1]); stack.push(p0[0]);
                return;
            }
        }
    }

    private static void fillTriangle(Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
}
