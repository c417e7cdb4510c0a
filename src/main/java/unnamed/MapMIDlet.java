package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// Loads the three map layers from the jar and shows them on the MapCanvas, with UpdateThread
// keeping each layer's items in view, and a Command for each display option and Exit.
public final class MapMIDlet extends MIDlet implements CommandListener {
    public final MapCanvas canvas = new MapCanvas(Display.getDisplay(this));
    public final Command outlines = new Command("Outlines", Command.SCREEN, 1);
    public final Command thinLines = new Command("Thin lines", Command.SCREEN, 2);
    public final Command paths = new Command("Paths", Command.SCREEN, 3);
    public final Command exit = new Command("Exit", Command.EXIT, 4);

    public MapMIDlet() {
        RouteMap routeMap = new RouteMap("/map/lines.dat", "/map/lines.str", true);
        canvas.routeMap = routeMap;
        canvas.areaLayer = new AreaLayer("/map/areas.dat", "/map/areas.str", false);
        canvas.pointLayer = new PointLayer("/map/points.dat", "/map/points.str", false);
        canvas.centerX = routeMap.originX + routeMap.extentX / 2;
        canvas.centerY = routeMap.originY + routeMap.extentY / 2;
        canvas.addCommand(outlines);
        canvas.addCommand(thinLines);
        canvas.addCommand(paths);
        canvas.addCommand(exit);
        canvas.setCommandListener(this);
        new UpdateThread(canvas).start();
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exit) {
            destroyApp(true);
            notifyDestroyed();
            return;
        }
        if (command == outlines)
            canvas.wireframe = !canvas.wireframe;
        else if (command == thinLines)
            ((RouteMap)canvas.routeMap).useLines = !((RouteMap)canvas.routeMap).useLines;
        else
            canvas.skipType6 = !canvas.skipType6;
        canvas.dirty = true;
        canvas.repaint();
    }
}
