package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Playable sound resource */
public final class SoundPlayer2
{
	private String mimeType;
	private String resource;

	private int loopCount = 1;
	private static boolean enabled = true;
	private static SoundPlayer2 current;

	private SoundPlayer player;

	/** Required hidden constructor */
	private SoundPlayer2()
	{
	}

	/** Static playable object creator */
	public static SoundPlayer2 create(String resource) throws IOException, MusicException
	{
		SoundPlayer2 sound = new SoundPlayer2();
		sound.resource = resource;
		sound.mimeType = "audio/midi";
		return sound;
	}

	/** Loads sound settings back from memory */
	public static boolean loadEnabled()
	{
		// The stored setting overrides the default; the current value is used if none is stored.
		enabled = PrefStore.getInstance().getBoolean("EXTSOUND", enabled);
		return enabled;
	}

	/** Enables or disables sound and stores the setting */
	public static void setEnabled(boolean enabled)
	{
		if (current != null)
		{
			if (enabled == false)
			{
				try
				{
					// Stop is called before the flag changes, while enabled is still true, or stop
					// would return early.
					current.stop();
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				current.start();
			}
		}

		SoundPlayer2.enabled = enabled;
		PrefStore.getInstance().putBoolean(SoundPlayer2.enabled, "EXTSOUND");
	}
	
	/** Sets loop count for the player */
	public final void setLoopCount(int count)
	{
		// -1 loops without end.
		loopCount = count;
	}
	
	/** Starts playing sounds */
	public final void start()
	{
		if (enabled == false)
		{
			return;
		}
		
		try
		{
			// Make sure that only this player is playing
			if (current != null)
			{
				// Stopping the current sound clears current, so the branch below always loads a
				// new player.
				current.stop();
			}

			if (current != this)
			{
				if (this.mimeType.equals("audio/midi"))
				{
					byte[] bytes = ResourceLoader.getInstance().readBytes(this.resource);
					ByteArrayInputStream stream = (bytes != null) ? new ByteArrayInputStream(bytes) : null;
					// A missing resource gives a null stream; the exceptions that follow are
					// swallowed and nothing plays.
					this.player = PlayerFactory.createAudioPlayer(stream, "audio/midi");
					this.player.realize();
					this.player.prefetch();
				}
				else if (this.mimeType.equals("audio/amr"))
				{
					// player is never created for this type, so this path throws and is silently
					// ignored.
					this.player.prefetch();
				}

				current = this;
				this.player.setLoopCount(this.loopCount);
			}
			else
			{
				// Realize again if needed, then prefetch
				if (this.player.getState() == 100)
				{
					this.player.realize();
				}
				this.player.prefetch();
			}

			this.player.start();
		}
		catch (Exception e)
		{
			// A player that failed before it became current is released, not left behind.
			if (current != this && this.player != null)
			{
				this.player.close();
				this.player = null;
			}
		}
	}

	/** Stops current playing please */
	public final void stop() throws MusicException
	{
		if (enabled == false)
		{
			// While sound is disabled stop does nothing, so the player keeps its resources.
			return;
		}
		else if (this.player == null)
		{
			return;
		}

		try
		{
			if (this.mimeType.equals("audio/midi"))
			{
				// MIDI players are fully released and rebuilt on the next start.
				this.player.stop();
				this.player.deallocate();
				this.player.close();
				this.player = null;
			}
			else if (this.mimeType.equals("audio/amr"))
			{
				this.player.stop();
			}

			current = null;
		}
		catch (Exception e)
		{
		}
	}
}
