package unnamed;

/**
 * Marks where two lines cross: the indices of the two lines and the crossing point.
 */
public final class Placement
{
    public Point2 point;
    public short start;
    public short end;
}
