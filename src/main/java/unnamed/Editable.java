package unnamed;

/**
 * An item whose text is typed through a T9KeyMapper.
 */
public interface Editable {
	/** Returns the input mode code (see T9KeyMapper.modeCode). */
	int getInputMode();
}
