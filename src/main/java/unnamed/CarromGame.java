package unnamed;

import java.util.Random;
import java.util.Vector;
import jo.carrom.GameAssets;

/**
 * Owns the board, the pieces and the players, and runs the fixed-step physics and the turn
 * handover.
 */
public final class CarromGame extends Point {

    public boolean vsComputer = false;

    public int firstPlayerSide;

    public int secondPlayerSide;
    private static CarromGame instance;
    public InputListener gameView;
    private boolean boardDirty = false;
    public CornerCollider boardSize;
    public Body[] pieces;
    public Cannon[] players;
    private Vector pocketedPieces;
    public int pieceCount;
    public int currentPlayer;
    public int pocketedCount;
    public Vector2[] returnPositions;
    private Body currentPiece;
    private Body movingPiece;
    private Body otherPiece;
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
    private boolean moving;
    private int timeStep;
    public Player2 turnStrategy;
    public int gameMode;
    public String[] hints;
    private int aimX;
    private int aimY;
    private Random humanInputs = new Random();

    /**
     * The constructor stores itself in instance, so only the first call builds a game and later
     * calls return that one.
     */
    public static CarromGame getInstance() {
        if (instance == null) {
            return new CarromGame();
        }
        return instance;
    }

    private CarromGame() {
        instance = this;
        // reset() ends by placing the striker, so the players must be built in it before that
        // call.
        reset();
    }

    public final void reset() {
        boardSize = new CornerCollider(GameAssets.boardWidth, GameAssets.boardWidth, GameAssets.ballSize);
        CarromGame game = this;
        int i = 0;
        // Slot 0 is the striker (type 0) and slot 1 the centre piece (type 3). Slots 2..10 are
        // type 1 and slots 11..19 are type 2.
        game.pieces = new Body[20];
        game.pieces[0] = new Body(i, i, GameAssets.sizeSmall, GameAssets.gapSmall, 0);
        game.pieces[1] = new Body(i, i, GameAssets.gapMedium, GameAssets.gapTiny, 3);
        for (int i2 = 2; i2 < 11; i2 += 1) {
            game.pieces[i2] = new Body(i, i, GameAssets.gapMedium, GameAssets.gapTiny, 1);
        }
        for (int i3 = 11; i3 < 20; i3 += 1) {
            game.pieces[i3] = new Body(i, i, GameAssets.gapMedium, GameAssets.gapTiny, 2);
        }
        // Spacing between neighbouring piece centres: one piece radius plus Seconds.ONE_SECOND as
        // a margin.
        int i5 = game.pieces[1].radius + Seconds.ONE_SECOND;
        int sinOffset = Trig.sinOffset(FixedMath.mulFixed((long) i5, (long) Seconds.TWO_SECONDS), 120);
        // offsets of the pieces around the centre piece in the starting formation
        int[][] iArr = new int[][]{new int[]{0, 0}, new int[]{0, 0}, new int[]{0, FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) i5)}, new int[]{sinOffset, -i5}, new int[]{-sinOffset, -i5}, new int[]{0, FixedMath.mulFixed((long) (Seconds.TWO_SECONDS << 1), (long) i5)}, new int[]{FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) sinOffset), FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) i5)}, new int[]{FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) sinOffset), -FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) i5)}, new int[]{0, -FixedMath.mulFixed((long) (Seconds.TWO_SECONDS << 1), (long) i5)}, new int[]{-FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) sinOffset), -FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) i5)}, new int[]{-FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) sinOffset), FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) i5)}, new int[]{sinOffset, FixedMath.mulFixed((long) Seconds.THREE_SECONDS, (long) i5)}, new int[]{sinOffset, i5}, new int[]{FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) sinOffset), 0}, new int[]{sinOffset, -FixedMath.mulFixed((long) Seconds.THREE_SECONDS, (long) i5)}, new int[]{0, -FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) i5)}, new int[]{-sinOffset, -FixedMath.mulFixed((long) Seconds.THREE_SECONDS, (long) i5)}, new int[]{-FixedMath.mulFixed((long) Seconds.TWO_SECONDS, (long) sinOffset), 0}, new int[]{-sinOffset, i5}, new int[]{-sinOffset, FixedMath.mulFixed((long) Seconds.THREE_SECONDS, (long) i5)}};
        // Rows 0 and 1 of iArr are never read. The striker is placed by updateStriker and the
        // centre piece sits exactly on the board centre.
        int i6 = game.boardSize.x / 2;
        int i7 = game.boardSize.y / 2;
        game.pieces[1].position.x = i6;
        game.pieces[1].position.y = i7;
        for (int i8 = 2; i8 < game.pieces.length; i8++) {
            game.pieces[i8].position.x = i6 + iArr[i8][0];
            game.pieces[i8].position.y = i7 + iArr[i8][1];
        }
        aimX = GameAssets.maxX;
        aimY = GameAssets.maxY;
        pocketedPieces = new Vector();
        pieceCount = 20;
        boardDirty = false;
        players = new Cannon[2];
        // The sides are 0 or 2 and 1 or 2. The second player always takes the opposite value of
        // each, e.g. firstPlayerSide 0 gives sides 0 and 2.
        if (this.firstPlayerSide != 0) {
            i = 2;
        }
        int i9 = this.secondPlayerSide != 0 ? 2 : 1;
        int i10 = i == 0 ? 2 : 0;
        int i11 = i9 == 1 ? 2 : 1;
        if (this.vsComputer) {
            this.players[0] = new Cannon(i, i9, "PLAYER_1");
            this.players[1] = new Cannon(i10, i11, "PLAYER_2");
        } else if (this.humanInputs.nextInt() > 0) {
            this.players[0] = new Cannon(i, i9, "PLAYER_1");
            this.players[1] = new Table(i10, i11, "PLAYER_CPU", PrefStore.getInstance().getInt("DIFFICULTY", 0), this);
        } else {
            this.players[0] = new Table(i10, i11, "PLAYER_CPU", PrefStore.getInstance().getInt("DIFFICULTY", 0), this);
            this.players[1] = new Cannon(i, i9, "PLAYER_1");
        }
        // Any other mode leaves turnStrategy as it was before this reset.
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
        moveStrikerBack(1);
    }

    /**
     * Runs up to five sub-steps of 10 units each, and stops early once a sub-step finds every
     * piece at rest.
     */
    public final void step(int i) {
        CarromGame game;
        CarromGame game2;
        CarromGame game3;
        this.timeStep = 10;
        for (int i5 = 0; i5 < 5 && this.moving; i5++) {
            this.moving = false;
            for (int i6 = 0; i6 < this.pieceCount; i6++) {
                this.currentPiece = this.pieces[i6];
                // moving reflects velocities from before this sub-step's advance, so one more
                // sub-step runs after the last piece stops.
                this.moving |= this.currentPiece.velocity.x != 0 || this.currentPiece.velocity.y != 0;
                this.currentPiece.slowDown(this.timeStep, this.currentPiece.type == 0 ? this.aimY : this.aimX);
                // reflect off the board edges
                game = this;
                if (game.currentPiece.position.x > game.boardSize.x - game.currentPiece.radius) {
                    // Mirrors the overshoot back inside the wall. With width 1000, radius 20 and x
                    // 990, x becomes 2*980-990 = 970.
                    game.currentPiece.position.x = 2 * (game.boardSize.x - game.currentPiece.radius) - game.currentPiece.position.x;
                    // The striker loses speed on a wall by GameAssets.bounce, the other pieces by
                    // GameAssets.friction.
                    game.currentPiece.velocity.x = -FixedMath.mulFixed((long) game.currentPiece.velocity.x, (long) (game.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction));
                } else if (game.currentPiece.position.x < game.currentPiece.radius) {
                    game.currentPiece.position.x = 2 * game.currentPiece.radius - game.currentPiece.position.x;
                    game.currentPiece.velocity.x = -FixedMath.mulFixed((long) game.currentPiece.velocity.x, (long) (game.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction));
                }
                if (game.currentPiece.position.y > game.boardSize.y - game.currentPiece.radius) {
                    game.currentPiece.position.y = 2 * (game.boardSize.y - game.currentPiece.radius) - game.currentPiece.position.y;
                    game.currentPiece.velocity.y = -FixedMath.mulFixed((long) game.currentPiece.velocity.y, (long) (game.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction));
                } else if (game.currentPiece.position.y < game.currentPiece.radius) {
                    game.currentPiece.position.y = 2 * game.currentPiece.radius - game.currentPiece.position.y;
                    game.currentPiece.velocity.y = -FixedMath.mulFixed((long) game.currentPiece.velocity.y, (long) (game.currentPiece.type == 0 ? GameAssets.bounce : GameAssets.friction));
                }
                // resolve collisions with the pieces after this one
                int i3 = i6;
                game3 = this;
                game3.movingPiece = game3.currentPiece;
                // Only later slots are tested, so each pair is resolved once per sub-step.
                for (int i4 = i3 + 1; i4 < game3.pieceCount; i4++) {
                    game3.otherPiece = game3.pieces[i4];
                    game3.deltaY = game3.movingPiece.position.y - game3.otherPiece.position.y;
                    game3.deltaX = game3.movingPiece.position.x - game3.otherPiece.position.x;
                    game3.minDistance = game3.movingPiece.radius + game3.otherPiece.radius;
                    // A coarse prefilter: it passes when either axis gap is under the summed
                    // radii. The exact distance test follows.
                    if (game3.deltaY < game3.minDistance && game3.deltaY > (-game3.minDistance) || game3.deltaX < game3.minDistance && game3.deltaX > (-game3.minDistance)) {
                        game3.distSq = FixedMath.distanceSquared(game3.movingPiece.position.x, game3.movingPiece.position.y, game3.otherPiece.position.x, game3.otherPiece.position.y);
                        // distanceSquared works on the same 1/1000 scale, hence the division of
                        // the squared radius sum.
                        if (game3.distSq < (game3.minDistance * game3.minDistance) / (long) 1000) {
                            game3.dotProduct = ((game3.deltaX * ((long) game3.movingPiece.velocity.x)) / (long) 1000) + ((game3.deltaY * ((long) game3.movingPiece.velocity.y)) / (long) 1000);
                            game3.dotProduct -= ((game3.deltaX * ((long) game3.otherPiece.velocity.x)) / (long) 1000) + ((game3.deltaY * ((long) game3.otherPiece.velocity.y)) / (long) 1000);
                            // only when the pieces approach each other
                            if (game3.dotProduct < 0) {
                                // Every product below is divided by 1000 to keep values in fixed
                                // point. massRatio is otherWeight/movingWeight in that scale.
                                int massRatio = FixedMath.divFixed(game3.otherPiece.weight, game3.movingPiece.weight);
                                game3.crossTerm = (game3.deltaX * game3.deltaY) / (long) 1000;
                                game3.deltaXSq = (game3.deltaX * game3.deltaX) / (long) 1000;
                                game3.deltaYSq = (game3.deltaY * game3.deltaY) / (long) 1000;
                                game3.impulseA = (((game3.deltaXSq * ((long) game3.otherPiece.velocity.x)) + (game3.crossTerm * ((long) game3.otherPiece.velocity.y))) + (game3.deltaYSq * ((long) game3.movingPiece.velocity.x))) - (game3.crossTerm * ((long) game3.movingPiece.velocity.y));
                                // The four terms are computed from the old velocities before any
                                // velocity is written. Writing earlier would mix new and old
                                // values.
                                game3.impulseA /= game3.distSq;
                                game3.impulseB = (((game3.crossTerm * ((long) game3.otherPiece.velocity.x)) + (game3.deltaYSq * ((long) game3.otherPiece.velocity.y))) - (game3.crossTerm * ((long) game3.movingPiece.velocity.x))) + (game3.deltaXSq * ((long) game3.movingPiece.velocity.y));
                                game3.impulseB /= game3.distSq;
                                game3.resultX = (((game3.deltaXSq * ((long) game3.movingPiece.velocity.x)) + (game3.crossTerm * ((long) game3.movingPiece.velocity.y))) + (game3.deltaYSq * ((long) game3.otherPiece.velocity.x))) - (game3.crossTerm * ((long) game3.otherPiece.velocity.y));
                                game3.resultX /= game3.distSq;
                                game3.resultY = (((game3.crossTerm * ((long) game3.movingPiece.velocity.x)) + (game3.deltaYSq * ((long) game3.movingPiece.velocity.y))) - (game3.crossTerm * ((long) game3.otherPiece.velocity.x))) + (game3.deltaXSq * ((long) game3.otherPiece.velocity.y));
                                game3.resultY /= game3.distSq;
                                game3.otherPiece.velocity.x = (int) ((game3.resultX * ((long) 1000)) / massRatio);
                                game3.otherPiece.velocity.y = (int) ((game3.resultY * ((long) 1000)) / massRatio);
                                game3.movingPiece.velocity.x = (int) ((game3.impulseA * massRatio) / ((long) 1000));
                                game3.movingPiece.velocity.y = (int) ((game3.impulseB * massRatio) / ((long) 1000));
                            }
                        }
                    }
                }
                // a slow piece over a pocket leaves the board
                int i2 = i6;
                game = this;
                // A piece is pocketed only when it is over a pocket and slower than
                // GameAssets.maxSpeed. Faster pieces roll over the pocket.
                if (game.boardSize.hitTest(game.currentPiece) && game.currentPiece.velocity.length() < GameAssets.maxSpeed) {
                    game.currentPiece.velocity.x = 0;
                    game.currentPiece.velocity.y = 0;
                    game2 = game;
                    game2.pieceCount--;
                    // Swap-remove: the last active piece moves into this slot. It is skipped for
                    // the rest of this sub-step because the loop index moves on.
                    game2.pieces[i2] = game2.pieces[game2.pieceCount];
                    game.pocketedPieces.addElement(game.currentPiece);
                }
            }
        }
        // Scoring and turn handover run only once everything has stopped.
        if (!this.moving) {
            game3 = this;
            game3.pocketedCount = game3.turnStrategy.judgeShot(game3.pocketedPieces);
            game3.returnPositions = game3.turnStrategy.getReturnPositions(game3.pocketedCount);
            game3.hints = game3.turnStrategy.getHints();
            // A fresh vector, so the next shot's pockets are not mixed with this one's.
            game3.pocketedPieces = new Vector();
            // The turn passes to the next player, wrapping to 0, unless the current player's keepsTurn
            // flag is set.
            if (!game3.players[game3.currentPlayer].keepsTurn) {
                game3.currentPlayer++;
                if (game3.currentPlayer >= game3.players.length) {
                    game3.currentPlayer = 0;
                }
            }
            game3.gameView.onShotEnded(game3.players[game3.currentPlayer]);
            if (game3.turnStrategy.isGameOver()) {
                game3.gameView.onGameWon(game3.players[game3.turnStrategy.getWinner()]);
            } else if (game3.turnStrategy.playsBoards() && game3.turnStrategy.isBoardOver()) {
                game3.pocketedCount = game3.pieces.length;
                game3.returnPositions = game3.turnStrategy.rerack();
                game3.currentPlayer = 0;
                game3.gameView.onBoardWon(game3.players[game3.turnStrategy.getWinner()]);
            }
            game = this;
            // Each finished shot raises both aim limits by 15, until aimX reaches 1700.
            if (game3.aimX < Seconds.toMillis(1700)) {
                game3.aimX += Seconds.toMillis(15);
                game3.aimY += Seconds.toMillis(15);
            }
            game.moveStrikerBack(0);
        }
    }

    /**
     * Shifts every piece up one slot and puts a new striker in slot 0. pieceCount must be under 20
     * before the call, or the array overflows.
     */
    public final void insertStriker() {
        this.pieceCount++;
        for (int i = this.pieceCount - 1; i > 0; i--) {
            this.pieces[i] = this.pieces[i - 1];
        }
        this.pieces[0] = new Body(0, 0, GameAssets.sizeSmall, GameAssets.gapSmall, 0);
    }

    public final void addPiece(Body body) {
        // When all 20 slots are full the piece is dropped without notice.
        if (this.pieceCount < 20) {
            this.pieces[this.pieceCount] = body;
            this.pieceCount++;
        }
    }

    public final Cannon getCurrentPlayer() {
        return this.players[this.currentPlayer];
    }

    public final void moveStrikerBack(int i) {
        this.players[this.currentPlayer].moveBack(i);
        updateStriker();
    }

    public final void moveStrikerForward(int i) {
        this.players[this.currentPlayer].moveForward(i);
        updateStriker();
    }

    public final void increasePower(int i) {
        this.players[this.currentPlayer].extendRadius(i);
        this.gameView.strikerChanged();
    }

    public final void decreasePower(int i) {
        this.players[this.currentPlayer].retractRadius(i);
        this.gameView.strikerChanged();
    }

    public final void retreatAim() {
        // Lowers both limits by 150 only when both stay above zero; otherwise neither changes.
        if (this.aimX - Seconds.toMillis(150) > 0 && this.aimY - Seconds.toMillis(150) > 0) {
            this.aimX -= Seconds.toMillis(150);
            this.aimY -= Seconds.toMillis(150);
        }
    }

    public final void launchStriker() {
        // Scales the player's aim vector by ONE_SECOND/gapSmall to get the striker's launch
        // velocity.
        Vector2 aimVector = Vector2.multiply(this.players[this.currentPlayer].getAimVector(), FixedMath.divFixed(Seconds.ONE_SECOND, GameAssets.gapSmall));
        this.pieces[0].velocity = aimVector;
        this.pieces[0].position.x = this.players[this.currentPlayer].posX;
        this.pieces[0].position.y = this.players[this.currentPlayer].posY;
        // Setting moving is what lets step() run at all.
        this.moving = true;
    }

    public final void updateStriker() {
        this.pieces[0].position.x = this.players[this.currentPlayer].posX;
        this.pieces[0].position.y = this.players[this.currentPlayer].posY;
        // gameView is still null during the first reset from the constructor.
        if (this.gameView != null) {
            this.gameView.strikerChanged();
        }
    }
}
