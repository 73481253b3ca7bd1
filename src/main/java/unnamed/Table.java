package unnamed;

import java.util.Random;
import java.util.Vector;
import jo.carrom.GameAssets;

/**
 * Computer opponent that plans a striker shot. It picks a striker position on the baseline and an
 * aim point, then sets posX, posY, radius and angle for the shot.
 */
public final class Table extends Cannon {
    
    private Random random = new Random();
    
    CarromGame game; //general information about the game
    
    private Body[] pieces; //all pieces on the board
    
    private int pieceCount; //number of game piece objects stored in the 'pieces' array
    
    private byte leftPocket; //which pocket to the computer's left
    private byte rightPocket; //which pocket to the computer's right
    private byte topPocket; //which pocket is on the far side of the board
    private byte bottomPocket; //which pocket is on the computer's side of the board
    
    private int level; //the computer's difficulty level
    
    private CoinInfo bestShot; //best direct shot from the baseline at the coin
    private CoinInfo secondShot; //best shot via a point along an edge
    private CoinInfo centerShot; //default shot when no others available
    
    private CoinInfo previousShot; //last shot taken
    
    private CoinInfo chosenShot; //ultimately chosen best shot
    
    private Vector2[] baselinePoints; //list of possible striker locations
    
    private CoinInfo[] candidateShots; //list of possible shots at coins
    
    private final int stepSize = FixedMath.divFixed(GameAssets.boardHeight, Seconds.toMillis(100)); //spacing of the striker positions on the baseline
    private int force = 0; //angle used to widen the search range along the baseline
    
    //scratch space for sub-computations
    private Vector2 rayDirection; //direction of the segment
    private Vector2 targetDirection; //direction from segment start to the tested position
    private Vector2 closestPoint; //point along the segment that's closest to the tested position
    private Vector2 closestOffset; //offset from closest point on the segment to the tested position
    
    
    public Table(int player, int handicapFactor, String cannonId, int level, CarromGame game) {
        
        super(player, handicapFactor, cannonId);
        
        this.game = game;
        this.level = level;
        
        // Level 0 searches the widest angle and level 2 the narrowest. Any other level leaves
        // force at 0.
        switch(level) {
            case 0:
                force = 50;
                break;
                
            case 1:
                force = 20;
                break;
                
            case 2:
                force = 5;
                break;
        }
        
        //set pocket information based on player's position
        //WARNING - assumes the pockets are ordered in a specific way;
        //if they aren't this won't work right
        switch(player) {
            
            // Players outside 0 to 3 leave all four pocket fields at 0.
            case 0:
                leftPocket = 3;
                rightPocket = 2;
                topPocket = 1;
                bottomPocket = 0;
                break;
                
            case 1:
                leftPocket = 2;
                rightPocket = 0;
                topPocket = 3;
                bottomPocket = 1;
                break;
                
            case 2:
                leftPocket = 0;
                rightPocket = 1;
                topPocket = 2;
                bottomPocket = 3;
                break;
                
            case 3:
                leftPocket = 1;
                rightPocket = 3;
                topPocket = 0;
                bottomPocket = 2;
                break;
        }
    }
    
    
    //compute the best shot (power, angle)
    public final void planShot() {
        
        //start from the default power
        radius = GameAssets.maxPower;
         
        //grab info on board for easier access
        pieces = game.pieces;
        // isClear and collectCandidates read these fields, so they must be refreshed before either
        // runs.
        pieceCount = game.pieceCount;
        
        //reset our strategies
        bestShot = null;
        secondShot = null;
        // Cleared so that a plan with no clear straight shot does not reuse the last plan's
        // candidates. centerShot is rebuilt by collectCandidates instead.
        candidateShots = null;
        
        //fill up a list of potential striker locations (points on the baseline)
        //that will be used to find a striker strategy
        Vector baseline = new Vector();
        // The loop stops only once clampPosition returns an x below the last accepted one. The
        // point added before the loop means baselinePoints is never empty. Entries accepted in the
        // loop never decrease in x, which the binary search in indexAt relies on.
        int end = -1;
        boolean keepGoing = true;
        int x = clampPosition(clampPosition(0, stepSize) + stepSize, stepSize);
        baseline.addElement(new Vector2(x + boardMargin, posY));
        while(keepGoing) {
            x = clampPosition(x, stepSize);
            keepGoing = end <= x;
            if(keepGoing) {
                baseline.addElement(new Vector2(x + boardMargin, posY));
                end = x;
                x += stepSize;
            }
        }
        baselinePoints = new Vector2[baseline.size()];
        baseline.copyInto(baselinePoints);

        //generate shots we want to consider
        collectCandidates();
        
        //evaluate each candidate
        if(candidateShots != null) {
            try {
                // An exception part way through leaves bestShot and secondShot with whatever was
                // recorded before it, and the choice below uses them as they are.
                evaluateCandidates();
            } catch(Exception e) {
                //keep whatever shots were found before the failure
            }
        }
        
        //use the direct shot unless the edge shot scores lower by at least 500
        if(bestShot != null && (secondShot == null || secondShot.evaluation > bestShot.evaluation - 500)) {
            
            // A lower evaluation is better, since the searches keep the smaller testVal.
            posX = baselinePoints[bestShot.strikePosition].x;
      	    posY = baselinePoints[bestShot.strikePosition].y;
      	    
            Seconds.parseSeconds("0.5");
            Seconds.parseSeconds("1.2");
            //scale the power by the shot's evaluation
            int injectRatio = 500;
            
            // Power grows with the evaluation: the factor is 1200 plus the fixed-point product of
            // 500 and the evaluation, applied to the default power set at the top.
            injectRatio = FixedMath.mulFixed(injectRatio, bestShot.evaluation);
            injectRatio = 1200 + injectRatio;
            radius = FixedMath.mulFixed(radius,injectRatio); 
            chosenShot = bestShot;            
            
        } else if(secondShot != null) {//use edge shot
        	
            posX = baselinePoints[secondShot.strikePosition].x;
      	    posY = baselinePoints[secondShot.strikePosition].y;
      	    
        	chosenShot = secondShot;
      	    
        } else if(centerShot != null) {//use default shot
            
            // centerShot is always created by collectCandidates, so this branch runs whenever
            // neither other shot exists. It strikes from the middle baseline point, for example
            // index 3 of 7.
            posX = baselinePoints[baselinePoints.length >> 1].x;
      	    posY = baselinePoints[baselinePoints.length >> 1].y;
      	    
            // An aim point behind the baseline is moved to the far edge: y 0 for side 2, the board
            // height for side 0.
            if(side == 2 && centerShot.shootPoint.y > posY) {
                centerShot.shootPoint.y = 0;
                
            } else if(side == 0 && centerShot.shootPoint.y < posY) {
                centerShot.shootPoint.y = game.boardSize.y;
            }
            
            // strikePosition must match posX and posY above, since getAimVector measures the aim
            // from this baseline point.
            centerShot.strikePosition = baselinePoints.length >> 1;
            chosenShot = centerShot;
        }
        
        
        //nudge the aim point when the same shot comes up again
        if(previousShot != null){    
          // A plan that repeats the previous one in every field gets a random nudge of under 50000
          // in each coordinate, so the same shot is not retried exactly. previousShot is left
          // unchanged in that case.
          if ((chosenShot.coin == previousShot.coin) & (chosenShot.pocket == previousShot.pocket) & (chosenShot.evaluation == previousShot.evaluation) & (chosenShot.strikePosition == previousShot.strikePosition) & (chosenShot.shootPoint.x == previousShot.shootPoint.x) & (chosenShot.shootPoint.y == previousShot.shootPoint.y))
          {
            chosenShot.shootPoint.x += random.nextInt()%50000;
            chosenShot.shootPoint.y += random.nextInt()%50000;
          }
          else
            previousShot = chosenShot;
        }
        else
          previousShot = chosenShot;
            	
        // chosenShot is set by one of the branches above whenever centerShot exists.
        if(chosenShot!=null){
          Vector2 strikeVector = Vector2.subtract(chosenShot.shootPoint, baselinePoints[chosenShot.strikePosition]);
          // angle is computed before the jitter below, so the jitter changes the aim used by
          // getAimVector but not angle.
          angle = Trig.compareByDistance(strikeVector, new Vector2(-100000, 0)) * -10;
          angle = Trig.asinDegrees(angle);
          //randomly jitter the aim point at lower levels
          if( Math.abs(random.nextInt()%(2 - (level - 1))) > 0 ){ 
        	  	chosenShot.shootPoint.x += random.nextInt()%((2 - (level - 1)) * 10000);
        	  	chosenShot.shootPoint.y += random.nextInt()%((2 - (level - 1)) * 10000);
          }
        }
    }
    
    
    //collect a set of candidate shots at the coins
    private void collectCandidates() {
        
        // Builds candidateShots from every clear straight line between a target piece and a
        // pocket. Builds centerShot aimed at the average position of all target pieces.
        Vector among = new Vector();
        // One array and one Shot are reused for every pocket test to avoid allocating each time.
        Shot[] collisions = new Shot[1];
        Shot testShot = new Shot(this);
        long avgX = 0L;
        long avgY = 0L;
        int count = 0;
        
        //iterate over all non-striker pieces
        for(int i = 1; i < pieceCount; i++) {
            
            //determine whether the piece is a potential target
            boolean include = false;
            // Index 0 is skipped; its radius is used below as the striker's. Type 3 pieces are
            // targets only when coinsPocketed is nonzero, and in mode 1 only when the other player's
            // score is below coinsPocketed. Team pieces are targets when coinsPocketed is below 8,
            // the queen is covered or queenPending is set. Other game modes include nothing.
            if(game.gameMode == 0) {
	            if(pieces[i].type == 3) {
	                include = coinsPocketed != 0;
	                
	            } else if(pieces[i].type == team) {
	                include = coinsPocketed < 8 || game.turnStrategy.isQueenCovered() || queenPending;
	                
	            } else { //other piece
	                include = false;
	            }
	            
	        } else if (game.gameMode == 1) {
	        	
	            if(pieces[i].type == 3) {
	            	
	                if(coinsPocketed != 0) {
	                    
	                    //compare against the other player's score
	                	int otherPlayer;
	                    // Assumes two players: any current player other than 0 is compared against
	                    // player 0.
	                    if(game.currentPlayer == 0) {
	                        otherPlayer = 1;
	                    } else {
	                       otherPlayer = 0;
	                    }
	                    
	                    include = game.players[otherPlayer].score < coinsPocketed;
	                    
	                } else { 
	                	include = false;
	                }
	                
	            } else if(pieces[i].type == team) { //piece on our "team"
	            	
	                include = coinsPocketed < 8 || game.turnStrategy.isQueenCovered() || queenPending;
	                
	            } else { //other piece
	                include = false; 
	            }
	        }
            
            
            //check each pocket for each potential target (straight shot only)
            if(include) {
                for(int j = 0; j < game.boardSize.corners.length; j++) {
                    
                    //add straight shot
                    testShot.from = pieces[i].position;
                    testShot.to = game.boardSize.corners[j];
                    testShot.frames = pieces[i].radius;
                    // duration holds the target index so that isClear ignores the target itself.
                    // frames sets the path width to the target's radius.
                    testShot.duration = i;
                    collisions[0] = testShot;
                    if(isClear(collisions)) {
                        
                        CoinInfo next = new CoinInfo(this);
                        next.coin = i;
                        next.pocket = j;
                        next.shootPoint = new Vector2(0, 0);
                        
                        //compute shot for token
                        int tangent = game.pieces[i].radius + game.pieces[0].radius;
                        int distanceToPocket = distance(game.pieces[i].position, game.boardSize.corners[j]);
                        
                        //orientation depends on the pocket
                        int unitTangentComponent = FixedMath.sqrt(FixedMath.divFixed(FixedMath.square(tangent), FixedMath.square(distanceToPocket) + Seconds.ONE_SECOND))
                                * (((j == 1) || (j == 3)) ? -1 : 1);
                        // The offset from the target is an x part, negative for pockets 1 and 3,
                        // and that x part times the slope to the pocket. This keeps the shoot
                        // point on the line through the target and the pocket.
                        int unitAxialComponent = FixedMath.mulFixed(distanceToPocket, unitTangentComponent);
                        
                        //finally, can compute shooting point
                        int shootPointX = unitTangentComponent + game.pieces[i].position.x;
                        int shootPointY = unitAxialComponent + game.pieces[i].position.y;
                        
                        next.shootPoint.x = shootPointX;
                        next.shootPoint.y = shootPointY;
                        
                        among.addElement(next);
                    }
                }
                
                //accumulate positions for the centroid
               	count++;
                // The sums are long so that many positions add without int overflow. Every
                // included piece counts, even one with no clear pocket.
                avgX += pieces[i].position.x;
                avgY += pieces[i].position.y;
            }
        }
                       
        //default shot aims at the centroid of the target pieces
        centerShot = new CoinInfo(this);
        
        // With no included pieces, the shoot point keeps what CoinInfo starts with, and no
        // division by a zero count happens.
        if(count > 0) {
            centerShot.shootPoint = new Vector2((int) (avgX / count), (int) (avgY / count));
        }
        
        // candidateShots stays null when no clear straight line was found, which planShot checks
        // before evaluating.
        if(among.size() > 0) {
            
            candidateShots = new CoinInfo[among.size()];
            among.copyInto(candidateShots);
        }
    }
    
    
    //go through all candidate shots and find the best points on the baseline to strike from
    //tracks the best direct shot and the best shot via a point along an edge
    private void evaluateCandidates() {
        
        // For each candidate, bestShot keeps the best clear direct strike and secondShot the best
        // clear strike via an edge point. These Shot objects and arrays are reused for every test.
        Shot[] collisions1 = new Shot[1];
        Shot[] collisions2 = new Shot[2];
        Shot shotWall = new Shot(this);
        Shot shotPoint = new Shot(this);
        Shot shotCoin = new Shot(this);
        shotWall.frames = GameAssets.sizeSmall;
        shotPoint.frames = shotCoin.frames = GameAssets.sizeSmall;
        
        //for each candidate specified by the pocket and coin to hit
        for(int i = 0; i < candidateShots.length; i++) {
            
            CoinInfo next = candidateShots[i];
            Vector2 target = new Vector2(0, 0);
            
            // distance returns a slope, so target.x is where the line from the pocket through the
            // shoot point crosses the baseline: x = shootPoint.x + (posY - shootPoint.y) / slope.
            int unitStrikeAxial = distance(game.boardSize.corners[next.pocket], next.shootPoint);
            int strikeZ = posY - next.shootPoint.y;
            int unitStrikeTangent = interpolate(0, 0, strikeZ, unitStrikeAxial);
            
            //XY version of target position
            target.x = unitStrikeTangent + next.shootPoint.x;
            target.y = posY;
            
            //side pocket with the coin clear of the baseline
            boolean bankShot = !((next.pocket != leftPocket && next.pocket != rightPocket)
                    || (side != 0 || pieces[next.coin].position.y <= posY + GameAssets.sizeSmall + GameAssets.gapMedium)
                    && (side != 2 || pieces[next.coin].position.y >= posY - GameAssets.sizeSmall - GameAssets.gapMedium)
                    && (side != 3 || pieces[next.coin].position.x <= posX + GameAssets.sizeSmall + GameAssets.gapMedium)
                    && (side != 1 || pieces[next.coin].position.x >= posX - GameAssets.sizeSmall - GameAssets.gapMedium));
            
            //test for a straight shot
            if(bankShot) {
                
                // A direct strike is tried only for a left or right pocket when the coin lies more
                // than sizeSmall + gapMedium past the baseline: further in +y for side 0, -y for
                // side 2, +x for side 3 and -x for side 1.
                shotWall.duration = next.coin;
                shotWall.to = next.shootPoint;
                
                //where along the baseline the sweet spot is; roughly where to start looking
                int optimum = indexAt(target, 0, baselinePoints.length - 1);
                shotWall.from = baselinePoints[optimum];
                collisions1[0] = shotWall;
                
                //if this shot works, take it straight away
                if(isClear(collisions1)) {
                    
                    int testVal = Trig.compareByDistance(Vector2.subtract(next.shootPoint, shotWall.from), Vector2.subtract(next.shootPoint, game.boardSize.corners[next.pocket]));
                    // Created lazily with Integer.MAX_VALUE, so the first clear shot always
                    // replaces it.
                    if(bestShot == null) {
                        bestShot = new CoinInfo(this);
                        bestShot.evaluation = Integer.MAX_VALUE;
                    }
                    if(testVal < bestShot.evaluation) {
                        bestShot.coin = next.coin;
                        bestShot.evaluation = testVal;
                        bestShot.pocket = next.pocket;
                        // The candidate's shootPoint object is shared, not copied, so later
                        // changes to chosenShot.shootPoint change it too.
                        bestShot.shootPoint = next.shootPoint;
                        bestShot.strikePosition = optimum;
                    }
                    
                } else {
                    
                    //inclusive range of points along the baseline to consider
                    int leftEnd = (optimum <= 0 ? 0 : Integer.MIN_VALUE);
                    int rightEnd = (optimum >= baselinePoints.length - 1 ? baselinePoints.length - 1 : Integer.MAX_VALUE);
                    
                    //turn the strike line by the search angle to find where it meets the baseline
                    if(leftEnd == Integer.MIN_VALUE) {
                        // The left end rotates by -force for sides 0 and 1 and by +force
                        // otherwise. The right end uses the opposite sign, so the range opens on
                        // both sides of optimum.
                        int sideSign = (side == 0 || side == 1) ? -1 : 1;
                        int recoilX = Trig.cosOffset(unitStrikeTangent, sideSign * force) - Trig.sinOffset(strikeZ, sideSign * force);
                        int recoilZ = Trig.sinOffset(unitStrikeTangent, sideSign * force) + Trig.cosOffset(strikeZ, sideSign * force);
                        
                        int recoilHypotenuse = distance(new Vector2(0, 0), new Vector2(recoilX, recoilZ));
                        // A zero-length rotated line gives no crossing, so the whole half from
                        // index 0 is searched.
                        if(recoilHypotenuse == 0) {
                            leftEnd = 0;
                        } else {
                            
                            // indexAt compares x only, so the trial point's y does not affect the
                            // index.
                            int baselineDistance = posY;
                            
                            //get point along recoil vector for this distance
                            int interpolatedRecoilX = interpolate(recoilX, recoilZ, baselineDistance, recoilHypotenuse);
                            
                            //translate this vector out to the baseline coordinates
                            Vector2 trialPoint = new Vector2(interpolatedRecoilX + next.shootPoint.x, baselineDistance + next.shootPoint.y);
                            
                            // indexAt returns an index within its bounds, so leftEnd <= optimum <=
                            // rightEnd holds.
                            int trialIndex = indexAt(trialPoint, 0, optimum);
                            leftEnd = trialIndex;
                        }
                    }
                    
                    if(rightEnd == Integer.MAX_VALUE) {
                        int sideSign = (side == 0 || side == 1) ? 1 : -1;
                        int recoilX = Trig.cosOffset(unitStrikeTangent, sideSign * force) - Trig.sinOffset(strikeZ, sideSign * force);
                        int recoilZ = Trig.sinOffset(unitStrikeTangent, sideSign * force) + Trig.cosOffset(strikeZ, sideSign * force);
                        
                        int recoilHypotenuse = distance(new Vector2(0, 0), new Vector2(recoilX, recoilZ));
                        if(recoilHypotenuse == 0) {
                            rightEnd = baselinePoints.length - 1;
                        } else {
                            
                            int baselineDistance = posY;
                            
                            int interpolatedRecoilX = interpolate(recoilX, recoilZ, baselineDistance, recoilHypotenuse);
                            
                            Vector2 trialPoint = new Vector2(interpolatedRecoilX + next.shootPoint.x, baselineDistance + next.shootPoint.y);
                            
                            int trialIndex = indexAt(trialPoint, optimum, baselinePoints.length - 1);
                            rightEnd = trialIndex;
                        }
                    }
                    
                    //search outward along baseline until we find a clear origin point
                    int coinSteps = Math.max(optimum - leftEnd, rightEnd - optimum);
                    for(int j = 1; j <= coinSteps; j++) {
                        
                        //check point on right side
                        if(optimum + j <= rightEnd) {
                            
                            //check collision with all pieces
                            shotWall.from = baselinePoints[optimum + j];
                            collisions1[0] = shotWall;
                            if(isClear(collisions1)) {
                                
                                int testVal = Trig.compareByDistance(Vector2.subtract(next.shootPoint, shotWall.from), Vector2.subtract(next.shootPoint, game.boardSize.corners[next.pocket]));
                                if(bestShot == null) {
                                    bestShot = new CoinInfo(this);
                                    bestShot.evaluation = Integer.MAX_VALUE;
                                }
                                if(testVal < bestShot.evaluation) {
                                    bestShot.coin = next.coin;
                                    bestShot.evaluation = testVal;
                                    bestShot.pocket = next.pocket;
                                    bestShot.shootPoint = next.shootPoint;
                                    bestShot.strikePosition = optimum + j;
                                }
                                break;
                            }
                        }
                        
                        //check point on left side
                        if(optimum - j >= leftEnd) {
                            
                            //check collision with all pieces
                            shotWall.from = baselinePoints[optimum - j];
                            collisions1[0] = shotWall;
                            if(isClear(collisions1)) {
                                
                                int testVal = Trig.compareByDistance(Vector2.subtract(next.shootPoint, shotWall.from), Vector2.subtract(next.shootPoint, game.boardSize.corners[next.pocket]));
                                if(bestShot == null) {
                                    bestShot = new CoinInfo(this);
                                    bestShot.evaluation = Integer.MAX_VALUE;
                                }
                                if(testVal < bestShot.evaluation) {
                                    bestShot.coin = next.coin;
                                    bestShot.evaluation = testVal;
                                    bestShot.pocket = next.pocket;
                                    bestShot.shootPoint = next.shootPoint;
                                    bestShot.strikePosition = optimum - j;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            
            //search for a shot via a point along an edge
            int shotFirstClass = classifyShot(next);
            
            if(shotFirstClass != 3 && shotFirstClass != 1) {

            	//reflect the target line off the top or bottom edge
	          	unitStrikeAxial = distance(game.boardSize.corners[next.pocket], next.shootPoint);
	            // For side 0 the baseline is mirrored across the edge at the board height. For
	            // example, height 100, posY 90 and shoot y 40 give 2*100 - 90 - 40 = 70, the
	            // distance from 40 to the mirrored 110.
	            strikeZ = side == 0 ? 2 * game.boardSize.y - posY - next.shootPoint.y : -game.boardSize.y + posY - next.shootPoint.y;
	            unitStrikeTangent = interpolate(0, 0, strikeZ, unitStrikeAxial);  
	            target.x = unitStrikeTangent + next.shootPoint.x;  

            }
            else {
                
                //skip coins that are not clear of the baseline
                if(side == 0 && pieces[next.coin].position.y < posY + GameAssets.sizeSmall + GameAssets.gapMedium
                        || side == 2 && pieces[next.coin].position.y > posY - GameAssets.sizeSmall - GameAssets.gapMedium) {
                    // Skips only the edge search; a direct result already recorded stays.
                    continue;
                }
            	
            	//reflect the target off a side edge
          	    if(shotFirstClass == 3)
          	    	target.x = target.x >= 0 && target.x <= game.boardSize.x - boardMargin ? boardMargin : -target.x;
            	            
          	    else
                    target.x = target.x >= 0 && target.x <= game.boardSize.x - boardMargin ? game.boardSize.x - boardMargin : 2 * game.boardSize.x - target.x;
            }
            target.y = posY;
            
            //start from the baseline point nearest the target
            int shootX;
            // A target beyond either end of the baseline starts from that end.
            if(target.x > baselinePoints[baselinePoints.length - 1].x) {
                shootX = baselinePoints.length - 1;
            } else if(target.x < baselinePoints[0].x) {
                shootX = 0;
            } else {
                shootX = indexAt(target, 0, baselinePoints.length - 1);
            }
            int lastIndex = baselinePoints.length - 1;
            int pointSteps = Math.max(shootX, lastIndex - shootX);
            
            //for each striker position along the baseline, test for obstruction
            for(int j = 0; j <= pointSteps; j++) {
                
                //try a point on the right
                if(shootX + j <= lastIndex) {
                    
                    //interpolate along this line to a suitable ORIGINATION position
                    Vector2 originateTo = aimPoint(next, baselinePoints[shootX + j]);
                        
                    //test both lines for collision
                    shotPoint.from = baselinePoints[shootX + j];
                    // At j = 0 both branches test shootX. duration -1 excludes no piece on the leg
                    // to the edge point, while the leg from the edge point excludes the target
                    // coin.
                    shotPoint.duration = -1;
                    shotPoint.to = originateTo;
                    shotCoin.from = originateTo;
                    shotCoin.duration = next.coin;
                    shotCoin.to = next.shootPoint;
                    collisions2[0] = shotPoint;
                    collisions2[1] = shotCoin;
                    if(isClear(collisions2)) {
                    	
                        int testVal = Trig.compareByDistance(Vector2.subtract(shotCoin.to, shotCoin.from), Vector2.subtract(shotCoin.to, game.boardSize.corners[next.pocket]));
                        if(secondShot == null) {
                            secondShot = new CoinInfo(this);
                            secondShot.evaluation = Integer.MAX_VALUE;
                        }
                        if(testVal < secondShot.evaluation) {
                            secondShot.coin = next.coin;
                            secondShot.evaluation = testVal;
                            secondShot.pocket = next.pocket;
                            secondShot.shootPoint = originateTo;
                            secondShot.strikePosition = shootX + j;
                        }
                        break;
                    }
                }
                
                //test for point on left
                if(shootX - j >= 0) {
                    
                    //interp a suitable ORIGINATION position
                    Vector2 originateTo = aimPoint(next, baselinePoints[shootX - j]);
                    
                    //test both lines for collision
                    shotWall.from = baselinePoints[shootX - j];
                    shotWall.duration = -1;
                    shotWall.to = originateTo;
                    shotCoin.from = originateTo;
                    shotCoin.duration = next.coin;
                    shotCoin.to = next.shootPoint;
                    collisions2[0] = shotWall;
                    // As on the right, duration -1 excludes no piece on the leg to the edge point.
                    // collisions2[1] still holds shotCoin, just updated above. The right branch
                    // fills that slot at j = 0, since shootX never exceeds the last index.
                    if(isClear(collisions2)) {
                        
                        int testVal = Trig.compareByDistance(Vector2.subtract(shotCoin.to, shotCoin.from), Vector2.subtract(shotCoin.to, game.boardSize.corners[next.pocket]));
                        if(secondShot == null) {
                            secondShot = new CoinInfo(this);
                            secondShot.evaluation = Integer.MAX_VALUE;
                        }
                        if(testVal < secondShot.evaluation) {
                            secondShot.coin = next.coin;
                            secondShot.evaluation = testVal;
                            secondShot.pocket = next.pocket;
                            secondShot.shootPoint = originateTo;
                            secondShot.strikePosition = shootX - j;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    
    //slope of the line between two points
    private static int distance(Vector2 point1, Vector2 point2) {
        // The result is (point2.y - point1.y) over (point2.x - point1.x), so swapping the points
        // gives the same slope.
        int offset = point2.y - point1.y;
        int run = point2.x - point1.x;
        return FixedMath.divFixed(offset, run);
    }
    
    
    //moves position1 by (offset - position2) divided by the slope
    private static int interpolate(int position1, int position2, int offset, int run) {
        // For a line through (position1, position2) with slope run, gives the x where it reaches y
        // = offset: position1 + (offset - position2) / run.
        int rise = offset - position2;
        int slopedOffset = FixedMath.divFixed(rise, run);
        return slopedOffset + position1;
    }   
    
    
    //search for the index of the point on the baseline closest to the x position of the specified point
    private int indexAt(Vector2 position, int start, int end) {
        
        // Binary search on x, which needs baselinePoints in ascending x. The result always lies
        // within start..end, but is not always the nearest: for x 0, 10, 20 and a position of 11
        // it returns index 2.
        while(start < end) {
            
            int mid = (start + end) >> 1;
            if(baselinePoints[mid].x > position.x) {
                end = mid - 1;
                
            } else if(baselinePoints[mid].x < position.x) {
                start = mid + 1;
                
            } else {
                return mid;
            }
        }
        return start;
    }
    
    
    //compute the point along an edge that the striker should pass through
    private Vector2 aimPoint(CoinInfo strategy, Vector2 to) {
        
        Vector2 result = new Vector2(0, 0);
        
        //have to treat sides and top/bottom differently
        int firstEdge = classifyShot(strategy);
        // The slope is taken from the midpoint of the shoot point and the baseline point to the
        // edge point level with the shoot point. The line through the baseline point with that
        // slope is then followed to the edge.
        Vector2 midPoint = new Vector2((strategy.shootPoint.x + to.x) >> 1, (strategy.shootPoint.y + to.y) >> 1);
        if(firstEdge != 3 && firstEdge != 1) { //top/bottom
            result.y = (firstEdge == 0 ? GameAssets.sizeSmall : GameAssets.boardWidth - GameAssets.sizeSmall);
            int pointValue = distance(midPoint, new Vector2(strategy.shootPoint.x, result.y));
            result.x = interpolate(to.x, to.y, result.y, pointValue);
        } else { //sides
            result.x = (firstEdge == 3 ? GameAssets.sizeSmall : GameAssets.boardWidth - GameAssets.sizeSmall);
            int pointValue = distance(midPoint, new Vector2(result.x, strategy.shootPoint.y));
            result.y = FixedMath.mulFixed(pointValue, result.x - to.x) + to.y;
        }
        return result;
    }
    
    
    //classify a shot by determining whether it hits the side or the top/bottom first
    private int classifyShot(CoinInfo strategy) {
        
        // For side 0, a top or bottom pocket gives 2, the left pocket 3 and any other 1. For side
        // 2, top or bottom gives 0, left gives 1 and any other 3.
        int result = 0;
        
        switch(side) {
                
            case 0:
                if(strategy.pocket == topPocket || strategy.pocket == bottomPocket) {
                    result = 2;
                    
                } else if(strategy.pocket != leftPocket) {
                    result = 1;
                    
                } else {
                    result = 3;
                }
                break;
                
            case 2:
                if(strategy.pocket == topPocket || strategy.pocket == bottomPocket) {
                    result = 0;
                    
                } else if(strategy.pocket == leftPocket) {
                    result = 1;
                    
                } else {
                    result = 3;
                }
                break;
        }
        return result;
    }
    
    
    //aim vector toward the chosen shot, scaled to the planned power
    public final Vector2 getAimVector() {
        
        // A zero vector is returned when no shot is planned.
        Vector2 newPoint = new Vector2(0, 0);
        if(chosenShot != null) {
            
            //XY version of target position
            newPoint = Vector2.subtract(chosenShot.shootPoint, baselinePoints[chosenShot.strikePosition]);
            newPoint = newPoint.normalized();
            newPoint.scaleBy(radius);
        }
        return newPoint;    
    } 
    
    
    //return a vector of that length in the planned direction
    public final Vector2 getVectorFor(int newRadius) {
        
        // Same direction as getAimVector, but with a length the caller gives.
        Vector2 vector = getAimVector();
        if(vector == null) {
            vector = new Vector2(0, 0);
        }
        
        //XY version, get normalized vector and scale to radius specified
        vector = vector.normalized();
        vector.scaleBy(newRadius);
        
        return vector;
    }
    
    
    //determine if a shot is clear
    private boolean isClear(Shot[] collisions) {

        // Every segment must be clear; one blocked segment fails the whole set.
        for(int i = 0; i < collisions.length; i++) {
            
            //squared clearance needed around the path
            int pathWidth = collisions[i].frames + GameAssets.gapMedium;
            pathWidth = FixedMath.square(pathWidth);
            
            // Index 0 is never tested, and the piece whose index equals duration is ignored; a
            // duration of -1 ignores none.
            for(int j = 1; j < pieceCount; j++) {
                if(collisions[i].duration != j) {
                    
                    //squared distance from the piece to the path segment
                    int distance = distanceToLine(pieces[j].position, collisions[i].from, collisions[i].to);
                    // Both sides are squared distances. The level margin 5000*(3 - level)^2 is
                    // 45000 at level 0, 20000 at level 1 and 5000 at level 2. It is subtracted
                    // from the piece distance, so lower levels need wider gaps.
                    boolean intersects = (distance - 5000 * (((2 - level + 1) * (2 - level + 1)))) <= pathWidth;
                    if(intersects) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    //squared distance from a point to the closest point of a segment
    private int distanceToLine(Vector2 position, Vector2 lineStart, Vector2 lineEnd) {
        
        //project point on line
        rayDirection = Vector2.subtract(lineEnd, lineStart);
        targetDirection = Vector2.subtract(position, lineStart);
        int ratio = FixedMath.divFixed(Vector2.dot(targetDirection, rayDirection), Vector2.dot(rayDirection, rayDirection));
        
        //keep the projection between the endpoints
        ratio = ratio < 0 ? 0 : ratio;
        ratio = ratio > Seconds.ONE_SECOND ? Seconds.ONE_SECOND : ratio;
        Vector2 step = Vector2.multiply(rayDirection, ratio);
        closestPoint = new Vector2(lineStart.x + step.x, lineStart.y + step.y);
        closestOffset = Vector2.subtract(position, closestPoint);
        // Squared, so callers compare against a squared width without a square root.
        int distance = FixedMath.mulFixed(closestOffset.x, closestOffset.x) + FixedMath.mulFixed(closestOffset.y, closestOffset.y);
        
        return distance;
    }
}
