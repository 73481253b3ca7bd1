package unnamed;

import java.util.Vector;
import jo.carrom.GameAssets;

/**
 * Plays the game as a series of boards: endRound scores each board and resets the coin counts, and
 * the game ends on 8 boards or 25 points.
 */
public final class HardStrategy extends Player2 {

	private boolean turnFinished = false;
	private boolean gameOver = false;
	private int winner;

	public HardStrategy(CarromGame game) {
		super(game);
	}

	@Override
	public final boolean playsBoards() {
		return true;
	}

	@Override
	public final boolean isGameOver() {
		return gameOver;
	}

	@Override
	public final boolean isBoardOver() {
		return turnFinished;
	}

	@Override
	public final Vector2[] rerack() {
		// Rebuilding the rack starts a fresh board, so the board-finished flag is cleared.
		turnFinished = false;

		// The array has one slot for each piece. Slots 0 and 1 stay null because the striker and
		// queen get no target.
		Vector2[] options = new Vector2[table.pieces.length];

		// striker and queen
		table.pieces[0] = new Body(0, 0, GameAssets.sizeSmall, GameAssets.strikerWeight, 0);
		table.pieces[1] = new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, 3);

		// both colours of coins
		for (int i = 2; i < 11; i++) {
			table.pieces[i] = new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, 1);
		}
		for (int i = 11; i < 20; i++) {
			table.pieces[i] = new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, 2);
		}
		// Piece spacing in the fixed-point units of Seconds: the queen radius plus ONE_SECOND.
		int side = table.pieces[1].radius + Seconds.ONE_SECOND;
		int tall = Seconds.TWO_SECONDS;
		int left = Trig.sinOffset(FixedMath.mulFixed(side, Seconds.TWO_SECONDS), 120);

		// coin offsets from the board centre
		int[][] pieces = {
				{ 0, 0 },
				{ 0, 0 },
				{ 0, FixedMath.mulFixed(tall, side) },
				{ left, -side },
				{ -left, -side },
				{ 0, FixedMath.mulFixed(tall << 1, side) },
				{ FixedMath.mulFixed(Seconds.TWO_SECONDS, left), FixedMath.mulFixed(Seconds.TWO_SECONDS, side) },
				{ FixedMath.mulFixed(Seconds.TWO_SECONDS, left), -FixedMath.mulFixed(Seconds.TWO_SECONDS, side) },
				{ 0, -FixedMath.mulFixed(tall << 1, side) },
				{ -FixedMath.mulFixed(Seconds.TWO_SECONDS, left), -FixedMath.mulFixed(Seconds.TWO_SECONDS, side) },
				{ -FixedMath.mulFixed(Seconds.TWO_SECONDS, left), FixedMath.mulFixed(Seconds.TWO_SECONDS, side) },
				{ left, FixedMath.mulFixed(Seconds.THREE_SECONDS, side) },
				{ left, side },
				{ FixedMath.mulFixed(Seconds.TWO_SECONDS, left), 0 },
				{ left, -FixedMath.mulFixed(Seconds.THREE_SECONDS, side) },
				{ 0, -FixedMath.mulFixed(Seconds.TWO_SECONDS, side) },
				{ -left, -FixedMath.mulFixed(Seconds.THREE_SECONDS, side) },
				{ -FixedMath.mulFixed(Seconds.TWO_SECONDS, left), 0 },
				{ -left, side },
				{ -left, FixedMath.mulFixed(Seconds.THREE_SECONDS, side) }
		};

		int x = table.boardSize.x / 2;
		int y = table.boardSize.y / 2;

		table.pieces[1].position.x = x;
		table.pieces[1].position.y = y;

		for (int i = 2; i < table.pieces.length; i++) {
			// The live position is shifted left by 2, four times the offset, while the returned
			// target uses the plain offset. For an offset of 10 the piece sits at centre+40 and
			// its target at centre+10.
			table.pieces[i].position.x = x + (pieces[i][0] << 2);
			table.pieces[i].position.y = y + (pieces[i][1] << 2);
			options[i] = new Vector2(0, 0);
			options[i].x = x + pieces[i][0];
			options[i].y = y + pieces[i][1];
		}

		// Every piece, striker included, counts as on the board again.
		table.pieceCount = table.pieces.length;
		return options;
	}

	@Override
	public final int getWinner() {
		return winner;
	}

	@Override
	public final String[] getHints() {
		// hints are only shown to a player that is not a Table instance
		if (pending.size() > 0 && !(table.getCurrentPlayer() instanceof Table)) {
			String[] options = new String[pending.size()];
			pending.copyInto(options);
			return options;
		} else
			return null;
	}

	/**
	 * Same rules as EasyStrategy, except a clear ends only the board, through endRound. The queen
	 * also returns inset by gapMedium from the baseline, not on it.
	 */
	@Override
	public final int judgeShot(Vector groups) {

		pending = new Vector();
		Cannon[] players = table.players;
		int current = table.currentPlayer;
		int other = current == 0 ? 1 : 0;
		Body coin;
		int moves = 0;
		// Set only when the queen stays down in this shot. A later striker foul copies it into
		// keepsTurn.
		boolean queen = false;

		// no coins pocketed
		if (groups.size() <= 0) {
			players[current].keepsTurn = false;
			// queen pocketed earlier but not covered
			if (players[current].queenPending) {
				// add notice
				pending.addElement("HINT_NO_COINS");
				// piece returned
				moves++;
				players[current].queenPending = false;
				// return queen to the board
				coin = new Body(table.boardSize.x >> 1,
						players[current].side == 2
								? table.boardSize.y - GameAssets.gapMedium
								: GameAssets.gapMedium,
								GameAssets.gapMedium,
								GameAssets.coinWeight,
								3);
				table.addPiece(coin);
			}
		}
		// check each pocketed piece
		else
			for (int i = 0; i < groups.size(); i++)
				switch ((coin = (Body) groups.elementAt(i)).type) {
				// striker pocketed
				case 0:
					// queen still awaits cover
					if (players[current].queenPending) {
						// add notice
						pending.addElement("HINT_STRIKER_WITH_QUEEN");
						// piece returned
						moves++;
						players[current].queenPending = false;
						// place queen
						coin = new Body(table.boardSize.x >> 1,
								players[current].side == 2
										? table.boardSize.y - GameAssets.gapMedium
										: GameAssets.gapMedium,
										GameAssets.gapMedium,
										GameAssets.coinWeight,
										3);
						table.addPiece(coin);
						// keepsTurn takes the value of queen, so it is true only if the queen was
						// kept earlier in this same shot.
						players[current].keepsTurn = queen;
					}
					// no own coins to return yet
					else if (players[current].coinsPocketed == 0) {
						// add notice
						pending.addElement("HINT_STRIKER");
						players[current].keepsTurn = false;
						// penalty owed
						players[current].owedPenalties++;
					}
					// return one own coin as penalty
					else {
						// add notice
						pending.addElement("HINT_STRIKER_WITH_SCORE");
						// piece returned
						moves++;
						// lose score
						players[current].coinsPocketed--;
						// return own coin
						coin = new Body(table.boardSize.x >> 1,
								players[current].side == 2
										? table.boardSize.y - GameAssets.gapMedium
										: GameAssets.gapMedium,
										GameAssets.gapMedium,
										GameAssets.coinWeight,
										players[current].team);
						table.addPiece(coin);
						players[current].keepsTurn = false;
					}
					// place striker
					table.insertStriker();
					break;
					// queen pocketed
				case 3:
					// queen awaits cover
					players[current].queenPending = true;
					players[current].keepsTurn = true;
					// player has own coins and owes nothing
					if (players[current].coinsPocketed != 0 && players[current].owedPenalties <= 0) {
						queen = true;
						// add notice
						pending.addElement("HINT_QUEEN");
						break;
					}
					else pending.addElement((players[current].coinsPocketed == 0)
							? "HINT_QUEEN_NO_SCORE"
									: "HINT_QUEEN_OWES");
					// piece returned
					moves++;
					// reset queen
					players[current].queenPending = false;
					players[current].keepsTurn = false;
					// place queen
					coin = new Body(table.boardSize.x >> 1,
							players[current].side == 2
									? table.boardSize.y - GameAssets.gapMedium
									: GameAssets.gapMedium,
									GameAssets.gapMedium,
									GameAssets.coinWeight,
									3);
					table.addPiece(coin);
					break;

				default:
					// own coin
					if (coin.type == players[current].team) {
						// add to my pieces
						players[current].coinsPocketed++;
						players[current].keepsTurn = true;
						// this coin covers the queen
						if (players[current].queenPending) {
							pending.addElement("HINT_OWN_WITH_QUEEN");
							players[current].queenCovered = true;
							players[current].queenPending = false;
							// queen covered
							queenCovered = true;
						}
						// pay off an owed penalty
						if (players[current].owedPenalties > 0) {
							pending.addElement("HINT_OWN_OWES");
							// piece returned
							moves++;
							players[current].coinsPocketed--;
							players[current].owedPenalties--;
							// return own coin
							coin = new Body(table.boardSize.x >> 1,
									players[current].side == 2
											? table.boardSize.y - GameAssets.gapMedium
											: GameAssets.gapMedium,
											GameAssets.gapMedium,
											GameAssets.coinWeight,
											players[current].team);
							table.addPiece(coin);
						}
						// all own coins pocketed
						else if (players[current].coinsPocketed >= 9) {
							// queen covered: board won
							if (queenCovered) {
								pending.addElement("HINT_OWN_LAST");
								// endRound takes the board winner. Here the shooter wins, and in
								// the other two calls the opponent does.
								endRound(0, current);
							}
							// queen not covered: board lost
							else {
								pending.addElement("HINT_OWN_LAST_LOSE");
								endRound(1, other);
							}
						}
					}
					// opponent's coin
					else {
						// add to other side
						players[other].coinsPocketed++;
						players[current].keepsTurn = false;
						// queen still awaits cover
						if (players[current].queenPending) {
							// add notice
							pending.addElement("HINT_OPPONENT");
							// piece returned
							moves++;
							players[current].queenPending = false;
							// return queen
							coin = new Body(table.boardSize.x >> 1,
									players[current].side == 2
											? table.boardSize.y - GameAssets.gapMedium
											: GameAssets.gapMedium,
											GameAssets.gapMedium,
											GameAssets.coinWeight,
											3);
							table.addPiece(coin);
						}
						// opponent cleared all coins
						if (players[other].coinsPocketed >= 9) {
							pending.addElement("HINT_OPPONENT_LAST");
							// Mode 2 takes the 3-point queen penalty from the shooter, who is
							// other within endRound.
							endRound(2, other);
						}
					}
				}
		return moves;
	}

	/**
	 * <code> endRound </code> finishes a board and awards points.
	 * Mode 0: cleared with the queen covered, 1: cleared without the queen,
	 * 2: opponent's last coin pocketed.
	 * */
	private void endRound(int mode, int current) {
		turnFinished = true;
		// loser of the board
		int other = current == 0 ? 1 : 0;
		// credit board to winner
		table.players[current].boardsWon++;
		// set winner
		this.winner = current;
		// board limit reached
		if (table.players[current].boardsWon >= 8) {
			if (!(table.players[current] instanceof Table)) pending.addElement("HINT_WIN_BOARDS");
			gameOver = true;
		} else {
			// award points
			switch (mode) {
			case 0:
				// opponent's remaining coins
				table.players[current].score += (9 - table.players[other].coinsPocketed);
				// covered queen bonus
				table.players[current].score += table.players[current].queenCovered ? 3 : 0;
				break;
			case 1:
				// shooter loses the winner's remaining coins
				table.players[other].score -= (9 - table.players[current].coinsPocketed);
				// queen penalty
				table.players[other].score -= 3;
				break;
			case 2:
				// queen penalty
				table.players[other].score -= 3;
				break;
			}
			// points limit reached
			if (table.players[current].score >= 25) {
				if (!(table.players[current] instanceof Table)) pending.addElement("HINT_WIN_POINTS");
				gameOver = true;
			}
		}
		// reset
		queenCovered = false;
		// coinsPocketed is reset for both players, but owedPenalties carries over to the next
		// board.
		for (int i = 0; i < table.players.length; i++) {
			table.players[i].queenPending = false;
			table.players[i].queenCovered = false;
			table.players[i].coinsPocketed = 0;
		}
	}

}
