/*
 * Keeps the polygons in view as Entry objects in the inherited items Vector and serves hit tests,
 * labels and fills over them. hitTest finds the first ring holding a point. drawItems places each
 * label at its ring's first vertex. drawShapes maps every vertex through the Transform, then
 * outlines the ring or hands it to PolygonFiller, in Vector order, so later items paint over
 * earlier ones.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Polygon-only layer: each item carries n vertices and is rendered as a filled
// polygon or as an outline.
public final class AreaLayer extends BaseLayer {
    public final Entry createEntry() { return new Entry(); }

    /**
     * Even-odd crossing test: j runs one step ahead of i and wraps to 0, so each pass checks edge
     * i to j, and every edge straddling the horizontal line through y that crosses it left of x
     * flips inside. For the square (0,0),(10,0),(10,10),(0,10) and point (5,5), the straddling
     * edges lie at x=10 and x=0, and only x=0 is left of 5, so the result is true; an empty ring
     * gives false.
     */
    private static boolean pointInPolygon(int x, int y, int[] px, int[] py) {
        int n = px.length, j = 0;
        boolean inside = false;
        for (int i = 0; i < n; i++) {
            if (++j == n) j = 0;
            if ((py[i] < y && py[j] >= y) || (py[j] < y && py[i] >= y)) {
                // The straddle test makes py[j] differ from py[i], so the divisor is never zero,
                // and the long product keeps large spans from overflowing int.
                if (px[i] + (long)(y - py[i]) * (px[j] - px[i]) / (py[j] - py[i]) < x) inside = !inside;
            }
        }
        return inside;
    }

    /**
     * fx and fy use the same untransformed coordinates as Entry.xs and Entry.ys; the first match
     * in Vector order wins, and null means no ring holds the point.
     */
    public final Entry hitTest(int fx, int fy) {
        for (int i = 0; i < this.items.size(); i++) {
            Entry e = (Entry)this.items.elementAt(i);
            if (pointInPolygon(fx, fy, e.xs, e.ys)) return e;
        }
        return null;
    }

    public AreaLayer(String resourcePath, String stringsPath, boolean hasHeader) {
        super(resourcePath, stringsPath, hasHeader);
        this.selected = -1;
    }

    public final void drawItems(Graphics graphics, Transform transform) {
        graphics.setColor(0x000000);
        int x = 0;
        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            Entry e = (Entry)items.elementAt(i);
            x = transform.transformX(e.xs[0]);
            y = transform.transformY(e.ys[0]);
            String name = readString(e.index);
            if (name != null) graphics.drawString(name, x, y, 0);
        }
    }

    public final void drawShapes(Graphics graphics, Transform transform, boolean wireframe) {
        // lastType caches the type whose color is current, so setColor runs only when the type
        // changes; the red highlight sets it to -1, making the next item pick its color again.
        byte lastType = 0;
        for (int i = 0; i < this.items.size(); i++) {
            Entry e = (Entry)this.items.elementAt(i);
            if (e.index == this.selected) {
                graphics.setColor(0xFF0000); lastType = -1;
            } else if (lastType != e.type) {
                switch (e.type) {
                    case 31: case 50: case 64: case 65: case 72:
                        graphics.setColor(0x0000FF); break;
                    case 19: case 8: case 12: case 26:
                    case 4: case 5:
                        graphics.setColor(0xA0A0A0); break;
                    case 30:
                        graphics.setColor(0x50C050); break;
                    case 11: case 25: case 10:
                        graphics.setColor(0xA06060); break;
                    case 7: case 14:
                        graphics.setColor(0x707070); break;
                    case 24: case 23:
                        graphics.setColor(0x00C000); break;
                    default:
                        graphics.setColor(0xFFD0D0);
                }
                lastType = e.type;
            }
            int[] tx = new int[e.xs.length];
            int[] ty = new int[e.ys.length];
            for (int j = 0; j < e.xs.length; j++) {
                tx[j] = transform.transformX(e.xs[j]);
                ty[j] = transform.transformY(e.ys[j]);
            }
            if (wireframe) {
                for (int j = 1; j < e.xs.length; j++)
                    graphics.drawLine(tx[j-1], ty[j-1], tx[j], ty[j]);
                graphics.drawLine(tx[0], ty[0], tx[e.xs.length-1], ty[e.xs.length-1]);
            } else {
                PolygonFiller.fillPolygon(graphics, tx, ty);
            }
        }
    }

    /**
     * One visible polygon: parallel vertex arrays, its item ordinal in the layer tables (used for
     * its label and selection) and its type, which picks the color.
     */
    public static final class Entry {
        public int[] xs, ys;
        public short index;
        public byte type;
    }
}
