/*
 * Wraps a javax.microedition.media Player, rethrowing any MediaException from realize, prefetch,
 * start or stop as a MusicException with the same message, and keeps its own state code.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {
    private Player player;
    /**
     * Codes follow the MIDP Player constants: 0 closed, 100 unrealized, 300 prefetched, 400
     * started. The code starts at 0, and realize leaves it unchanged.
     */
    private int state;

    public void realize() throws MusicException {
        try {
            this.player.realize();
        } catch (MediaException e) {
            throw new MusicException(e.getMessage());
        }
    }

    public void prefetch() throws MusicException {
        try {
            this.player.prefetch();
            this.state = 300;
        } catch (MediaException e) {
            throw new MusicException(e.getMessage());
        }
    }

    public void start() throws MusicException {
        try {
            this.player.start();
            this.state = 400;
        } catch (MediaException e) {
            throw new MusicException(e.getMessage());
        }
    }

    public void stop() throws MusicException {
        try {
            this.player.stop();
            this.state = 300;
        } catch (MediaException e) {
            throw new MusicException(e.getMessage());
        }
    }

    public void deallocate() {
        this.player.deallocate();
        this.state = 100;
    }

    public void close() {
        if (this.player != null) {
            this.player.close();
        }
        this.state = 0;
    }

    public int getState() {
        return this.state;
    }

    public void setLoopCount(int count) {
        this.player.setLoopCount(count);
    }

    public SoundPlayer(Player player) {
        this.player = player;
    }

    /**
     * Leaves player null: close tolerates that, but every other method needs a player.
     */
    public SoundPlayer() {
    }
}
