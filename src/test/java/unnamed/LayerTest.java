/*
 * Checks the layer classes and PolygonFiller directly on small fixtures. It covers reading a layer
 * and its strings, the crossing test between lines, the distance search for lines, the
 * point-in-area test and the filling of a non-convex polygon. Only the filling test starts the
 * emulator, for an Image to draw on.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.MapMIDletTest.M;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

// The rules under the map's jobs. test/split.* holds three lines: (0,0)-(100,0), and two upright
// lines at x = 101 and x = 104 from y = -50 to 50 (metres), with the layer (in the middle of an int)
// and its string table each split into a numbered part.
public class LayerTest {
    /**
     * Each test loads its own RouteMap, so items added or strings read in one test cannot affect
     * another.
     */
    static RouteMap lines() {
        return new RouteMap("/test/split.dat", "/test/split.str", true);
    }

    @Test
    public void readsALayerAndStringTableSplitIntoPartsAndStopsAtAMissingPart() {
        RouteMap lines = lines();
        assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {lines.originX, lines.originY, lines.extentX, lines.extentY});
        assertArrayEquals(new byte[] {1, 4, 6}, lines.types);
        assertArrayEquals(new short[] {2, 2, 2}, lines.counts);
        assertArrayEquals(new int[] {0, 100 * M, 101 * M, 101 * M, 104 * M, 104 * M}, lines.xs);
        assertArrayEquals(new int[] {0, 0, -50 * M, 50 * M, -50 * M, 50 * M}, lines.ys);
        // test/cut.dat holds one line of two points but only the first x, and has no further part.
        RouteMap cut = new RouteMap("/test/cut.dat", "/test/split.str", false);
        // Loading stops where the data runs out without raising an error: the second x, never
        // stored, stays 0.
        assertArrayEquals(new int[] {M, 0}, cut.xs);
        // The string table is read apart from the layer, so a cut layer still names its lines.
        assertEquals("Mill", cut.readString((short)2));
    }

    @Test
    public void readStringInAndOutOfOrderAndPastTheEnd() {
        RouteMap lines = lines();
        assertEquals("Elm", lines.readString((short)1));
        assertEquals("Mill", lines.readString((short)2));
        assertEquals("High", lines.readString((short)0));
        assertEquals("", lines.readString((short)3));
        // Reading index 1 again after index 0 shows that no read position is carried from one call
        // to the next.
        assertEquals("Elm", lines.readString((short)1));
    }

    @Test
    public void intersectsAllowsASmallToleranceAtASegmentsEnd() {
        RouteMap lines = lines();
        Point2 crossing = new Point2();
        assertTrue(lines.intersects(0, 1, crossing));
        assertEquals(101 * M, crossing.x, M / 2);
        assertEquals(0, crossing.y);
        assertFalse(lines.intersects(0, 2, new Point2()));
    }

    @Test
    public void nearestSegmentMeasuresToTheNearerEndBeyondASegmentAndToAZeroLengthOne() {
        RouteMap lines = lines();
        RouteMap.Segment segment = lines.newSegment();
        segment.x2 = 100 * M;
        lines.items.addElement(segment);
        // Each found and not-found pair of radii brackets the measured distance: between 9 and 11
        // m past the end at 100 m, and between 14 and 16 m for (-10, 5) m, before the segment's
        // start.
        assertSame(segment, lines.nearestSegment(110 * M, 0, 11 * M));
        assertNull(lines.nearestSegment(110 * M, 0, 9 * M));
        assertSame(segment, lines.nearestSegment(-10 * M, 5 * M, 16 * M));
        assertNull(lines.nearestSegment(-10 * M, 5 * M, 14 * M));
        RouteMap.Segment dot = lines.newSegment();
        // A zero-length segment at x = 200 m is still found 3 m away.
        dot.x1 = dot.x2 = 200 * M;
        lines.items.addElement(dot);
        assertSame(dot, lines.nearestSegment(203 * M, 0, 4 * M));
    }

    @Test
    public void hitTestFindsTheAreaAroundAPointButNotInItsNotch() {
        AreaLayer areas = new AreaLayer("/test/split.dat", "/test/split.str", true);
        AreaLayer.Entry l = areas.createEntry();
        // An L shape: arms 10 m thick along each axis, with the square from (10, 10) to (40, 40) m
        // left outside as its notch.
        l.xs = new int[] {0, 40 * M, 40 * M, 10 * M, 10 * M, 0};
        l.ys = new int[] {0, 0, 10 * M, 10 * M, 40 * M, 40 * M};
        areas.items.addElement(l);
        assertSame(l, areas.hitTest(5 * M, 30 * M));
        assertSame(l, areas.hitTest(30 * M, 5 * M));
        // (30, 30) m lies inside the bounding box but in the notch.
        assertNull(areas.hitTest(30 * M, 30 * M));
    }

    @Test
    public void fillPolygonLeavesTheNotchOfANonConvexPolygonEmpty() throws Exception {
        MapMIDletTest.start();
        Image image = Image.createImage(100, 100);
        Graphics g = image.getGraphics();
        g.setColor(0x000000);
        // An arrow whose vertex at (30, 50) points inwards, leaving a notch open to the right
        // between (90, 10) and (90, 90).
        PolygonFiller.fillPolygon(g, new int[] {10, 90, 30, 90, 10}, new int[] {10, 10, 50, 90, 90});
        int[] rgb = new int[100 * 100];
        image.getRGB(rgb, 0, 100, 0, 0, 100, 100);
        // Masking drops the alpha byte. Inside pixels must be black, and notch pixels the white
        // the new image started with.
        for (int[] inside : new int[][] {{20, 50}, {80, 14}, {80, 86}, {30, 40}})
            assertEquals(0x000000, rgb[inside[1] * 100 + inside[0]] & 0xffffff);
        for (int[] notch : new int[][] {{55, 38}, {70, 50}, {55, 62}})
            assertEquals(0xffffff, rgb[notch[1] * 100 + notch[0]] & 0xffffff);
    }
}
