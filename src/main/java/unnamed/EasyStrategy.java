package unnamed;

import java.util.Vector;
import jo.carrom.GameAssets;

/**
 * Applies one shot's outcome for the shooter; the first to clear all nine coins ends the whole
 * game.
 */
public final class EasyStrategy extends Player2 {

	private boolean gameOver = false;
	private int winner = -1;

	public EasyStrategy(CarromGame game) {
		super(game);
	}

	@Override
	public final boolean playsBoards() {
		return false;
	}

	@Override
	public final boolean isGameOver() {
		// Turns true once a win or loss has been decided and stays true, since nothing here resets
		// it.
		return gameOver;
	}

	@Override
	public final boolean isBoardOver() {
		return false;
	}

	@Override
	public final Vector2[] rerack() {
		return null;
	}

	@Override
	public final int getWinner() {
		// Index of the winning player, or -1 while no game has ended.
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

	@Override
	public final int judgeShot(Vector groups) {

		Cannon[] players = table.players;
		int current = table.currentPlayer;
		// Assumes exactly two players, indexed 0 and 1.
		int other = current == 0 ? 1 : 0;
		Body group;
		int count = 0;

		// hints collected during this shot
		pending = new Vector();

		// no coins pocketed
		if (groups.size() <= 0) {
			// keepsTurn is cleared when nothing is pocketed.
			players[current].keepsTurn = false;
			// queen pocketed earlier but not covered
			if (players[current].queenPending) {
				// add notice
				pending.addElement("HINT_NO_COINS");
				// piece returned
				count++;
				players[current].queenPending = false;
				// return queen to the board
				group = new Body(table.boardSize.x >> 1,
						players[current].side == 2 ? table.boardSize.y : 0,
						GameAssets.gapMedium,
						GameAssets.coinWeight,
						3);
				table.addPiece(group);
			}
			return count;
		}
		// check each pocketed piece
		for (int i = 0; i < groups.size(); i++) {
			switch ((group = (Body) groups.elementAt(i)).type) {
			// queen pocketed
			case 3:
				// queen awaits cover
				players[current].queenPending = true;
				players[current].keepsTurn = true;
				// player has own coins and owes nothing
				if (players[current].coinsPocketed != 0 && players[current].owedPenalties <= 0) {
					// add notice
					pending.addElement("HINT_QUEEN");
					break;
				}
				else pending.addElement((players[current].coinsPocketed == 0)
						? "HINT_QUEEN_NO_SCORE"
								: "HINT_QUEEN_OWES");
				// piece returned
				count++;
				// reset queen
				players[current].queenPending = false;
				players[current].keepsTurn = false;
				// place queen
				group = new Body(table.boardSize.x >> 1,
						players[current].side == 2 ? table.boardSize.y : 0,
						GameAssets.gapMedium,
						GameAssets.coinWeight,
						3);
				table.addPiece(group);
				break;
			// striker pocketed
			case 0:
				// queen still awaits cover
				if (players[current].queenPending) {
					// add notice
					pending.addElement("HINT_STRIKER_WITH_QUEEN");
					// piece returned
					count++;
					players[current].queenPending = false;
					// place queen
					group = new Body(table.boardSize.x >> 1,
							players[current].side == 2 ? table.boardSize.y : 0,
							GameAssets.gapMedium,
							GameAssets.coinWeight,
							3);
					table.addPiece(group);
					players[current].keepsTurn = false;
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
					count++;
					// lose score
					players[current].coinsPocketed--;
					// return own coin
					group = new Body(table.boardSize.x >> 1,
							players[current].side == 2 ? table.boardSize.y : 0,
							GameAssets.gapMedium,
							GameAssets.coinWeight,
							players[current].team);
					table.addPiece(group);
					players[current].keepsTurn = false;
				}
				// place striker
				table.insertStriker();
				break;

			default: 
				// own coin
				if (group.type == players[current].team) {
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
						count++;
						players[current].coinsPocketed--;
						players[current].owedPenalties--;
						// return own coin
						group = new Body(table.boardSize.x >> 1,
								players[current].side == 2 ? table.boardSize.y : 0,
								GameAssets.gapMedium,
								GameAssets.coinWeight,
								players[current].team);
						table.addPiece(group);
					}
					// all own coins pocketed
					else if (players[current].coinsPocketed >= 9) {
						// queen covered: win
						if (queenCovered) {
							pending.addElement("HINT_WIN_CLEAR");
							gameOver = true;
							winner = current;
						}
						// queen not covered: lose
						else {
							pending.addElement("HINT_LOSE_CLEAR");
							gameOver = true;
							winner = other;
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
						count++;
						players[current].queenPending = false;
						// return queen
						group = new Body(table.boardSize.x >> 1,
								players[current].side == 2 ? table.boardSize.y : 0,
								GameAssets.gapMedium,
								GameAssets.coinWeight,
								3);
						table.addPiece(group);
					}
					// opponent cleared all coins
					if (players[other].coinsPocketed >= 9) {
						pending.addElement("HINT_LOSE_CLEAR_OPPONENT");
						gameOver = true;
						winner = other;
					}
				}
			}
		}
		return count;
	}

}
