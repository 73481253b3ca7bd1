package unnamed;

/**A 2D vector in fixed-point coordinate space.*/
public final class Vector2 {
	public int x, y;
	
	public Vector2(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	/**Inquires the scalar magnitude of the Vector2
	 * 
	 * @return The length of the Vector2
	 */
	public final int length(){
		// Components are fixed point, so each square uses mulFixed before the fixed-point square
		// root.
		return FixedMath.sqrt(FixedMath.mulFixed(x, x) + FixedMath.mulFixed(y, y));
	}
	
	/**Normalizes a vector
	 * 
	 * @return A unit vector in the Vector2's direction
	 */
	public final Vector2 normalized(){
		int d;
		// A zero-length vector returns zero instead of dividing by zero.
		if((d = length()) == 0) return new Vector2(0, 0);
		return new Vector2(FixedMath.divFixed(x, d), FixedMath.divFixed(y, d));
	}
	
	/**Scales a vector by a given scalar
	 * 
	 * @param scale The scalar to multiply the vector's components by.
	 */
	public final Vector2 scaleBy(int scale){
		// Unlike multiply, this changes the vector in place and returns it for chaining.
		x = FixedMath.mulFixed(x, scale);
		y = FixedMath.mulFixed(y, scale);
		return this;
	}
	
	/**Subtracts the components of two Vector2s.
	 * 
	 * @param a The first Vector2
	 * @param b The second vector2
	 * @return The difference of the two vectors
	 */
	public static Vector2 subtract(Vector2 a, Vector2 b){
		return new Vector2(a.x - b.x, a.y - b.y);
	}
	
	/**Multiplies a vector by a given scalar
	 * 
	 * @param a The vector to multiply
	 * @param factor The factor to scale the vector with
	 * @return The product of the scaled vector
	 */
	public static Vector2 multiply(Vector2 a, int factor){
		return new Vector2(FixedMath.mulFixed(a.x, factor), FixedMath.mulFixed(a.y, factor));
	}
	
	/**Inquires the dot product of two Vector2s
	 * 
	 * @param a The first vector
	 * @param b The second vector
	 * @return The dot product of these two vectors
	 */
	public static int dot(Vector2 a, Vector2 b){
		return FixedMath.mulFixed(a.x, b.x) + FixedMath.mulFixed(a.y, b.y);
	}
	
	public final String toString(){
		// The empty string forces string concatenation; a char plus int would add numerically.
		return '[' + "" + x + ", " + y + ']';
	}
}
