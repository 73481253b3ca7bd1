package unnamed;

final class BoundsCalculator {
	public Score[] entries;
	private int[] xs, ys;
	private Rect bounds;
	private final Sprite owner;
	
	BoundsCalculator(Sprite owner){
		this.owner = owner;
	}
	
	public final Rect getBounds(){
		// Bounds are computed once and cached; later changes to entries are not reflected.
		if(bounds == null){
			// Each entry contributes two x and two y values, its near and far edges, hence twice
			// the length.
			this.xs = new int[entries.length << 1];
			this.ys = new int[entries.length << 1];
			
			//iterate through each entry
			for(int i = 0, j = entries.length << 1, k; i < j; i += 2){
				final Score SCORE = entries[i / 2];
				Bounds frame = Sprite.getFrameRects(owner)[SCORE.index];
				
				this.xs[k = i + 0] = SCORE.offset;
				this.xs[k + 1] = SCORE.offset + frame.width;
				this.ys[k] = SCORE.total;
				this.ys[k + 1] = SCORE.total + frame.height;
			}
			
		    final int[] xs = this.xs, ys = this.ys;
		    
		    // With no entries the extremes stay at their sentinels, giving an overflowed width and
		    // height.
		    int minx = Integer.MAX_VALUE, miny = minx, maxx = Integer.MIN_VALUE, maxy = maxx;
	
		    for(int i = 0, j, y, x; i < (j = xs.length); i ++){
		    	minx = Math.min(minx, x = xs[i]);
		    	maxx = Math.max(maxx, x);
		    	
		    	miny = Math.min(miny, y = ys[i]);
		    	maxy = Math.max(maxy, y);
		    }
		
		    //nab the difference and put it in the rect
		    this.bounds = new Rect(minx, miny, maxx - minx, maxy - miny);
		}
	    
	    return bounds;
	}
}
