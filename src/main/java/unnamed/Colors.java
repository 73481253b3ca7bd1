package unnamed;

/**This is a class of instances for Color RGB values
 *
 */
public final class Colors {
	private static int rgb(int r, int g, int b){
	    return (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
	}
		
	/**Parses a number string into a data Integer
	 * 
	 * @param str The number string
	 * @return The number, parsed
	 * @throws NumberFormatException If the string is not a valid number
	 */
	private static Integer parseNumber(String str) throws NumberFormatException {
		int radix = 10, i = 0;
		boolean neg = false;

		//Check whether the number is negative
		if(str.startsWith("-")){
			neg = true;
			i++;
		}

		//Check radix of parse
		if(str.startsWith("0x", i) || str.startsWith("0X", i)){
			radix = 16;
			i += 2;
		}
		else if(str.startsWith("#", i)){
			radix = 16;
			i ++;
		}
		else if(str.startsWith("0", i) && str.length() > 1 + i){
			radix = 8;
			i ++;
		}

		// A sign after the prefix, as in "0x-5", is rejected here.
		if(str.startsWith("-", i)) throw new NumberFormatException("Negative sign in wrong position");

		Integer large = null;
		//Rebuild the string to accommodate for sign placement
		try{
			// A value like "80000000" in base 16 overflows a positive int; the retry parses with
			// the sign attached so the minimum negative value still succeeds.
			large = Integer.valueOf(str.substring(i), radix);
			if(neg) large = new Integer(-large.intValue());
		}catch(NumberFormatException nfe) {
			str = (neg) ? new String("-" + str.substring(i)) : str.substring(i);
			large = Integer.valueOf(str, radix);
		}

		return large;
	}
	
	private Colors() {}
	
	public static final int WHITE = rgb(255, 255, 255);
	public static final int BLACK = rgb(0, 0, 0);
	
	/**Takes in a color string and converts it to an RGB int value; essentially string to int
	 * 
	 * @param hex A String value formatted like a number
	 * @return An int value of the string parsed
	 */
	public static int parseColor(String hex){
		// Masks each channel so any alpha bits or negative input are dropped; "#FF00FF80" yields
		// 0x00FF80 (the low three bytes).
		int color = parseNumber(hex).intValue();		
		return rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
	}
	
	public static int[] gradient(int begin, int end, int count){
		int[] parts = new int[count];
		
		//check for trivial sizes
		switch(parts.length){
			case 0: return parts;
			case 1: parts[0] = begin; return parts;
		}		//from begin to end
		
		int min = begin, max = end;
		
		//both defined by ARGB
		int minA = min >>> 24;
	    int minR = (min >>> 16) & 0xFF;
	    int minG = (min >>> 8) & 0xFF;
	    int minB = min & 0xFF;
	    int maxA = max >>> 24;
	    int maxR = (max >>> 16) & 0xFF;
	    int maxG = (max >>> 8) & 0xFF;
	    int maxB = max & 0xFF;

	    // Channel deltas are kept as 8.8 fixed point; e.g. 0 to 255 over 3 steps gives (255<<8)/2
	    // = 32640 per step.
	    int divA = ((maxA - minA) << 8) / (parts.length - 1);
	    int divR = ((maxR - minR) << 8) / (parts.length - 1);
	    int divG = ((maxG - minG) << 8) / (parts.length - 1);
	    int divB = ((maxB - minB) << 8) / (parts.length - 1);

	    int light = minA << 8;
	    int lightR = minR << 8;
	    int lightG = minG << 8;
	    int lightB = minB << 8;
	    
	    int b, c, d, e;
	    // The ends are set exactly so rounding in the fixed-point steps never shifts the first or
	    // last color.
	    parts[0] = min;
	    parts[parts.length - 1] = max;
	    
	    for(b = 1; b < (parts.length - 1); ++ b){
	    	light += divA; lightR += divR; lightG += divG; lightB += divB;
	        c = (light << 16) & 0xFF000000;
	        d = (lightR << 8) & 0x00FF0000;
	        e = lightG & 0x0000FF00;
	        // Blue is shifted down by 8 to drop its fraction; the other channels are masked after
	        // shifting into place.
	        parts[b] = c | d | e | (lightB >>> 8);
	    }
		
		return parts;
	}
}
