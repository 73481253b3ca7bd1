package unnamed;

/** Additional class for time stores and parsing */
public final class Seconds
{
	/** The constant value for one second in millis */
	public static final int ONE_SECOND = 1*1000;
	
	public static final int TWO_SECONDS = 2*1000;	

	public static final int THREE_SECONDS = 3*1000;

	/** Static initializer */
	static
	{
		// Runs once when the class loads; the result is unused.
		parseSeconds("0.1");
	}

	/** Parses second values from strings
	 *  seconds can have decimal number */
	public static int parseSeconds(String seconds)
	{
		String positive = seconds;

		boolean negative = false;
		if (positive.startsWith("-"))
		{
			negative = true;
			positive = positive.substring(1);
		}

		int deci = 0;
		int seci = positive.lastIndexOf('.');
		if (seci >= 0)
		{
			String dec = positive.substring(seci + 1);
			seconds = positive.substring(0, seci);
			// An empty integer part, as in ".5", makes parseInt throw.
			seci = Integer.parseInt(seconds);

			// Convert up to three fraction digits to millis
			int p = 100;
			// Only three fraction digits count, truncated: "1.2345" gives 1234, "0.05" gives 50.
			for (int i = 0; p > 0 && i < dec.length(); ++i, p /= 10)
			{
				deci += p*(dec.charAt(i) - '0');
			}
		}
		else
		{
			seci = Integer.parseInt(positive);
		}

		// Adjust signs
		if (negative)
		{
			deci = -deci;
			seci = -seci;
		}

		// "-1.5" gives -1500: sign is applied to both parts.
		return seci*1000 + deci;
	}

	/** Converts seconds to millis */
	public static int toMillis(int seconds)
	{
		return seconds * 1000;
	}

	/** Round millis to nearest seconds */
	public static int toSeconds(int millis)
	{
		// A negative remainder rounds down past half a second: -1600 gives -2, -1500 gives -1.
		int round = (millis % 1000) >= 500 ? 1 : (millis % 1000) < -500 ? -1 : 0;
		return (millis / 1000) + round;
	}
}
