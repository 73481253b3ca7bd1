/*
 * mulFixed rounds up when the dropped three digits are 500 or more, divFixed scales the dividend
 * before dividing, and sqrt steps whole units then runs ten Newton steps; the last product and
 * root live in shared static fields.
 */
package unnamed;

/** Fixed-point arithmetic with a scale factor of 1000. */
public final class FixedMath  {
    private static long lastSquare;
    private static int root;

    public static final int sqrt(int value) {
        int target = Math.abs(value);
        root = 0;
        // For 2500 (2.5) the squares 0, 1000 and 4000 stop this loop at root 2000.
        while(mulFixed(root, root) < target) {
            root += 1000;
        }
        if(mulFixed(root, root) == target) {
            return root;
        }
        // Newton iterations
        for(int index = 0; index < 10; ++index) {
            root -= divFixed(mulFixed(root, root) - target, root << 1);
        }
        return root;
    }

    public static final int mulFixed(long x, long y) {
        lastSquare = x * y;
        if(lastSquare % 1000L >= 500L) {
            lastSquare += 1000L;
        }
        return (int)(lastSquare / 1000L);
    }

    public static final int divFixed(long value, int divisor) {
        return (int)(value * 1000L / divisor);
    }

    public static final int square(long value) {
        return mulFixed(value, value);
    }

    public static final int distanceSquared(int x1, int y1, int x2, int y2) {
        return mulFixed(x2 - x1, x2 - x1) + mulFixed(y2 - y1, y2 - y1);
    }
}
