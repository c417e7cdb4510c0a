/*
 * Keeps the points in view in items; nearest finds the closest to a position by Manhattan
 * distance, and drawItems marks each with a square and label, crossing out the selected one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Point-only layer: each item is a single (x, y) with an index into the string
// table for its label.
public final class PointLayer extends BaseLayer {
    public final Entry createEntry() { return new Entry(); }

    public final Entry nearest(int fx, int fy, int maxDist) {
        Entry entry = null;
        Entry e;
        int dist;
        for (int i = 0; i < this.items.size(); i++) {
            e = (Entry)this.items.elementAt(i);
            // maxDist shrinks to each match, so the closest entry under the first bound wins and
            // ties keep the earlier one: with bound 10 and entries at 7 then 4, the one at 4 is
            // returned; none under 10 gives null.
            if ((dist = manhattan(e.x, e.y, fx, fy)) < maxDist) {
                entry = e;
                maxDist = dist;
            }
        }
        return entry;
    }

    public PointLayer(String resourcePath, String stringsPath, boolean hasHeader) {
        super(resourcePath, stringsPath, hasHeader);
        this.selected = -1;
    }

    public final void drawItems(Graphics g, Transform t) {
        g.setColor(0x000000);
        for (int i = 0; i < this.items.size(); i++) {
            Entry e = (Entry)this.items.elementAt(i);
            short x = t.transformX(e.x), y = t.transformY(e.y);
            g.fillRect(x - 1, y - 1, 3, 3);
            String label = readString(e.index);
            g.drawString(label, x + 4, y + 4, 0);
            if (e.index == this.selected) {
                g.drawLine(x - 3, y - 3, x + 3, y + 3);
                g.drawLine(x - 3, y + 3, x + 3, y - 3);
            }
        }
    }

    public final void drawShapes(Graphics g, Transform t, boolean wireframe) {}

    public static final class Entry {
        public int x, y;
        public short index;
    }
}
