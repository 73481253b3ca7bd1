package unnamed;

import java.util.Random;
import java.util.Vector;

import jo.carrom.GameAssets;

/**
 * The rules of a match: subclasses judge each shot, say who keeps the turn, and end boards and
 * the game.
 */
public abstract class Player2 {
    protected CarromGame table;
    boolean queenCovered = false;
    protected Vector pending;


    public Player2(CarromGame table) {
        this.table = table;
    }

    /**
     * Builds start positions for the last count pieces on the table, or returns null when count is
     * not positive.
     */
    public final Vector2[] getReturnPositions(int count) {
        Vector2[] positions = null;
        if (count > 0) {
            positions = new Vector2[count];
            // One generator for all the pieces, so pieces placed in the same millisecond differ.
            Random random = new Random();
            for (int index = this.table.pieceCount - count; index < this.table.pieceCount; index++) {
                // Maps table index to a 0-based slot; e.g. 9 pieces and count 3 puts index 6 into
                // slot 0.
                int slot = index - this.table.pieceCount + count;
                Body piece = this.table.pieces[index];
                Vector2 pos;
                // Type 3 pieces always go exactly at the board centre.
                if (piece.type == 3) {
                    pos = new Vector2(this.table.boardSize.x >> 1, this.table.boardSize.y >> 1);
                } else {
                    // Random spot around the board centre
                    pos = new Vector2(0, 0);
                    // The distance stays below holeRadius minus gapMedium, so the spread cannot
                    // reach that radius.
                    int dist = Math.abs(random.nextInt()) % (GameAssets.holeRadius - GameAssets.gapMedium);
                    int angle = Math.abs(random.nextInt()) % 360;
                    int dx = Trig.cosOffset(dist, angle);
                    int dy = Trig.sinOffset(dist, angle);
                    pos.x = (this.table.boardSize.x >> 1) + dx;
                    pos.y = (this.table.boardSize.y >> 1) + dy;
                }
                positions[slot] = pos;
            }
        }
        return positions;
    }

    public final boolean isQueenCovered() {
        return queenCovered;
    }

    public abstract int judgeShot(Vector options);


    public abstract boolean playsBoards();


    public abstract boolean isGameOver();


    public abstract boolean isBoardOver();


    public abstract Vector2[] rerack();

    public abstract int getWinner();

    public abstract String[] getHints();
}
