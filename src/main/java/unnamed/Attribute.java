package unnamed;

/** Data holder with two strings and two offsets */
final class Attribute
{
	/**
	 * Plain public fields with no checks; start and end hold whatever the caller sets.
	 */
	public String name, value;
	public int start, end;
}
