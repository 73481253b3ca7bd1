/*
 * Holds a striker seat on one of four board sides together with that seat's match counters and
 * flags. The constructor places the striker at the middle of its side's baseline from GameAssets
 * sizes and recomputes the shared static boardMargin. The rotate and radius methods clamp aim to
 * 0..180 and power to 0..maxPower. getAimVector and getVectorFor turn the side-relative angle into
 * a board vector. moveBack and moveForward slide the striker along its baseline through
 * clampPosition, which tests candidates against the pieces held by the CarromGame singleton.
 */
package unnamed;

import jo.carrom.GameAssets;

/**
 * A striker position on one of four board sides, with an aim angle in 0..180 and a power radius in
 * 0..maxPower.
 */
public class Cannon extends Point {
    /**
     * Board side 0..3: sides 0 and 2 slide along x and sides 1 and 3 along y, as moveBack,
     * moveForward and collides select.
     */
    public int side;
    public int team;
    public int angle;
    public int radius;
    public boolean keepsTurn = false;
    public boolean queenPending = false;
    public int powderCount;
    public int coinsPocketed;
    public int owedPenalties;
    public int score;
    public int boardsWon;
    public boolean queenCovered = false;
    /**
     * Shared by every Cannon; positions along the baseline have it subtracted before clampPosition
     * and added back afterwards.
     */
    public static int boardMargin = 0;
    public String label;


    public Cannon(int side, int team, String label) {
        this.side = side;
        this.team = team;
        this.label = label;
        this.angle = 88;
        this.powderCount = 3;
        switch (side) {
            case 0: {
                posX = Seconds.ONE_SECOND + GameAssets.boardWidth / 2;
                posY = GameAssets.pieceRadius + GameAssets.sizeSmall;
            }
            break;
            case 1: {
                posX = GameAssets.boardWidth - GameAssets.pieceRadius - GameAssets.sizeSmall;
                posY = Seconds.ONE_SECOND + GameAssets.boardWidth / 2;
            }
            break;
            case 2: {
                posX = Seconds.ONE_SECOND + GameAssets.boardWidth / 2;
                posY = GameAssets.boardWidth - GameAssets.pieceRadius - GameAssets.sizeSmall;
            }
            break;
            case 3: {
                posX = GameAssets.pieceRadius + GameAssets.sizeSmall;
                posY = Seconds.ONE_SECOND + GameAssets.boardWidth / 2;
            }
            break;
            default:
                break;
        }

        // Recomputed the same way by every constructor, so the most recently built Cannon sets the
        // value all instances see.
        boardMargin = (GameAssets.boardWidth - GameAssets.boardHeight - 4 * GameAssets.centerX) / 2;
        this.radius = GameAssets.maxPower >> 1;
    }


    /**
     * Clamps at 180: angle 170 with delta 15 gives 180, not 185.
     */
    public final void rotateUp(int delta) {
        if (this.angle + delta < 180) {
            this.angle += delta;
        } else {
            this.angle = 180;
        }
    }


    /**
     * Clamps at 0: angle 5 with delta 10 gives 0, never a negative angle.
     */
    public final void rotateDown(int delta) {
        if (this.angle - delta > 0) {
            this.angle -= delta;
        } else {
            this.angle = 0;
        }
    }


    /**
     * Caps radius at GameAssets.maxPower instead of letting it overshoot.
     */
    public final void extendRadius(int delta) {
        if (this.radius + delta < GameAssets.maxPower) {
            this.radius += delta;
        } else {
            this.radius = GameAssets.maxPower;
        }
    }


    public final void retractRadius(int delta) {
        if (this.radius - delta > 0) {
            this.radius -= delta;
        } else {
            this.radius = 0;
        }
    }


    /**
     * Rotates the side-relative angle into board space (side 2 negates it, side 3 subtracts 90,
     * side 1 adds 90) and returns a vector of length radius; for example side 1 at 88 becomes 178,
     * so aim.x is close to minus radius and aim.y is small.
     */
    public Vector2 getAimVector() {
        Vector2 aim = new Vector2(0, 0);
        int angle = this.angle;
        if (side == 2) {
            angle = -angle;
        } else if (side == 3) {
            angle -= 90;
        } else if (side == 1) {
            angle += 90;
        }
        aim.x = Trig.cosOffset(radius, angle);
        aim.y = Trig.sinOffset(radius, angle);
        return aim;
    }


    /**
     * Same rotation as getAimVector but with a caller-given length, so the aim direction can be
     * traced to any distance regardless of the current power.
     */
    public Vector2 getVectorFor(int distance) {
        Vector2 aim = new Vector2(0, 0);
        int angle = this.angle;
        if (side == 2) {
            angle = -angle;
        } else if (side == 3) {
            angle -= 90;
        } else if (side == 1) {
            angle += 90;
        }
        aim.x = Trig.cosOffset(distance, angle);
        aim.y = Trig.sinOffset(distance, angle);
        return aim;
    }


    /**
     * Works in margin-relative coordinates, and the direction of minus Seconds.ONE_SECOND makes
     * clampPosition step backwards past any piece it lands on.
     */
    public final void moveBack(int distance) {
        int target;
        if (side != 3 && side != 1) {
            target = posX - distance;
        } else {
            target = posY - distance;
        }

        int clamped = clampPosition(target - Cannon.boardMargin, -Seconds.ONE_SECOND) + Cannon.boardMargin;
        if (side != 3 && side != 1) {
            posX = clamped;
        } else {
            posY = clamped;
        }
    }


    /**
     * Mirror of moveBack, stepping forward by Seconds.ONE_SECOND while a piece blocks.
     */
    public final void moveForward(int distance) {
        int target;
        if (side != 3 && side != 1) {
            target = posX + distance;
        } else {
            target = posY + distance;
        }

        int clamped = clampPosition(target - Cannon.boardMargin, Seconds.ONE_SECOND) + Cannon.boardMargin;
        if (side != 3 && side != 1) {
            posX = clamped;
        } else {
            posY = clamped;
        }
    }


    // Moves the position off pieces and out of the excluded ranges, wrapping around the line
    public final int clampPosition(int position, int direction) {

        // Each branch adjusts the position and loops again, so a jump into a new range is
        // rechecked for pieces; a position is returned only once it collides with nothing and lies
        // outside every excluded band.
        while (true) {
            boolean blocked;
            if (blocked = collides(position)) {
                // Steps in the caller's direction until no piece overlaps.
                while (collides(position)) {
                    position += direction;
                }
            } else if (position < GameAssets.sizeSmall + (GameAssets.centerX << 1) && position > GameAssets.centerX) {
                if (direction < 0) {
                    position = GameAssets.centerX;
                } else {
                    position = GameAssets.sizeSmall + (GameAssets.centerX << 1);
                }
            } else if (position < GameAssets.centerX) {
                // Anything before centerX wraps to the far end, boardHeight plus three centerX.
                position = GameAssets.boardHeight + GameAssets.centerX * 3;
            } else if (position > GameAssets.boardHeight + 2 * GameAssets.centerX - GameAssets.sizeSmall && position < GameAssets.boardHeight + GameAssets.centerX * 3) {
                if (direction > 0) {
                    position = GameAssets.boardHeight + GameAssets.centerX * 3;

                } else {
                    position = GameAssets.boardHeight + (GameAssets.centerX << 1) - GameAssets.sizeSmall;

                }
            } else if (position > GameAssets.boardHeight + GameAssets.centerX * 3) {

                // Anything past the far end wraps back to centerX.
                position = GameAssets.centerX;
            } else {
                return position;
            }
        }
    }


    /**
     * Converts the candidate back to board coordinates and tests pieces 1 to pieceCount-1 (index 0
     * is not checked); the other coordinate stays at the striker's current one, and a hit is a
     * centre distance squared at most (piece radius + sizeSmall) squared.
     */
    private boolean collides(int position) {
        int offset = position + Cannon.boardMargin;
        Body[] pieces = CarromGame.getInstance().pieces;
        for (int index = 1; index < CarromGame.getInstance().pieceCount; index++) {
            Body piece = pieces[index];

            int distSq;
            if ((distSq = FixedMath.square(((side != 0 && side != 2) ? posX : offset) - piece.position.x)
                    + FixedMath.square(((side != 0 && side != 2) ? offset : posY) - piece.position.y)) <= FixedMath.square(piece.radius + GameAssets.sizeSmall)) {
                return true;
            }
        }

        return false;
    }
}
