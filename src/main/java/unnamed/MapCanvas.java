package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// The map screen: draws the layers' items in view around a centre at a zoom, pans and zooms with
// the keys, and selects the item at the centre with FIRE; UpdateThread rebuilds the items in view
// whenever the view changes.
public final class MapCanvas extends ScreenCanvas {
    public RouteMap routeMap;
    public AreaLayer areaLayer;
    public PointLayer pointLayer;
    public boolean skipType6;
    public boolean wireframe;
    // Set while painting, so UpdateThread swaps the items in view only between paints.
    public volatile boolean busy;
    // Set on every change of view; UpdateThread clears it, rebuilds the items in view and repaints.
    public volatile boolean dirty = true;
    // The view's centre in map units (20.12 fixed point) and its zoom in map units per pixel.
    public int centerX;
    public int centerY;
    public int zoom = 8192;

    public MapCanvas(Display display) {
        super(display);
    }

    /**
     * Compares in map units: half the screen in pixels times zoom. On a 176-pixel screen at zoom
     * 8192, x must lie within 88 × 8192 units (176 metres) of the centre. The width is halved
     * before the multiply, so an odd width loses half a pixel.
     */
    public boolean isInView(int x, int y) {
        return Math.abs(x - centerX) <= getWidth() / 2 * zoom && Math.abs(y - centerY) <= getHeight() / 2 * zoom;
    }

    public synchronized void paint(Graphics g) {
        busy = true;
        super.paint(g);
        Transform t = new Transform();
        t.reset();
        // Shifts by half the screen in map units before scaling, so a map point lands at (x -
        // centerX) / zoom + width / 2 pixels.
        t.translate(getWidth() / 2 * zoom - centerX, getHeight() / 2 * zoom - centerY);
        t.scale(zoom, zoom);
        // drawThickLine's half-width is 10000 / scale pixels: about 2 near in, under 1 far out.
        routeMap.scale = 5000 + zoom / 8;
        // Areas go first, then lines, then the items, so each draws over the one before. The
        // crosshair goes last, over everything.
        areaLayer.drawShapes(g, t, wireframe);
        routeMap.drawShapes(g, t, skipType6);
        areaLayer.drawItems(g, t);
        pointLayer.drawItems(g, t);
        int x = getWidth() / 2, y = getHeight() / 2;
        g.setColor(0x000000);
        g.drawLine(x - 4, y, x + 4, y);
        g.drawLine(x, y - 4, x, y + 4);
        busy = false;
    }

    // Arrows move the view by a quarter of the screen; 1 zooms in and 3 zooms out, from 1 to 16
    // metres (4096 map units) a pixel.
    protected void keyPressed(int keyCode) {
        // Halving at 4096 stays at 4096, and doubling stops at 65536. The centre is kept, so zoom
        // works about the middle of the view.
        if (keyCode == KEY_NUM1)
            zoom = Math.max(zoom / 2, 4096);
        else if (keyCode == KEY_NUM3)
            zoom = Math.min(zoom * 2, 65536);
        else switch (getGameAction(keyCode)) {
            // A quarter of the screen in pixels times zoom: 44 pixels at zoom 8192 move the centre
            // 360448 units, or 88 metres.
            case UP: centerY -= getHeight() / 4 * zoom; break;
            case DOWN: centerY += getHeight() / 4 * zoom; break;
            case LEFT: centerX -= getWidth() / 4 * zoom; break;
            case RIGHT: centerX += getWidth() / 4 * zoom; break;
            // FIRE and other keys return before dirty is set, since the view does not change.
            case FIRE: select(); return;
            default: return;
        }
        // Set even when zoom was already at a limit, so a press there still starts a rebuild.
        dirty = true;
    }

    // Selects the nearest point within a few pixels of the centre, else the nearest line, else the
    // area around it, and shows its name; selecting a line that crosses the line selected before
    // marks the crossing.
    private void select() {
        // Six pixels in map units, so the pick radius is the same on screen at every zoom.
        int near = 6 * zoom;
        // Kept before the clear below so the crossing test can use the line selected before. It is
        // -1 when the last pick was a point, an area or nothing.
        short previous = routeMap.selected;
        // Every FIRE clears all three selections and any crossing, so a miss deselects and at most
        // one layer holds a selection.
        routeMap.selected = areaLayer.selected = pointLayer.selected = -1;
        routeMap.crossing = null;
        BaseLayer layer = null;
        PointLayer.Entry point = pointLayer.nearest(centerX, centerY, near);
        RouteMap.Segment segment = routeMap.nearestSegment(centerX, centerY, near);
        AreaLayer.Entry area = areaLayer.hitTest(centerX, centerY);
        // A point wins over a line, and a line wins over the area around it.
        if (point != null) {
            (layer = pointLayer).selected = point.index;
        } else if (segment != null) {
            (layer = routeMap).selected = segment.id;
            Placement crossing = new Placement();
            crossing.point = new Point2();
            // A line picked twice running is never crossed with itself.
            if (previous >= 0 && previous != segment.id && routeMap.intersects(previous, segment.id, crossing.point)) {
                crossing.start = previous;
                crossing.end = segment.id;
                routeMap.crossing = crossing;
            }
        } else if (area != null) {
            (layer = areaLayer).selected = area.index;
        }
        // Repainted before the Alert so the selection shows on the map behind it.
        repaint();
        if (layer != null)
            showScreen(display, new Alert(null, layer.readString(layer.selected), null, null), this);
    }
}
