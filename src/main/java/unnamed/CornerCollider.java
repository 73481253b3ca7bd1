package unnamed;

/***
 * Circular colliders placed at the four corners of a rectangle.
 */
public final class CornerCollider extends Point {
	public int x, y;
	private int radius;
	/** Reciprocal of the side x, scaled by 10^12: a screen scale is side pixels times size. */
	public int size;
	public Vector2 corners[];
	
	private static int diffX;
	private static int diffY;
	private static int radii;	
	
	public CornerCollider(int x, int y, int radius) {		
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.size = (int) (1000000000000L / x);
		corners = new Vector2[4];
		// Centres are inset by radius from each corner of a rectangle from (0, 0) to (x, y).
		corners[0] = new Vector2(radius, radius);
		corners[1] = new Vector2(x-radius, radius);
		corners[2] = new Vector2(radius, y-radius);
		corners[3] = new Vector2(x-radius, y-radius);
	}
		
	/**
	 * @param body the body to test
	 * @return true if the body's position is within the radius of any corner
	 */
	public final boolean hitTest(Body body ) {
		diffX	= body.position.x;
    	diffY	= body.position.y;
		// Distances are compared squared, which avoids a square root.
		radii	= FixedMath.square(radius);
		for (int i=0; i<corners.length; i++) {		
			if(FixedMath.distanceSquared(diffX, diffY, corners[i].x, corners[i].y) < radii)
				return true;
		}
		return false;
	}	
}
