package unnamed;

/**The Rectangle class; specifies an area
 *
 */
public final class Rect {
	private int x, y; //corner of the rectangle
	public int width, height; //extent of the rectangle
	
	/**Creates an empty rectangle at 0,0 with 0,0 extent*/
	public Rect() { this(0, 0, 0, 0); }
	
	/**Creates a rectangle with a given corner and extent
	 * 
	 * @param x The x-coordinate of the corner
	 * @param y The y-coordinate of the corner
	 * @param width How wide the sides.
	 * @param height How tall the sides.
	 */
	public Rect(int x, int y, int width, int height){
		this.x = x;
		this.y = y;
		this.width  = width;
		this.height = height;
	}

	/**Compares this rectangle with another to see if they're the same */
	public final boolean equals(Object other){
		if(other instanceof Rect){
			Rect bounds = (Rect)other;
			
			if(
				(this.x == bounds.x) &&
				(this.y == bounds.y) &&
				(this.width  == bounds.width) &&
				(this.height == bounds.height)
			)
				return true;
			// Only an exact match on corner and extent counts as equal; other types fall back to
			// identity.
			return false;
		}
		else return super.equals(other);
	}
	
	public final int hashCode(){
		// Folds all four fields so rectangles that are equal by equals also share a hash code.
		int PRIME = 23, hash = 7;
		
		hash = PRIME * hash + x;
		hash = PRIME * hash + y;
		hash = PRIME * hash + width;
		hash = PRIME * hash + height;
		
		return hash;
	}
	
	public final String toString(){
		return	getClass().getName() + "[" +
					"x=" + x +
				"," + "y=" + y +
				"," + "width=" + width +
				"," + "height=" + height +
				"]";
	}
}
