/*
 * Moving round piece: slowDown subtracts a friction step along the direction of motion, zeroes any
 * velocity component whose magnitude would fall under ten times Seconds.ONE_SECOND, then moves the
 * position by velocity times dt through FixedMath.mulFixed.
 */
package unnamed;

public class Body {
    public int radius;
    public int weight;
    public int type;
    public Vector2 velocity;
    public Vector2 position;

    private Body() {
    }

    public Body(int x, int y, int radius, int weight, int type) {
        this.velocity = new Vector2(0, 0);
        this.position = new Vector2(x, y);
        this.type = type;
        this.radius = radius;
        this.weight = weight;
    }

    public void slowDown(int dt, int damping) {
        // A zero velocity has no direction to normalize, so a resting piece is left untouched,
        // position included.
        if (velocity.x == 0 && velocity.y == 0) {
            return;
        }

        Vector2 dir;
        (dir = velocity.normalized()).scaleBy(damping);
        dir.scaleBy(dt);

        // A component that would drop below the threshold stops entirely
        velocity.x = (Math.abs(velocity.x) - Math.abs(dir.x) < Seconds.ONE_SECOND * 10) ? 0 : (velocity.x - dir.x);
        velocity.y = (Math.abs(velocity.y) - Math.abs(dir.y) < Seconds.ONE_SECOND * 10) ? 0 : (velocity.y - dir.y);

        position.x += FixedMath.mulFixed(velocity.x, dt);
        position.y += FixedMath.mulFixed(velocity.y, dt);
    }
}
