/*
 * Creates sound players from a stream and MIME type through the Mobile Media API Manager,
 * rethrowing a MediaException as a MusicException with the same message.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class PlayerFactory {
    private PlayerFactory() {
    }


    public static SoundPlayer createAudioPlayer(InputStream stream, String mimeType) throws IOException, MusicException {
        try {
            return new SoundPlayer(Manager.createPlayer(stream, mimeType));
        } catch (MediaException e) {
            throw new MusicException(e.getMessage());
        }
    }
}
