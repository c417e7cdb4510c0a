/*
 * Draws typed map segments and indexed polylines through a Transform and answers geometric queries
 * on them. Segments come from the inherited items list and are drawn by type in drawShapes, which
 * layers type 6, then 4, then 1, so type 1 ends on top. Polylines live in the inherited xs/ys
 * arrays, split by the per-polyline counts, and are located by summing earlier counts. Lines are
 * either one-pixel drawLine calls or filled quads from drawThickLine, chosen by useLines, and
 * scale shrinks the quad width. nearestSegment and intersects work in 20.12 fixed point on the
 * untransformed coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RouteMap extends BaseLayer {
    /**
     * When true, every stroke is a plain one-pixel line and the outline pass in drawLayer is
     * skipped.
     */
    public boolean useLines = false;
    /**
     * Divisor of the thickness in drawThickLine, so a larger scale gives thinner quads.
     */
    public int scale = 1;

    public static final class Segment {
        public int x1, y1; /* 20.12 fixed point */
        public int x2, y2; /* 20.12 fixed point */
        /**
         * Matched against the layer types 1, 4 and 6 in drawLayer; segments of any other type are
         * never drawn.
         */
        public byte type;
        public short id;
    }

    public final Segment newSegment() {
        return new Segment();
    }

    /**
     * Returns the segment whose distance is strictly below minDist and smallest, or null if none
     * is; on a tie the earlier segment in items wins because the test is strict.
     */
    public final Segment nearestSegment(final int x, final int y, int minDist) {
        Segment min = null;
        for (int i = 0; i < items.size(); i++) {
            final Segment p = (Segment)items.elementAt(i);
            final int d = distanceToSegment(x, y, p.x1, p.y1, p.x2, p.y2);

            if (d < minDist) {
                min = p;
                minDist = d;
            }
        }
        return min;
    }

    public RouteMap(final String resourcePath, final String stringsPath, final boolean hasHeader) {
        super(resourcePath, stringsPath, hasHeader);
        // Starts with no highlighted polyline, since drawShapes only draws selected when it is
        // zero or more.
        selected = -1;
    }

    private void drawLayer(final Graphics g, final Transform t, final int type) {
        int c;
        // Each known type maps to a fixed colour; any other type returns before drawing anything.
        switch (type) {
            case 1: c = 0xff_60_00; break;
            case 4: c = 0xff_ff_a0; break;
            case 6: c = 0xff_ff_ff; break;
            default: return;
        }

        // With useLines set, the first pass draws every segment in its colour; otherwise it draws a
        // wider black line under every segment so the coloured pass leaves a dark outline.
        for (int i = 0; i < items.size(); i++) {
            final Segment p;
            if ((p = (Segment)items.elementAt(i)).type == type) {
                final short x1 = t.transformX(p.x1), x2 = t.transformX(p.x2);
                final short y1 = t.transformY(p.y1), y2 = t.transformY(p.y2);
                if (x1 != x2 || y1 != y2)
                    g.setColor(useLines ? c : 0x00_00_00);
                if (useLines)
                    g.drawLine(x1, y1, x2, y2);
                else
                    drawThickLine(g, x1, y1, x2, y2, 1.6d);
            }
        }

        // Second pass draws the coloured line at thickness 1 over the 1.6 black pass, leaving a
        // 0.6 border on the quad's sides.
        if (! useLines) {
            for (int i = 0; i < items.size(); i++) {
                final Segment p;
                if ((p = (Segment)items.elementAt(i)).type == type) {
                    final short x1 = t.transformX(p.x1), x2 = t.transformX(p.x2);
                    final short y1 = t.transformY(p.y1), y2 = t.transformY(p.y2);
                    if (x1 != x2 || y1 != y2)
                        g.setColor(c);
                    drawThickLine(g, x1, y1, x2, y2, 1d);
                }
            }
        }

    }

    /**
     * Approximates atan2(y, x) using a linear ratio per half-plane. It is exact on the axes and
     * diagonals: x=1,y=0 gives 0; x=1,y=1 gives pi/4; x=0,y=1 gives pi/4 + pi/4 = pi/2; x=-1,y=0
     * gives 3pi/4 + pi/4 = pi. Both inputs zero would divide 0 by 0, which drawThickLine rules out
     * first.
     */
    private static double computeAngle(final double y, final double x) {
        final double quarterPi = Math.PI / 4;
        final double threePi4 = 3 * quarterPi;
        final double absY = Math.abs(y);
        double result;
        if (x >= 0)
            result = quarterPi - quarterPi * ((x - absY) / (x + absY));
        else
            result = threePi4 - quarterPi * ((x + absY) / (absY - x));
        if (y < 0)
            return - result;
        else
            return result;
    }

    /* line thickness is in 10,000th's */
    private void drawThickLine(final Graphics g, final int x1, final int y1, final int x2, final int y2, final double thickness) {
        final double dx = x2 - x1, dy = y2 - y1;
        // A zero-length segment has no direction, so nothing is drawn.
        if (dx == 0.0d && dy == 0.0d)
            return;
        final double angle = computeAngle(dy, dx);
        // Half-width in pixels: for example thickness 1.6 with scale 20000 gives 1.6 / 20000 *
        // 10000 = 0.8 on each side of the centre line.
        final double offsetGain = thickness / scale * 10_000d;
        // Offsets run perpendicular to the line, a quarter turn from its direction.
        final double angle2 = angle + (Math.PI / 2d);
        final double quadY = Math.sin(angle2) * offsetGain;
        final double quadX = Math.cos(angle2) * offsetGain;

        final int p1x = (int)(x1 + quadX);
        final int p1y = (int)(y1 + quadY);
        final int p2x = (int)(x1 - quadX);
        final int p2y = (int)(y1 - quadY);
        final int p3x = (int)(x2 + quadX);
        final int p3y = (int)(y2 + quadY);
        final int p4x = (int)(x2 - quadX);
        final int p4y = (int)(y2 - quadY);
        // The two triangles share the p2-p3 diagonal and together fill the quad around the
        // segment.
        g.fillTriangle(p1x, p1y, p2x, p2y, p3x, p3y);
        g.fillTriangle(p3x, p3y, p4x, p4y, p2x, p2y);
    }

    /**
     * The caller sets the colour; an index outside counts draws nothing.
     */
    private void drawPolyline(final Graphics g, final Transform t, final short index) {
        if (index < 0 || index >= counts.length)
            return;
        int offset = 0;
        for (int i = 0; i < index; i++)
            offset += counts[i];

        short x1 = 0, y1 = 0;
        for (int i = 0; i < counts[index]; i++) {
            final short x2 = t.transformX(xs[offset]);
            final short y2 = t.transformY(ys[offset]);
            // The first point only seeds x1/y1; each later point draws from the previous one.
            if (i > 0) {
                if (useLines)
                    g.drawLine(x1, y1, x2, y2);
                else
                    drawThickLine(g, x1, y1, x2, y2, 1.0);
            }
            x1 = x2; y1 = y2;
            offset++;
        }
    }

    public final void drawShapes(final Graphics g, final Transform t, final boolean skipType6) {
        if (!skipType6) {
            drawLayer(g, t, 6);
        }
        drawLayer(g, t, 4);
        drawLayer(g, t, 1);

        // Polyline highlights are drawn last so they sit above all segment layers.
        if (selected >= 0) {
            g.setColor(0xff_00_00);
            drawPolyline(g, t, selected);
        }
        if (crossing != null) {
            g.setColor(0xff_00_00);
            drawPolyline(g, t, crossing.start);
            drawPolyline(g, t, crossing.end);
            g.setColor(0xff_00_00);
            // A 7 by 7 marker spanning 3 pixels either side of the transformed crossing point.
            g.fillRoundRect(t.transformX(crossing.point.x) - 3, t.transformY(crossing.point.y) - 3, 7, 7, 2, 2);
        }
    }

    public final void drawItems(final Graphics g, final Transform t) {
    }

    private int distanceToSegment(final int px, final int py, final int x1, final int y1, final int x2, final int y2) {
        // Direction is cut to whole units so the dot product below stays within int range, with
        // px-x1 still in 20.12.
        final int dx = (x2 - x1) >> 12;
        final int dy = (y2 - y1) >> 12;
        // ak is the projection parameter scaled so 4096 means the far endpoint; values at or
        // beyond 0 or 4096 clamp to the nearer endpoint. A segment under one whole unit on both
        // axes counts as its first endpoint.
        final int ak = dx == 0 && dy == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        if (ak <= 0)
            return manhattan(px, py, x1, y1);
        else if (ak >= 4096)
            return manhattan(px, py, x2, y2);
        else
            return manhattan(px, py, (4096 - ak) * (x1 >> 12) + ak * (x2 >> 12), (4096 - ak) * (y1 >> 12) + ak * (y2 >> 12));
    }

    /* tests two polylines for intersection, and stores the intersection point
     * of the *first* two crossing line segments found. returns true if and
     * only if the polylines intersect (within a small tolerance). */
    public final boolean intersects(final int i1, final int i2, final Point2 intersection) {
        // Each start offset is the sum of the point counts of all earlier polylines.
        int off1 = 0, off2 = 0;
        for (int i = 0; i < i1; i++)
            off1 += counts[i];
        for (int i = 0; i < i2; i++)
            off2 += counts[i];

        final Point2 p1 = new Point2(), p2 = new Point2();
        final Point2 p3 = new Point2(), p4 = new Point2();

        // A polyline with fewer than two points has no segments, so the result is false and
        // intersection is left untouched.
        for (int i = 1; i < counts[i1]; i++) {
            p1.x = xs[off1 + i - 1];
            p1.y = ys[off1 + i - 1];
            p2.x = xs[off1 + i];
            p2.y = ys[off1 + i];

            for (int j = 1; j < counts[i2]; j++) {
                p3.x = xs[off2 + j - 1];
                p3.y = ys[off2 + j - 1];
                p4.x = xs[off2 + j];
                p4.y = ys[off2 + j];

                if (segmentIntersection(p1, p2, p3, p4, intersection)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean segmentIntersection(final Point2 p1, final Point2 p2, final Point2 p3, final Point2 p4, final Point2 result) {
        // Cross product of the two directions, with each coordinate shifted down 8 bits first so
        // the products fit in an int.
        final int d = ((((p2.x - p1.x) >> 8) * ((p4.y - p3.y) >> 8)) - (((p2.y - p1.y) >> 8) * ((p4.x - p3.x) >> 8)));
        // Dropping 8 more bits makes s and t come out scaled by 256; a cross product under 256
        // counts as parallel and reports no hit.
        final int e = d >> 8;
        if (e == 0)
            return false;

        final int f = (((p1.y - p3.y) >> 8) * ((p4.x - p3.x) >> 8)) - (((p1.x - p3.x) >> 8) * ((p4.y - p3.y) >> 8));
        // s is the position along p1-p2, where 0 is p1 and 256 is p2.
        final int s = f / e;

        final int g = (((p1.y - p3.y) >> 8) * ((p2.x - p1.x) >> 8)) - (((p1.x - p3.x) >> 8) * ((p2.y - p1.y) >> 8));
        final int t = g / e;

        /* both parameters lie within their segments, with a small tolerance */
        if ((s > -5 && s < 261) && (t > -5 && t < 261)) {
            // Example: s=128 puts the result halfway between p1 and p2.
            result.x = p1.x + (((p2.x - p1.x) * s) >> 8);
            result.y = p1.y + (((p2.y - p1.y) * s) >> 8);
            return true;
        }
        return false;
    }
}
