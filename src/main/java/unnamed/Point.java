/*
 * Base holding two public integer coordinates and no behaviour.
 */
package unnamed;

public class Point {
	public int posX, posY;
}
