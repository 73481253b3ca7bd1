/*
 * Media exception subtype that music calls declare, with an optional message.
 */
package unnamed;

import javax.microedition.media.MediaException;

public final class MusicException extends MediaException  {
    public MusicException() {
    }

    public MusicException(String message) {
        super(message);
    }
}
