package unnamed;

/**
 * Holds a tile reference plus a position stored in 16 bits.
 */
public final class Placement
{
    public Point2 tile;
    public short x;
    public short y;
}
