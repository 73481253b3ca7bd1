package jo.mrd.microedition.midlet;

import javax.microedition.midlet.MIDletStateChangeException;

/**This class represents an error when changing a Midlet's state.
 *
 */
public final class StateChangeException extends MIDletStateChangeException {}
