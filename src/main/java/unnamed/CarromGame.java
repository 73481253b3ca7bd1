/*
 * Runs one carrom board in fixed-point integers. reset builds a striker and nineteen other pieces
 * around the centre, seats two players (one may be computer-controlled) and picks a turn strategy
 * by gameMode. launchStriker gives the striker in slot 0 a velocity from the current player's aim
 * and sets moving. Each step call then advances up to five sub-steps of slowing, edge bounces,
 * pair collisions and pocketing. When nothing moves, the strategy judges the pocketed pieces, the
 * turn may pass, and gameView hears of shot, board or game results.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import jo.carrom.GameAssets;

public final class CarromGame extends Point {

    /**
     * When false, reset seats one human and one Table player, in random order.
     */
    public boolean twoPlayers = false;

    /**
     * Zero gives the first player side 0; any other value gives side 2.
     */
    public int firstPlayerSide;

    /**
     * Zero gives the first player team 1; any other value gives team 2.
     */
    public int firstPlayerCoin;
    /**
     * Set by the constructor, so the first getInstance call creates it and later calls return the
     * same object.
     */
    private static CarromGame instance;
    public InputListener gameView;
    private boolean boardDirty = false;
    public CornerCollider boardSize;
    /**
     * Slots 0 to pieceCount-1 hold the pieces still on the board; slot 0 is the striker that
     * launchStriker and updateStriker move.
     */
    public Body[] pieces;
    public Cannon[] players;
    /**
     * Collects pieces pocketed during the current shot, across all of its step calls, until
     * judgeShot receives them and an empty vector replaces them.
     */
    private Vector pocketedPieces;
    public int pieceCount;
    public int currentPlayer;
    public int pocketedCount;
    public Vector2[] returnPositions;
    private Body currentPiece;
    private Body movingPiece;
    private Body otherPiece;
    /**
     * Scratch values for one pair collision in step; each is recomputed per pair and carries
     * nothing between pairs.
     */
    private long deltaY;
    private long deltaX;
    private long minDistance;
    private long crossTerm;
    private long deltaXSq;
    private long deltaYSq;
    private long distSq;
    private long dotProduct;
    private long impulseA;
    private long impulseB;
    private long resultX;
    private long resultY;
    /**
     * Set by launchStriker; step clears it at each sub-step and sets it again while any active
     * piece still had velocity.
     */
    private boolean moving;
    private int timeStep;
    public Player2 turnStrategy;
    public int gameMode;
    public String[] hints;
    /**
     * Passed to Body.slowDown in step, aimY for the striker and aimX for the other pieces; each
     * finished shot raises both and retreatAim lowers both.
     */
    private int aimX;
    private int aimY;
    private Random random = new Random();

    /**
     * The constructor both stores the instance and calls reset, so the first call also sets up a
     * board.
     */
    public static CarromGame getInstance() {
        if (instance == null) {
            return new CarromGame();
        }
        return instance;
    }

    private CarromGame() {
        instance = this;
        reset();
    }

    public final void reset() {
        boardSize = new CornerCollider(GameAssets.boardWidth, GameAssets.boardWidth, GameAssets.ballSize);
        int firstSide = 0;
        this.pieces = new Body[20];
        this.pieces[0] = new Body(0, 0, GameAssets.sizeSmall, GameAssets.strikerWeight, 0);
        this.pieces[1] = new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, 3);
        for (int index = 2; index < 11; index += 1) {
            this.pieces[index] = new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, 1);
        }
        for (int index = 11; index < 20; index += 1) {
            this.pieces[index] = new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, 2);
        }
        // spacing, one piece radius plus ONE_SECOND, is the distance unit for every offset below.
        int spacing = this.pieces[1].radius + Seconds.ONE_SECOND;
        int sinOffset = Trig.sinOffset(FixedMath.mulFixed(spacing, Seconds.TWO_SECONDS), 120);
        // offsets of the pieces around the centre piece in the starting formation
        int[][] offsets = new int[][]{new int[]{0, 0}, new int[]{0, 0}, new int[]{0, FixedMath.mulFixed(Seconds.TWO_SECONDS, spacing)}, new int[]{sinOffset, -spacing}, new int[]{-sinOffset, -spacing}, new int[]{0, FixedMath.mulFixed((Seconds.TWO_SECONDS << 1), spacing)}, new int[]{FixedMath.mulFixed(Seconds.TWO_SECONDS, sinOffset), FixedMath.mulFixed(Seconds.TWO_SECONDS, spacing)}, new int[]{FixedMath.mulFixed(Seconds.TWO_SECONDS, sinOffset), -FixedMath.mulFixed(Seconds.TWO_SECONDS, spacing)}, new int[]{0, -FixedMath.mulFixed((Seconds.TWO_SECONDS << 1), spacing)}, new int[]{-FixedMath.mulFixed(Seconds.TWO_SECONDS, sinOffset), -FixedMath.mulFixed(Seconds.TWO_SECONDS, spacing)}, new int[]{-FixedMath.mulFixed(Seconds.TWO_SECONDS, sinOffset), FixedMath.mulFixed(Seconds.TWO_SECONDS, spacing)}, new int[]{sinOffset, FixedMath.mulFixed(Seconds.THREE_SECONDS, spacing)}, new int[]{sinOffset, spacing}, new int[]{FixedMath.mulFixed(Seconds.TWO_SECONDS, sinOffset), 0}, new int[]{sinOffset, -FixedMath.mulFixed(Seconds.THREE_SECONDS, spacing)}, new int[]{0, -FixedMath.mulFixed(Seconds.TWO_SECONDS, spacing)}, new int[]{-sinOffset, -FixedMath.mulFixed(Seconds.THREE_SECONDS, spacing)}, new int[]{-FixedMath.mulFixed(Seconds.TWO_SECONDS, sinOffset), 0}, new int[]{-sinOffset, spacing}, new int[]{-sinOffset, FixedMath.mulFixed(Seconds.THREE_SECONDS, spacing)}};
        // Rows 0 and 1 of offsets are never read. The striker is placed by updateStriker and the
        // centre piece sits exactly on the board centre.
        int centreX = this.boardSize.x / 2;
        int centreY = this.boardSize.y / 2;
        this.pieces[1].position.x = centreX;
        this.pieces[1].position.y = centreY;
        for (int index = 2; index < this.pieces.length; index++) {
            this.pieces[index].position.x = centreX + offsets[index][0];
            this.pieces[index].position.y = centreY + offsets[index][1];
        }
        // Both slowDown arguments restart at their maximum on every reset.
        aimX = GameAssets.maxX;
        aimY = GameAssets.maxY;
        pocketedPieces = new Vector();
        pieceCount = 20;
        boardDirty = false;
        players = new Cannon[2];
        // Sides are 0 or 2 and teams 1 or 2. The second player always takes the other value of
        // each, e.g. firstPlayerSide 0 gives sides 0 and 2.
        if (this.firstPlayerSide != 0) {
            firstSide = 2;
        }
        int firstTeam = this.firstPlayerCoin != 0 ? 2 : 1;
        int secondSide = firstSide == 0 ? 2 : 0;
        int secondTeam = firstTeam == 1 ? 2 : 1;
        if (this.twoPlayers) {
            this.players[0] = new Cannon(firstSide, firstTeam, "PLAYER_1");
            this.players[1] = new Cannon(secondSide, secondTeam, "PLAYER_2");
        } else if (this.random.nextInt() > 0) {
            this.players[0] = new Cannon(firstSide, firstTeam, "PLAYER_1");
            this.players[1] = new Table(secondSide, secondTeam, "PLAYER_CPU", PrefStore.getInstance().getInt("DIFFICULTY", 0), this);
        } else {
            this.players[0] = new Table(secondSide, secondTeam, "PLAYER_CPU", PrefStore.getInstance().getInt("DIFFICULTY", 0), this);
            this.players[1] = new Cannon(firstSide, firstTeam, "PLAYER_1");
        }
        // Mode 0 uses HardStrategy, modes 1 and 3 EasyStrategy; any other value keeps whatever
        // turnStrategy already held.
        switch (this.gameMode) {
            case 0:
                this.turnStrategy = new HardStrategy(this);
                break;
            case 1:
                this.turnStrategy = new EasyStrategy(this);
                break;
            case 3:
                this.turnStrategy = new EasyStrategy(this);
                break;
        }
        this.currentPlayer = 0;
        // Places the striker at player 0's position; on the first reset gameView is still null, so
        // updateStriker skips the notification.
        moveStrikerBack(1);
    }

    /**
     * Runs sub-steps of timeStep 10, stopping early once a sub-step finds every piece at rest; the
     * argument is not read. The end-of-shot block runs on any call that finds or leaves moving
     * false.
     */
    public final void step(int i) {
        this.timeStep = 10;
        for (int subStep = 0; subStep < 5 && this.moving; subStep++) {
            this.moving = false;
            for (int index = 0; index < this.pieceCount; index++) {
                this.currentPiece = this.pieces[index];
                // Velocity is tested before slowDown, so a piece that slows to zero in this
                // sub-step still counts as moving once more.
                this.moving |= this.currentPiece.velocity.x != 0 || this.currentPiece.velocity.y != 0;
                this.currentPiece.slowDown(this.timeStep, this.currentPiece.type == 0 ? this.aimY : this.aimX);
                // reflect off the board edges
                if (this.currentPiece.position.x > this.boardSize.x - this.currentPiece.radius) {
                    this.currentPiece.position.x = 2 * (this.boardSize.x - this.currentPiece.radius) - this.currentPiece.position.x;
                    this.currentPiece.velocity.x = -FixedMath.mulFixed(this.currentPiece.velocity.x, this.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction);
                } else if (this.currentPiece.position.x < this.currentPiece.radius) {
                    this.currentPiece.position.x = 2 * this.currentPiece.radius - this.currentPiece.position.x;
                    this.currentPiece.velocity.x = -FixedMath.mulFixed(this.currentPiece.velocity.x, this.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction);
                }
                if (this.currentPiece.position.y > this.boardSize.y - this.currentPiece.radius) {
                    this.currentPiece.position.y = 2 * (this.boardSize.y - this.currentPiece.radius) - this.currentPiece.position.y;
                    this.currentPiece.velocity.y = -FixedMath.mulFixed(this.currentPiece.velocity.y, this.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction);
                } else if (this.currentPiece.position.y < this.currentPiece.radius) {
                    this.currentPiece.position.y = 2 * this.currentPiece.radius - this.currentPiece.position.y;
                    this.currentPiece.velocity.y = -FixedMath.mulFixed(this.currentPiece.velocity.y, this.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction);
                }
                // resolve collisions with the pieces after this one
                this.movingPiece = this.currentPiece;
                // Starting at index+1 tests each pair once per sub-step; a cheap per-axis check,
                // passing when either axis is within minDistance, comes before the exact squared
                // distance.
                for (int other = index + 1; other < this.pieceCount; other++) {
                    this.otherPiece = this.pieces[other];
                    this.deltaY = this.movingPiece.position.y - this.otherPiece.position.y;
                    this.deltaX = this.movingPiece.position.x - this.otherPiece.position.x;
                    this.minDistance = this.movingPiece.radius + this.otherPiece.radius;
                    if (this.deltaY < this.minDistance && this.deltaY > (-this.minDistance) || this.deltaX < this.minDistance && this.deltaX > (-this.minDistance)) {
                        this.distSq = FixedMath.distanceSquared(this.movingPiece.position.x, this.movingPiece.position.y, this.otherPiece.position.x, this.otherPiece.position.y);
                        // Products of two fixed-point values are divided by 1000 throughout this
                        // block to keep them on the scale of a single value.
                        if (this.distSq < (this.minDistance * this.minDistance) / 1000) {
                            // dotProduct is the offset between the centres dotted with the
                            // relative velocity; a negative value means the gap is shrinking, so
                            // pieces already separating are left alone.
                            this.dotProduct = ((this.deltaX * this.movingPiece.velocity.x) / 1000) + ((this.deltaY * this.movingPiece.velocity.y) / 1000);
                            this.dotProduct -= ((this.deltaX * this.otherPiece.velocity.x) / 1000) + ((this.deltaY * this.otherPiece.velocity.y) / 1000);
                            // only when the pieces approach each other
                            if (this.dotProduct < 0) {
                                // massRatio is the other piece's weight over this piece's, as a
                                // fixed-point value.
                                int massRatio = FixedMath.divFixed(this.otherPiece.weight, this.movingPiece.weight);
                                this.crossTerm = (this.deltaX * this.deltaY) / 1000;
                                this.deltaXSq = (this.deltaX * this.deltaX) / 1000;
                                this.deltaYSq = (this.deltaY * this.deltaY) / 1000;
                                // Each velocity is split along the line between centres: impulseA
                                // and impulseB take this piece's component across that line plus
                                // the other's component along it, resultX and resultY the reverse,
                                // which swaps the normal components as in an equal-mass elastic
                                // hit.
                                this.impulseA = (((this.deltaXSq * this.otherPiece.velocity.x) + (this.crossTerm * this.otherPiece.velocity.y)) + (this.deltaYSq * this.movingPiece.velocity.x)) - (this.crossTerm * this.movingPiece.velocity.y);
                                this.impulseA /= this.distSq;
                                this.impulseB = (((this.crossTerm * this.otherPiece.velocity.x) + (this.deltaYSq * this.otherPiece.velocity.y)) - (this.crossTerm * this.movingPiece.velocity.x)) + (this.deltaXSq * this.movingPiece.velocity.y);
                                this.impulseB /= this.distSq;
                                this.resultX = (((this.deltaXSq * this.movingPiece.velocity.x) + (this.crossTerm * this.movingPiece.velocity.y)) + (this.deltaYSq * this.otherPiece.velocity.x)) - (this.crossTerm * this.otherPiece.velocity.y);
                                this.resultX /= this.distSq;
                                this.resultY = (((this.crossTerm * this.movingPiece.velocity.x) + (this.deltaYSq * this.movingPiece.velocity.y)) - (this.crossTerm * this.otherPiece.velocity.x)) + (this.deltaXSq * this.otherPiece.velocity.y);
                                this.resultY /= this.distSq;
                                // The weight ratio then divides the other piece's new velocity and
                                // multiplies this piece's, so a heavier other piece leaves slower.
                                this.otherPiece.velocity.x = (int) ((this.resultX * 1000) / massRatio);
                                this.otherPiece.velocity.y = (int) ((this.resultY * 1000) / massRatio);
                                this.movingPiece.velocity.x = (int) ((this.impulseA * massRatio) / 1000);
                                this.movingPiece.velocity.y = (int) ((this.impulseB * massRatio) / 1000);
                            }
                        }
                    }
                }
                // a slow piece over a pocket leaves the board
                // A piece is pocketed only when it is over a pocket and slower than
                // GameAssets.maxSpeed. Faster pieces roll over the pocket.
                if (this.boardSize.hitTest(this.currentPiece) && this.currentPiece.velocity.length() < GameAssets.maxSpeed) {
                    this.currentPiece.velocity.x = 0;
                    this.currentPiece.velocity.y = 0;
                    // Removal moves the last active piece into this slot and shrinks pieceCount;
                    // the moved piece is not visited again until the next sub-step.
                    this.pieceCount--;
                    this.pieces[index] = this.pieces[this.pieceCount];
                    this.pocketedPieces.addElement(this.currentPiece);
                }
            }
        }
        if (!this.moving) {
            // The count judgeShot returns is what getReturnPositions receives.
            this.pocketedCount = this.turnStrategy.judgeShot(this.pocketedPieces);
            this.returnPositions = this.turnStrategy.getReturnPositions(this.pocketedCount);
            this.hints = this.turnStrategy.getHints();
            this.pocketedPieces = new Vector();
            // The turn passes to the next player, wrapping to 0, unless the current player keeps
            // the turn.
            if (!this.players[this.currentPlayer].keepsTurn) {
                this.currentPlayer++;
                if (this.currentPlayer >= this.players.length) {
                    this.currentPlayer = 0;
                }
            }
            // The view is told of the shot with the player who moves next.
            this.gameView.onShotEnded(this.players[this.currentPlayer]);
            if (this.turnStrategy.isGameOver()) {
                this.gameView.onGameWon(this.players[this.turnStrategy.getWinner()]);
            } else if (this.turnStrategy.playsBoards() && this.turnStrategy.isBoardOver()) {
                this.pocketedCount = this.pieces.length;
                this.returnPositions = this.turnStrategy.rerack();
                this.currentPlayer = 0;
                this.gameView.onBoardWon(this.players[this.turnStrategy.getWinner()]);
            }
            // Both slowDown arguments grow by toMillis(15) per finished shot and stop growing once
            // aimX is at or above toMillis(1700); only aimX is tested.
            if (this.aimX < Seconds.toMillis(1700)) {
                this.aimX += Seconds.toMillis(15);
                this.aimY += Seconds.toMillis(15);
            }
            // Puts the striker at the position of whoever plays next.
            this.moveStrikerBack(0);
        }
    }

    /**
     * Shifts the active pieces up one slot and puts a new striker in slot 0; pieceCount must be
     * below 20 beforehand, since the array holds twenty.
     */
    public final void insertStriker() {
        this.pieceCount++;
        for (int i = this.pieceCount - 1; i > 0; i--) {
            this.pieces[i] = this.pieces[i - 1];
        }
        this.pieces[0] = new Body(0, 0, GameAssets.sizeSmall, GameAssets.strikerWeight, 0);
    }

    /**
     * With twenty active pieces the body is ignored.
     */
    public final void addPiece(Body body) {
        if (this.pieceCount < 20) {
            this.pieces[this.pieceCount] = body;
            this.pieceCount++;
        }
    }

    public final Cannon getCurrentPlayer() {
        return this.players[this.currentPlayer];
    }

    /**
     * Applies moveBack to the current player, then copies that player's position to the striker.
     */
    public final void moveStrikerBack(int i) {
        this.players[this.currentPlayer].moveBack(i);
        updateStriker();
    }

    public final void moveStrikerForward(int i) {
        this.players[this.currentPlayer].moveForward(i);
        updateStriker();
    }

    /**
     * Unlike updateStriker, this and decreasePower call gameView without a null check, so the view
     * must be set first.
     */
    public final void increasePower(int i) {
        this.players[this.currentPlayer].extendRadius(i);
        this.gameView.strikerChanged();
    }

    public final void decreasePower(int i) {
        this.players[this.currentPlayer].retractRadius(i);
        this.gameView.strikerChanged();
    }

    /**
     * Lowers both arguments by toMillis(150) only when both stay above zero; otherwise neither
     * changes.
     */
    public final void retreatAim() {
        if (this.aimX - Seconds.toMillis(150) > 0 && this.aimY - Seconds.toMillis(150) > 0) {
            this.aimX -= Seconds.toMillis(150);
            this.aimY -= Seconds.toMillis(150);
        }
    }

    public final void launchStriker() {
        // Scales the player's aim vector by ONE_SECOND/strikerWeight to get the striker's launch
        // velocity.
        Vector2 aimVector = Vector2.multiply(this.players[this.currentPlayer].getAimVector(), FixedMath.divFixed(Seconds.ONE_SECOND, GameAssets.strikerWeight));
        this.pieces[0].velocity = aimVector;
        this.pieces[0].position.x = this.players[this.currentPlayer].posX;
        this.pieces[0].position.y = this.players[this.currentPlayer].posY;
        // Setting moving is what lets the next step call run its sub-steps.
        this.moving = true;
    }

    /**
     * The view is notified only once it is attached.
     */
    public final void updateStriker() {
        this.pieces[0].position.x = this.players[this.currentPlayer].posX;
        this.pieces[0].position.y = this.players[this.currentPlayer].posY;
        if (this.gameView != null) {
            this.gameView.strikerChanged();
        }
    }
}
