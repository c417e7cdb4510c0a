/*
 * Polls canvas.dirty every 100 ms and, when it is set, rebuilds the line, point and area item
 * lists in turn, then asks for a repaint. Each layer stores all coordinates in flat xs and ys
 * arrays, with each item's counts[item] points stored together, so the line and area passes walk
 * them with a running pointIndex. Every rebuild waits for canvas.busy to clear and replaces items
 * while holding the canvas lock.
 */
package unnamed;

import java.util.Vector;

// Background thread that, whenever the canvas is marked dirty, rebuilds each
// layer's items Vector with only the items in view: line segments with either end
// in view, points in view, and areas with at least one vertex in view.
public final class UpdateThread extends Thread {
    public MapCanvas canvas;
    public RouteMap lineLayer;
    public AreaLayer areaLayer;
    public PointLayer pointLayer;

    /**
     * Layer references are taken from the canvas once, here.
     */
    public UpdateThread(MapCanvas canvas) {
        this.lineLayer = canvas.routeMap;
        this.areaLayer = canvas.areaLayer;
        this.pointLayer = canvas.pointLayer;
        this.canvas = canvas;
    }
    private void updateLines() {
        Vector visible = new Vector(100, 50);
        int pointIndex = 0;
        for(int item = 0; item < lineLayer.types.length; item++) {
            if(this.canvas.skipType6 && lineLayer.types[item] == 6) {
                // Skipped items still advance pointIndex by their point count, so later items stay
                // aligned with their coordinates.
                pointIndex += lineLayer.counts[item];
            }
            else {
                for(int j = 0; j < lineLayer.counts[item]; j++) {
                    // Segments join only consecutive points within one item: counts {3,2} cover
                    // points 0 to 4 and give segments 0-1, 1-2 and 3-4, never 2-3.
                    if(j > 0) {
                        int x1 = lineLayer.xs[pointIndex - 1];
                        int y1 = lineLayer.ys[pointIndex - 1];
                        int x2 = lineLayer.xs[pointIndex];
                        int y2 = lineLayer.ys[pointIndex];
                        if(this.canvas.isInView(x1, y1) || this.canvas.isInView(x2, y2)) {
                            RouteMap.Segment segment = this.lineLayer.newSegment();
                            segment.type = lineLayer.types[item];
                            segment.id = (short)item;
                            segment.x1 = x1;
                            segment.y1 = y1;
                            segment.x2 = x2;
                            segment.y2 = y2;
                            visible.addElement(segment);
                        }
                    }

                    ++pointIndex;
                }
            }
        }

        // The new Vector is built aside and swapped in only once the canvas is not busy, and under
        // the canvas's lock, which paint holds.
        while(canvas.busy) {
            try {
                sleep(10);
            }
            catch(Exception ignored) {
            }
        }

        synchronized(canvas) {
            // The old Vector is emptied before being replaced, so any reference to it held
            // elsewhere sees no items afterwards.
            this.lineLayer.items.removeAllElements();
            this.lineLayer.items = visible;
        }
    }

    private void updatePoints() {
        Vector visible = new Vector(10, 10);
        for(int i = 0; i < pointLayer.types.length; i++) {
            // The point layer is read as one coordinate per item, so xs[i] and ys[i] belong to
            // item i, and i also indexes its label.
            int x = pointLayer.xs[i];
            int y = pointLayer.ys[i];
            if(this.canvas.isInView(x, y)) {
                PointLayer.Entry entry = this.pointLayer.createEntry();
                entry.x = x;
                entry.y = y;
                entry.index = (short)i;
                visible.addElement(entry);
            }
        }
        while(canvas.busy) {
            try {
                sleep(10);
            }
            catch(Exception ignored) {
            }
        }

        synchronized(canvas) {
            this.pointLayer.items.removeAllElements();
            this.pointLayer.items = visible;
        }
    }

    private void updateAreas() {
        Vector visible = new Vector(10, 10);
        int pointIndex = 0;
        for(int item = 0; item < areaLayer.types.length; item++) {
            int start = pointIndex;
            boolean inView = false;
            for(int j = 0; j < areaLayer.counts[item]; j++) {
                int x = areaLayer.xs[pointIndex];
                int y = areaLayer.ys[pointIndex];
                if(this.canvas.isInView(x, y)) {
                    inView = true;
                    // Skip the rest of this area's vertices
                    pointIndex += areaLayer.counts[item] - j;
                    break;
                }

                ++pointIndex;
            }

            if(inView) {
                AreaLayer.Entry entry = this.areaLayer.createEntry();
                entry.type = areaLayer.types[item];
                entry.index = (short)item;
                entry.xs = new int[this.areaLayer.counts[item]];
                entry.ys = new int[this.areaLayer.counts[item]];
                for(int j = 0; j < areaLayer.counts[item]; j++) {
                    // All the area's vertices are copied from start, not only those in view, so
                    // the whole ring is drawn and hit-tested.
                    entry.xs[j] = areaLayer.xs[j + start];
                    entry.ys[j] = areaLayer.ys[j + start];
                }

                visible.addElement(entry);
            }
        }

        while(canvas.busy) {
            try {
                sleep(10);
            }
            catch(Exception ignored) {
            }
        }

        synchronized(canvas) {
            this.areaLayer.items.removeAllElements();
            this.areaLayer.items = visible;
        }
    }

    public final void run() {
        while(true) {
            if(canvas.dirty) {
                try {
                    // dirty is cleared before the rebuild, so a change made during it sets the
                    // flag again and triggers another pass.
                    this.canvas.dirty = false;
                    this.updateLines();
                    this.updatePoints();
                    this.updateAreas();
                    this.canvas.repaint();
                }
                catch(Exception e) {
                }
                // After a rebuild, dirty is checked again at once without sleeping.
                continue;
            }
            else {
                try {
                    sleep(100);
                }
                catch(Exception ignored) {
                }
            }
        }
    }
}
