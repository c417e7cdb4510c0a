/*
 * A 2D mapping in fixed point where 1048576 (1 << 20) means 1.0. transformX and transformY add the
 * offset, multiply by the scale and shift right by 20.
 */
package unnamed;

// 2D transform in 12.20 fixed point
public final class Transform
{
    public int scaleX;
    public int scaleY;
    public int skewX;
    public int skewY;
    public int offsetX;
    public int offsetY;
    
    public final void reset() {
        this.scaleY = 1048576;
        this.scaleX = 1048576;
        this.skewX = 0;
        this.skewY = 0;
        this.offsetY = 0;
        this.offsetX = 0;
    }
    
    public final void translate(int dx, int dy) {
        this.offsetX += dx;
        this.offsetY += dy;
    }
    
    public final void scale(int divisorX, int divisorY) {
        // Integer division, so a divisor of 2 turns 1048576 into 524288, which is 0.5.
        this.scaleX /= divisorX;
        this.skewY /= divisorY;
        this.skewX /= divisorX;
        this.scaleY /= divisorY;
    }
    
    public final short transformX(final int x) {
        // With scaleX 524288, x 10 and offsetX 6, the result is 524288 * 16 >> 20 = 8. The product
        // is an int, so at scale 1.0, x + offsetX must stay within ±2047.
        return (short)(this.scaleX * (x + this.offsetX) >> 20);
    }
    
    public final short transformY(final int y) {
        return (short)(this.scaleY * (y + this.offsetY) >> 20);
    }
}
