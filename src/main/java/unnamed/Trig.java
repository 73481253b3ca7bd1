/*
 * Integer trigonometry on whole degrees: angles are folded into 0..359 and reduced to a
 * quarter-turn table lookup. sinOffset and cosOffset scale a length by the result with integer
 * division, which rounds toward zero, and asinDegrees searches the same table.
 */
package unnamed;

public final class Trig {
    // Sine of 0..90 degrees, scaled by 10000
    private static final short[] sineTable = {0, 175, 349, 523, 698, 872, 1045, 1219, 1392, 1564, 1736, 1908, 2079, 2250, 2419, 2588, 2756, 2924, 3090, 3256, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6157, 6293, 6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455, 9511, 9563, 9613, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9903, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 10000};


    /**
     * angle must be 0..90; sinOffset and cosOffset fold every other angle into that range first.
     */
    private static int sineLookup(int angle) {
        short s;

        if (angle == 90) {
            s = sineTable[90];
        } else {
            s = sineTable[angle];
        }
        return s;
    }


    /**
     * For example length 200 at 210 degrees: 210 - 180 = 30, the entry 5000 is negated, and 200 *
     * -5000 / 10000 = -100; the long product keeps large lengths from overflowing int.
     */
    public static int sinOffset(int length, int angle) {
        while (angle < 0) {
            angle += 360;
        }
        while (angle >= 360) {
            angle -= 360;
        }

        int sine;
        if (angle <= 90) {
            sine = sineLookup(angle);
        } else if (angle <= 180) {
            sine = sineLookup(180 - angle);
        } else if (angle <= 270) {
            sine = -sineLookup(angle - 180);
        } else {
            sine = -sineLookup(360 - angle);
        }
        return (int) (((long) sine * (long) length) / 10000L);
    }


    /**
     * For example length 200 at 120 degrees: 120 - 90 = 30 gives -5000, so the result is -100.
     */
    public static int cosOffset(int length, int angle) {
        while (angle < 0) {
            angle += 360;
        }
        while (angle >= 360) {
            angle -= 360;
        }
        int cosine;
        if (angle <= 90) {
            cosine = sineLookup(90 - angle);
        } else if (angle <= 180) {
            cosine = -sineLookup(angle - 90);
        } else if (angle <= 270) {
            cosine = -sineLookup(270 - angle);
        } else {
            cosine = sineLookup(angle - 270);
        }

        return (int) (((long) cosine * (long) length) / 10000L);
    }


    /**
     * Returns the dot product of the two normalized vectors, so the result reflects only their
     * directions, on whatever scale Vector2.normalized uses.
     */
    public static int compareByDistance(Vector2 first, Vector2 second) {
        return Vector2.dot(first.normalized(), second.normalized());
    }


    // Smallest whole angle whose cosine is at most |value|; mirrored for negative values
    public static int asinDegrees(int value) {

        int negative = (value < 0) ? 1 : 0;
        int abs = Math.abs(value);
        int index = 0;
        // For example value 5000: the search moves past larger cosines up to index 60, where the
        // entry at 30 (5000) is not greater, so 60 is returned, and -5000 gives 120; any value of
        // 10000 or more returns 0.
        for (; index < 90 && sineLookup(90 - index) > abs; index++) ;

        if (negative != 0) {
            return 180 - index;
        }
        return index;
    }
}
