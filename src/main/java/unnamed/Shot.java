/*
 * Start and end points with frame and duration counts; the constructors keep nothing from the
 * table.
 */
package unnamed;

class Shot {
    Vector2 from;
    Vector2 to;
    int frames;
    int duration;

    private Shot(Table table, byte flag) {
    }

    Shot(Table table) {
        this(table, (byte) 0);
    }
}
