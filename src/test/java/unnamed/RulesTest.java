/*
 * Checks the rules of both game modes, the physics and the computer's shot planning directly on
 * the CarromGame singleton, with no screen involved. Each test starts through play, which resets
 * the game for two players and installs a View that records the shooter and winners the game
 * reports. pocket hands a list of pocketed piece types straight to the turn strategy's judgeShot.
 * sinkLastCoin and roll instead run the physics with step, so the strategy is reached through a
 * real shot. Results are read from the players' fields, the pieces array and the strategy's
 * pending hint keys.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import jo.carrom.GameAssets;

/** The rules and the physics a match rests on, played on CarromGame with its strategies. */
public class RulesTest {
	/** Hears what the game tells its view, where GameScreen3 stands in the program. */
	static class View implements InputListener {
		/**
		 * Each field stays null until the game reports its event, so roll can poll nextShooter to
		 * learn that the shot has ended.
		 */
		Cannon nextShooter, gameWinner, boardWinner;

		public void strikerChanged() {
		}

		public void onShotEnded(Cannon c) {
			nextShooter = c;
		}

		public void onGameWon(Cannon c) {
			gameWinner = c;
		}

		public void onBoardWon(Cannon c) {
			boardWinner = c;
		}
	}

	CarromGame game;
	View view;
	Cannon me, other;

	/** Two players on one phone; player 0 shoots from side 0 with the colour 1 coins. */
	void play(int mode) {
		// The same CarromGame instance is reused across tests, so every setting that shapes the
		// match is set again before reset.
		game = CarromGame.getInstance();
		game.twoPlayers = true;
		game.firstPlayerSide = 0;
		game.firstPlayerCoin = 0;
		game.gameMode = mode;
		game.reset();
		// A new View each time, so no winner from an earlier play call is left over.
		game.gameView = view = new View();
		me = game.players[0];
		other = game.players[1];
	}

	@Before
	public void indianRules() {
		// Mode 0 plays the rules named here. The tests of the other mode call play(1) themselves.
		play(0);
	}

	Vector hints;

	/** The shot pocketed pieces of these types: they leave the board and the rules judge them. */
	int pocket(int... types) {
		// The pieces are taken off the count first, as a real pocketing does, so a piece the rules
		// put back shows as the count rising again. Example: from 20 pieces, pocket(3) leaves 19,
		// and the returned queen brings it back to 20.
		game.pieceCount -= types.length;
		Vector v = new Vector();
		for (int i = 0; i < types.length; i++)
			v.addElement(new Body(0, 0, GameAssets.gapMedium, GameAssets.coinWeight, types[i]));
		// judgeShot returns the number of pieces it puts back on the board, which the tests
		// assert, and leaves its hint keys in pending.
		int back = game.turnStrategy.judgeShot(v);
		hints = game.turnStrategy.pending;
		return back;
	}

	@Test
	public void queenCountsOnlyWhenCovered() {
		// As the assertions use them, type 3 is the queen, 1 is the shooter's colour, 2 is the
		// opponent's, and 0 is the striker.
		assertEquals("no own coin yet: the queen goes back", 1, pocket(3));
		assertTrue(hints.contains("HINT_QUEEN_NO_SCORE"));
		assertEquals(20, game.pieceCount);
		assertEquals(3, game.pieces[19].type);
		assertEquals("inset from the shooter's baseline", GameAssets.gapMedium, game.pieces[19].position.y);
		assertFalse(me.queenPending);

		pocket(1);
		assertEquals(1, me.coinsPocketed);
		assertTrue("own coin keeps the turn", me.keepsTurn);
		assertEquals(0, pocket(3));
		assertTrue(hints.contains("HINT_QUEEN"));
		assertTrue(me.queenPending);
		pocket(1);
		assertTrue(hints.contains("HINT_OWN_WITH_QUEEN"));
		assertTrue(me.queenCovered);
		assertTrue(game.turnStrategy.isQueenCovered());

		play(0);
		pocket(1);
		pocket(3);
		// An empty shot right after pocketing the queen leaves it uncovered, so the queen goes
		// back.
		assertEquals("not covered on the next shot", 1, pocket());
		assertTrue(hints.contains("HINT_NO_COINS"));
		assertFalse(me.queenPending);

		play(0);
		pocket(1);
		pocket(3);
		assertEquals("opponent's coin instead", 1, pocket(2));
		assertTrue(hints.contains("HINT_OPPONENT"));
		assertEquals(1, other.coinsPocketed);
		assertFalse(me.keepsTurn);
	}

	@Test
	public void strikerFoulsReturnACoinOrOweOne() {
		pocket(1);
		assertEquals(1, pocket(0));
		assertTrue(hints.contains("HINT_STRIKER_WITH_SCORE"));
		assertEquals(0, me.coinsPocketed);
		// The coin returned for the striker foul is placed as the last piece.
		assertEquals(me.team, game.pieces[game.pieceCount - 1].type);
		assertEquals("a new striker", 0, game.pieces[0].type);

		// With no pocketed coin to return, the foul is owed instead.
		assertEquals(0, pocket(0));
		assertTrue(hints.contains("HINT_STRIKER"));
		assertEquals(1, me.owedPenalties);
		// The pocketed coin pays the debt, which leaves no own coin to cover the queen, so two
		// pieces go back.
		assertEquals("the coin pays what is owed, so the queen goes back too", 2, pocket(1, 3));
		assertTrue(hints.contains("HINT_OWN_OWES"));
		assertTrue(hints.contains("HINT_QUEEN_NO_SCORE"));
		assertEquals(0, me.owedPenalties);
		assertEquals(0, me.coinsPocketed);

		// When the queen is pending and the striker fouls, the piece returned is the queen, not a
		// coin.
		pocket(1);
		pocket(3);
		assertEquals(1, pocket(0));
		assertTrue(hints.contains("HINT_STRIKER_WITH_QUEEN"));
		assertEquals(3, game.pieces[game.pieceCount - 1].type);
	}

	/** Puts one of the shooter's coins over a pocket and plays a shot without power. */
	void coverQueen() {
		// Marks the queen as covered both in the strategy and for the shooter, without playing
		// those shots.
		game.turnStrategy.queenCovered = true;
		me.queenCovered = true;
	}

	/**
	 * Moves the shooter's first coin onto the pocket at corner 3. It then launches with radius 0
	 * and runs one step of 50, in which the physics drops that coin and the strategy judges a
	 * last-coin shot.
	 */
	void sinkLastCoin() {
		me.coinsPocketed = 8;
		for (int i = 1; i < game.pieceCount; i++)
			if (game.pieces[i].type == me.team) {
				game.pieces[i].position.x = game.boardSize.corners[3].x;
				game.pieces[i].position.y = game.boardSize.corners[3].y;
				break;
			}
		me.radius = 0;
		game.launchStriker();
		game.step(50);
	}

	@Test
	public void boardWonScoresAndRacksAgain() {
		// With two of the opponent's coins pocketed, seven remain, and the covered queen adds 3,
		// so the score is 10.
		other.coinsPocketed = 2;
		coverQueen();
		sinkLastCoin();
		assertSame("board won", me, view.boardWinner);
		assertEquals(1, me.boardsWon);
		assertEquals("opponent's coins left and the queen", 7 + 3, me.score);
		assertEquals(20, game.pieceCount);
		assertEquals(game.pieces.length, game.pocketedCount);
		assertEquals(0, game.currentPlayer);
		// Once the board is won the board is racked again, with the first coin back at the centre
		// and a return position set for the last piece.
		assertEquals(game.boardSize.x / 2, game.pieces[1].position.x);
		assertNotNull(game.returnPositions[19]);
		assertEquals(0, me.coinsPocketed);
		assertNull(view.gameWinner);

		play(0);
		sinkLastCoin();
		assertTrue(game.turnStrategy.pending.contains("HINT_OWN_LAST_LOSE"));
		assertSame("cleared without the queen", other, view.boardWinner);
		// Clearing without the queen hands the board to the opponent and costs the shooter the
		// opponent's nine coins left plus the queen's 3, so −12.
		assertEquals(-(9 - 0) - 3, me.score);

		play(0);
		other.coinsPocketed = 8;
		// Sinking the opponent's last coin gives them the board and costs the shooter the queen's
		// 3.
		pocket(2);
		assertTrue(hints.contains("HINT_OPPONENT_LAST"));
		assertEquals(1, other.boardsWon);
		assertEquals(-3, me.score);
	}

	@Test
	public void gameWonByEightBoardsOrTwentyFivePoints() {
		me.boardsWon = 7;
		coverQueen();
		sinkLastCoin();
		assertTrue(game.turnStrategy.pending.contains("HINT_WIN_BOARDS"));
		assertSame(me, view.gameWinner);
		assertEquals(0, game.turnStrategy.getWinner());

		play(0);
		// 20 points plus this board's 12 (nine opponent coins and the queen) pass 25 and win the
		// game.
		me.score = 20;
		coverQueen();
		sinkLastCoin();
		assertTrue(game.turnStrategy.pending.contains("HINT_WIN_POINTS"));
		assertSame(me, view.gameWinner);
	}

	@Test
	public void saudiFirstClearWinsOnlyWithTheQueen() {
		play(1);
		// Under mode 1 the first clear ends the game at once: it is won with the queen covered and
		// lost without it.
		me.coinsPocketed = 8;
		coverQueen();
		pocket(1);
		assertTrue(hints.contains("HINT_WIN_CLEAR"));
		assertTrue(game.turnStrategy.isGameOver());
		assertEquals(0, game.turnStrategy.getWinner());

		play(1);
		me.coinsPocketed = 8;
		pocket(1);
		assertTrue(hints.contains("HINT_LOSE_CLEAR"));
		assertEquals(1, game.turnStrategy.getWinner());

		play(1);
		pocket(1);
		pocket(3);
		assertEquals("the striker fouls: the queen goes back", 1, pocket(0));
		assertTrue(hints.contains("HINT_STRIKER_WITH_QUEEN"));
		assertFalse("and the turn passes", me.keepsTurn);

		play(1);
		other.coinsPocketed = 8;
		pocket(2);
		assertTrue(hints.contains("HINT_LOSE_CLEAR_OPPONENT"));
		assertEquals(1, game.turnStrategy.getWinner());
		// Mode 1 plays a single clear-to-win game, so there are no boards to rack.
		assertFalse("no boards to rack", game.turnStrategy.playsBoards());
	}

	/** Plays the shot until everything rests. */
	void roll() {
		// At most 2000 steps of 50, so a shot that never comes to rest fails the assertion instead
		// of hanging.
		for (int i = 0; i < 2000 && view.nextShooter == null; i++)
			game.step(50);
		assertNotNull("the shot ended", view.nextShooter);
	}

	@Test
	public void piecesBounceCollideAndDropIntoPockets() {
		// Only the striker and the queen are in play.
		game.pieceCount = 2;
		Body queen = game.pieces[1];
		game.launchStriker();
		game.pieces[0].velocity = new Vector2(0, 0);
		// The queen starts 1000 short of the right cushion, moving right fast enough to reach it
		// within one step of 50. It must come back with a negative x velocity and stay inside the
		// board.
		queen.position.x = game.boardSize.x - queen.radius - 1000;
		queen.velocity = new Vector2(400000, 0);
		game.step(50);
		assertTrue("bounced off the cushion", queen.velocity.x < 0);
		assertTrue(queen.position.x <= game.boardSize.x - queen.radius);
		roll();
		assertEquals("nothing pocketed: the turn passes", 1, game.currentPlayer);

		play(0);
		game.pieceCount = 2;
		Body striker = game.pieces[0];
		queen = game.pieces[1];
		queen.position.x = striker.position.x;
		// The queen sits 40000 straight ahead of the striker along y, and the striker then moves
		// toward it.
		queen.position.y = striker.position.y + 40000;
		game.launchStriker();
		striker.velocity = new Vector2(0, 500000);
		game.step(50);
		assertTrue("the hit moves the queen", queen.velocity.y > 0);
		assertTrue("and slows the striker", striker.velocity.y < 500000);

		play(0);
		game.pieceCount = 3;
		// Piece 2 is placed on the pocket at corner 1 and the striker is left at rest. The piece
		// drops, the count falls to 2, and as the shooter's own coin it keeps the turn.
		game.pieces[2].position.x = game.boardSize.corners[1].x;
		game.pieces[2].position.y = game.boardSize.corners[1].y;
		game.launchStriker();
		game.pieces[0].velocity = new Vector2(0, 0);
		roll();
		assertEquals("dropped into the pocket", 2, game.pieceCount);
		assertEquals("own coin keeps the turn", 0, game.currentPlayer);
	}

	@Test
	public void computerTakesAClearDirectShotWhenNoEdgeShotIsClear() throws Exception {
		// Hard difficulty is stored before reset builds the one-player match.
		PrefStore.getInstance().putInt(2, "DIFFICULTY");
		game.twoPlayers = false;
		game.reset();
		// Makes the computer the shooter, whichever slot it was given.
		game.currentPlayer = game.players[0] instanceof Table ? 0 : 1;
		Table cpu = (Table) game.getCurrentPlayer();
		// its own coin, then three of the opponent's, on the side of the board far from it
		int[][] coins = { { 356470, 53108 }, { 476765, 237993 }, { 487674, 57612 }, { 462469, 149812 } };
		// Only the striker and the four placed coins remain in play.
		game.pieceCount = coins.length + 1;
		for (int i = 0; i < coins.length; i++) {
			game.pieces[i + 1].position.x = coins[i][0];
			game.pieces[i + 1].position.y = coins[i][1];
			// 3 − team gives the other colour: 1 for team 2 and 2 for team 1.
			game.pieces[i + 1].type = i == 0 ? cpu.team : 3 - cpu.team;
		}
		cpu.planShot();
		// No edge shot is clear here, so the chosen shot must be the direct shot that was found,
		// not a default.
		assertNull("no edge shot", Phone.get(cpu, "secondShot"));
		assertNotNull(Phone.get(cpu, "bestShot"));
		assertSame("the direct shot, not the default one", Phone.get(cpu, "bestShot"), Phone.get(cpu, "chosenShot"));
	}

	@Test
	public void computerPlansAndPlaysAShotAtEachDifficulty() {
		// Each of levels 0 to 2 plans a shot and then plays it until everything rests.
		for (int level = 0; level < 3; level++) {
			PrefStore.getInstance().putInt(level, "DIFFICULTY");
			game.twoPlayers = false;
			game.reset();
			game.gameView = view = new View();
			game.currentPlayer = game.players[0] instanceof Table ? 0 : 1;
			Table cpu = (Table) game.getCurrentPlayer();
			int y = cpu.posY;
			cpu.planShot();
			// Planning may move the striker only along the computer's own baseline and within the
			// board, and it must give a positive radius.
			assertEquals("on its own baseline", y, cpu.posY);
			assertTrue(cpu.posX > 0 && cpu.posX < game.boardSize.x);
			assertTrue(cpu.radius > 0);
			game.updateStriker();
			game.launchStriker();
			game.step(50);
			Body striker = game.pieces[0];
			assertTrue("level " + level + " striker leaves its baseline point",
					striker.position.x != cpu.posX || striker.position.y != cpu.posY);
			roll();
		}
	}
}
