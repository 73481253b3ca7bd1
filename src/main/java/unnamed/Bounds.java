/*
 * Plain holder of a rectangle's position and size, each starting at zero.
 */
package unnamed;

final class Bounds {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    Bounds(Sprite sprite) {
    }
}
