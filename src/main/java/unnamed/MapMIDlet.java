package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Loads the three map layers from the jar and shows them on the MapCanvas, with UpdateThread
// keeping each layer's items in view.
public final class MapMIDlet extends MIDlet {
    public final MapCanvas canvas = new MapCanvas(Display.getDisplay(this));

    public MapMIDlet() {
        RouteMap routeMap = new RouteMap("/map/lines.dat", "/map/lines.str", true);
        canvas.routeMap = routeMap;
        canvas.areaLayer = new AreaLayer("/map/areas.dat", "/map/areas.str", false);
        canvas.pointLayer = new PointLayer("/map/points.dat", "/map/points.str", false);
        canvas.centerX = routeMap.originX + routeMap.extentX / 2;
        canvas.centerY = routeMap.originY + routeMap.extentY / 2;
        new UpdateThread(canvas).start();
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
