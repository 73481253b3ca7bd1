/*
 * Drives the running game end to end: the menus, options kept in PrefStore, the language switch,
 * the help and about pages, a one-player match with its shots, powder, pause, phone rotation and
 * wins, the music, and the exit. Every test shares the one MIDlet that Phone.start launches before
 * the class runs. The tests run in name order, and each relies on the scene and stored state that
 * the test before it left. a_ answers the sound question, g_ starts the match that h_ to k_ play,
 * and z_ ends the MIDlet last. Private fields are read by reflection through Phone.get.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import jo.carrom.GameAssets;
import jo.carrom.IntroScene;
import jo.carrom.Main;
import jo.carrom.TossScene;

/** The player's jobs, run in order on one MIDlet started in MicroEmulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
	/**
	 * Negative game-canvas key codes for fire and the two answers, used for the sound question and
	 * for pausing and resuming. Digits and '*' are pressed as their character values.
	 */
	static final int FIRE = -5, YES = -6, NO = -7;

	/**
	 * Runs once before the whole class. Phone.start launches the MIDlet only if none runs yet and
	 * waits for its first screen, so every test finds the game already up.
	 */
	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	/** A fresh menu screen, as Main.startMainMenu makes it, with its menu built from app.xml. */
	static CarromGameScreen menuScreen() {
		CarromGameScreen s = new CarromGameScreen();
		s.onShow();
		return s;
	}

	/**
	 * Reads the private Menu field by reflection and follows getRoot. The assertions treat that
	 * root as the menu now shown, since its id changes as submenus open (main, options,
	 * difficulty).
	 */
	static Menu root(Object screen, String field) throws Exception {
		return ((Menu) Phone.get(screen, field)).getRoot();
	}

	/** Moves the highlight to the item with this caption and fires it. */
	static void choose(GameScreen s, String field, String caption) throws Exception {
		Menu m = root(s, field);
		// Presses down at most once per item, so a caption that is not in the menu stops the loop
		// after a full cycle and fails the assertEquals below instead of looping forever. Example:
		// from index 0 with the target at index 2, it presses twice.
		for (int i = 0; i < m.getItemCount() && !caption.equals(m.getItem(m.getSelectedIndex()).getLabel()); i++)
			s.onDown();
		assertEquals(caption, m.getItem(m.getSelectedIndex()).getLabel());
		// Fires through Phone.serially so the action runs on the event thread between two paints,
		// as a real key event does.
		Phone.serially(s::onFire);
	}

	@Test
	public void a_startAsksSoundThenShowsMainMenu() throws Exception {
		Phone.waitFor(IntroScene.class);
		assertNotNull("fonts.res read", TextFont.findFont("f1"));
		// Waits up to 5 s (100 polls of 50 ms) for GameAssets.font to be set, then pauses 200 ms
		// more before the key press.
		for (int i = 0; i < 100 && GameAssets.font == null; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		// YES answers the sound question, and the answer is stored, so loadEnabled then reads
		// true.
		Phone.press(YES);
		Phone.waitFor(CarromGameScreen.class);
		assertTrue(SoundPlayer2.loadEnabled());
		assertNotNull(GameAssets.titleImg);
	}

	@Test
	public void b_mainMenuOpensSubmenusAndGoesBack() throws Exception {
		CarromGameScreen s = menuScreen();
		assertEquals("main", root(s, "menu").getId());
		// Down from the first item selects index 1. Two ups then go back to 0 and wrap to index 5,
		// the last of the six main items.
		s.onDown();
		assertEquals(1, root(s, "menu").getSelectedIndex());
		s.onUp();
		s.onUp();
		assertEquals("cycles to the last item", 5, root(s, "menu").getSelectedIndex());
		choose(s, "menu", "ID_OPTIONS");
		assertEquals("options", root(s, "menu").getId());
		// Inside a submenu the second soft-key slot holds the back command, and onRightSoftKey
		// below steps back one menu level each time.
		assertEquals("CMD_BACK", Menu.slots[1].getCommandName());
		choose(s, "menu", "ID_DIFFICULTY");
		assertEquals("difficulty", root(s, "menu").getId());
		s.onRightSoftKey();
		assertEquals("options", root(s, "menu").getId());
		s.onRightSoftKey();
		assertEquals("main", root(s, "menu").getId());
	}

	/**
	 * Clears the PrefStore singleton by reflection, so the next getInstance reads the stored
	 * values afresh, as a new start of the program would.
	 */
	static void resetPrefs() throws Exception {
		Field f = PrefStore.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void c_optionsAreStoredAndReadOnTheNextStart() throws Exception {
		CarromGameScreen s = menuScreen();
		choose(s, "menu", "ID_OPTIONS");
		choose(s, "menu", "ID_DIFFICULTY");
		// Picking a choice in a leaf menu stores it and returns to the parent menu. ID_HARD is
		// stored as DIFFICULTY 2, and the difficulty menu reopens on index 2.
		choose(s, "menu", "ID_HARD");
		assertEquals("back in options", "options", root(s, "menu").getId());
		choose(s, "menu", "ID_HINTS");
		choose(s, "menu", "ID_ON");
		choose(s, "menu", "ID_SOUND");
		choose(s, "menu", "ID_OFF");
		resetPrefs();
		PrefStore prefs = PrefStore.getInstance();
		assertEquals(2, prefs.getInt("DIFFICULTY", -1));
		assertTrue(prefs.getBoolean("HINTS", false));
		assertFalse(prefs.getBoolean("SOUND", true));
		choose(s, "menu", "ID_DIFFICULTY");
		assertEquals("opens on the stored choice", 2, root(s, "menu").getSelectedIndex());
	}

	@Test
	public void d_languageSwitchesStringsTitleAndDirection() throws Exception {
		CarromGameScreen s = menuScreen();
		String english = Localizer.getString("ID_EXIT");
		choose(s, "menu", "ID_OPTIONS");
		choose(s, "menu", "ID_LANGUAGE");
		Menu languages = root(s, "menu");
		// There are two locales, so one down from the first item reaches the other language.
		assertEquals(2, languages.getItemCount());
		// Kept so the test can show that the locale change loads a new title image rather than
		// keeping this one.
		ImageBuffer title = GameAssets.titleImg;
		s.onDown();
		Phone.serially(s::onFire);
		assertTrue(Localizer.isRightToLeft());
		assertTrue(ArabicStringUtil.hasPresentationForms(Localizer.getString("ID_EXIT")));
		assertNotSame("title reloaded for the locale", title, GameAssets.titleImg);
		choose(s, "menu", "ID_LANGUAGE");
		assertEquals("opens on the language in use", 1, root(s, "menu").getSelectedIndex());
		// The switch is stored at once as LANGUAGE 1, which a fresh PrefStore reads back.
		resetPrefs();
		assertEquals(1, PrefStore.getInstance().getInt("LANGUAGE", 0));
		// Up returns to index 0, so English is in use again for the tests that follow.
		s.onUp();
		Phone.serially(s::onFire);
		assertEquals(english, Localizer.getString("ID_EXIT"));
		assertFalse(Localizer.isRightToLeft());
	}

	/**
	 * The timeout stops the scroll loops or the wait for the menu screen from hanging the whole
	 * run.
	 */
	@Test(timeout = 30000)
	public void e_helpPagesScrollLineByLineAndGoBack() throws Exception {
		CarromGameScreen s = menuScreen();
		HelpScreen2 help = new HelpScreen2(s);
		help.setText("HELP_INDIAN_RULES");
		String[] lines = (String[]) Phone.get(help, "lines");
		int visible = ((Integer) Phone.get(help, "visibleLines")).intValue();
		assertTrue("longer than the panel", lines.length > visible);
		// Every wrapped line must fit within the width of the help panel's image.
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], GameAssets.font.stringWidth(lines[i]) <= ((ImageBuffer) Phone.get(help, "helpImage")).image.getWidth());
		// Pressing down as many times as there are lines runs past the end, yet scrolling stops at
		// the last full page, lines.length − visible. Example: 30 lines with 10 visible stop at
		// 20, and one up gives 19.
		for (int i = 0; i < lines.length; i++)
			help.onDown();
		assertEquals(lines.length - visible, ((Integer) Phone.get(help, "scrollPos")).intValue());
		help.onUp();
		assertEquals(lines.length - visible - 1, ((Integer) Phone.get(help, "scrollPos")).intValue());
		help.onRightSoftKey();
		assertSame(s, Phone.waitFor(CarromGameScreen.class));
		// With a width of 1, wrapText still puts one letter on each line rather than none, so the
		// four-letter word gives four lines.
		assertEquals("a line narrower than a letter takes a letter", 4,
				ArabicStringUtil.wrapText(null, "WIDE", 1, GameAssets.font).size());
	}

	@Test
	public void f_aboutFillsItsPlaceholders() throws Exception {
		// Passes the current scene as the screen to return to when it is a GameListener, and null
		// otherwise.
		HelpScreen about = new HelpScreen(Phone.scene() instanceof GameListener ? (GameListener) Phone.scene() : null);
		about.onShow();
		StringBuffer text = new StringBuffer();
		String[] lines = (String[]) Phone.get(about, "lines");
		for (int i = 0; i < lines.length; i++)
			text.append(lines[i]).append(' ');
		assertTrue(text.toString(), text.toString().indexOf("ACME") >= 0);
		// No @@ marker may remain once the placeholders are filled.
		assertEquals(-1, text.toString().indexOf("@@"));
	}

	static GameScreen3 match() throws Exception {
		return (GameScreen3) Phone.waitFor(GameScreen3.class);
	}

	static int state(GameScreen3 g) throws Exception {
		// state is a private byte field of GameScreen3, read by reflection and widened to int for
		// the comparisons.
		return ((Byte) Phone.get(g, "state")).intValue();
	}

	/** Waits up to a minute for the match to reach a state. */
	static void waitForState(GameScreen3 g, int state) throws Exception {
		// 1200 polls of 50 ms make the one-minute limit. If the state never arrives, the final
		// assertEquals fails and reports the state that was reached.
		for (int i = 0; i < 1200 && state(g) != state; i++)
			Thread.sleep(50);
		assertEquals(state, state(g));
	}

	/** Waits until the match waits for the human player's keys (state DEFAULT). */
	static void waitForPlayer(GameScreen3 g) throws Exception {
		waitForState(g, 0);
	}

	@Test
	public void g_onePlayerRulesAndTossStartTheMatch() throws Exception {
		// Takes the menu screen now on the canvas rather than building a new one, because choosing
		// the rules must switch the real scene to the toss.
		CarromGameScreen s = (CarromGameScreen) Phone.waitFor(CarromGameScreen.class);
		choose(s, "menu", "ID_ONE_PLAYER");
		assertEquals("rules", root(s, "menu").getId());
		choose(s, "menu", "ID_RULES_INDIAN");
		Phone.waitFor(TossScene.class);
		Phone.press(-2); // down: the other side
		Thread.sleep(2000);
		Phone.press(-4); // right: the other colour
		Phone.press(FIRE);
		match();
		CarromGame game = CarromGame.getInstance();
		assertFalse(Main.isTwoPlayers);
		// c_ stored the hard difficulty, and the match's turn strategy is expected to follow that
		// choice.
		assertTrue(game.turnStrategy instanceof HardStrategy);
		// The human is whichever of the two players is not a Table.
		Cannon human = game.players[0] instanceof Table ? game.players[1] : game.players[0];
		assertEquals("PLAYER_1", human.label);
		// The down and right keys in the toss gave the human side 2 and team 2.
		assertEquals(2, human.side);
		assertEquals(2, human.team);
	}

	@Test
	public void h_playerShotMovesThePiecesThenTheTurnComesBack() throws Exception {
		GameScreen3 g = match();
		CarromGame game = CarromGame.getInstance();
		waitForPlayer(g);
		// The shooter is remembered because the turn must be this same player's again once the
		// match next waits for keys.
		int shooter = game.currentPlayer;
		assertFalse(game.getCurrentPlayer() instanceof Table);
		int x = game.pieces[5].position.x, y = game.pieces[5].position.y;
		Cannon me = game.getCurrentPlayer();
		int powder = me.powderCount, at = me.posX;
		// FIRE starts the shot (state 1). While it runs, '*' must not use powder and '6' must not
		// move the striker.
		Phone.press(FIRE);
		Phone.press('*');
		Phone.press('6');
		assertEquals("no powder in a running shot", 1, state(g));
		assertEquals(powder, me.powderCount);
		assertEquals("the striker is not slid back mid-shot", at, me.posX);
		waitForPlayer(g);
		assertTrue("the pieces moved", x != game.pieces[5].position.x || y != game.pieces[5].position.y
				|| game.pieceCount < 20);
		assertEquals(shooter, game.currentPlayer);
	}

	@Test
	public void i_pauseMenuResumesTheMatch() throws Exception {
		GameScreen3 g = match();
		// NO opens the pause scene. YES then resumes the very same GameScreen3.
		Phone.press(NO);
		GameScene pause = (GameScene) Phone.waitFor(GameScene.class);
		Thread.sleep(300);
		assertEquals("pause", root(pause, "pauseMenu").getId());
		Phone.press(YES);
		assertSame(g, match());
		waitForPlayer(g);
	}

	@Test
	public void j_powderEasesTheBoardThreeTimes() throws Exception {
		GameScreen3 g = match();
		waitForPlayer(g);
		CarromGame game = CarromGame.getInstance();
		Cannon me = game.getCurrentPlayer();
		// aimX is a private CarromGame field, and using powder must lower it.
		int aim = ((Integer) Phone.get(game, "aimX")).intValue();
		Phone.press('*');
		// '*' puts the match into state 3 and uses one of the three powders, leaving 2.
		assertEquals(3, state(g));
		assertEquals(2, me.powderCount);
		assertTrue(((Integer) Phone.get(game, "aimX")).intValue() < aim);
		waitForPlayer(g);
		// With no powder left, '*' does nothing and the match stays waiting in state 0.
		me.powderCount = 0;
		Phone.press('*');
		assertEquals("no powder left", 0, state(g));
	}

	@Test
	public void ja_turnedPhoneStopsTheMatchUntilTurnedBack() throws Exception {
		GameScreen3 g = match();
		waitForPlayer(g);
		// 320×240, wider than tall, stands for the turned phone, and 240×320 turns it back. Each
		// change runs on the event thread.
		Phone.serially(() -> GameCanvas.getInstance().sizeChanged(320, 240));
		Phone.press(FIRE);
		assertEquals("keys do nothing while turned", 0, state(g));
		Phone.serially(() -> GameCanvas.getInstance().sizeChanged(240, 320));
		Phone.press(FIRE);
		assertNotEquals("turned back, the shot starts", 0, state(g));
		Phone.serially(() -> GameCanvas.getInstance().sizeChanged(320, 240));
		Thread.sleep(100); // a frame that began before the turn ends
		Body striker = CarromGame.getInstance().pieces[0];
		// The striker's position read after the turn must not change over the next 300 ms.
		int x = striker.position.x, y = striker.position.y;
		Thread.sleep(300);
		assertTrue("the shot stands still", x == striker.position.x && y == striker.position.y);
		Phone.serially(() -> GameCanvas.getInstance().sizeChanged(240, 320));
		waitForPlayer(g);
	}

	/** Puts one of the shooter's coins over a pocket, with the queen covered, for a shot without power. */
	static Cannon sinkLastCoin(CarromGame game) {
		Cannon me = game.getCurrentPlayer();
		Phone.press('2'); // no power: the striker stays
		// With eight coins pocketed, this coin is the shooter's last. With the queen covered,
		// sinking it wins the board.
		me.coinsPocketed = 8;
		game.turnStrategy.queenCovered = true; // the queen is covered
		for (int i = 1; i < game.pieceCount; i++)
			if (game.pieces[i].type == me.team) {
				game.pieces[i].position.x = game.boardSize.corners[0].x;
				game.pieces[i].position.y = game.boardSize.corners[0].y;
				break;
			}
		return me;
	}

	@Test
	public void jb_boardWonBannerFadesThenThePiecesReturn() throws Exception {
		GameScreen3 g = match();
		waitForPlayer(g);
		// Hints are switched off by reflection, so winning the board goes straight to the banner.
		// They are switched back on at the end because k_ expects them.
		Field hints = GameScreen3.class.getDeclaredField("hintsEnabled");
		hints.setAccessible(true);
		hints.set(g, false);
		sinkLastCoin(CarromGame.getInstance());
		Phone.press(FIRE);
		waitForState(g, 13); // the banner has faded, the pieces go back
		// frameIndex must stay below the gradient's length while the banner fades.
		assertTrue("the banner's colour stays in its gradient", ((Integer) Phone.get(g, "frameIndex")).intValue()
				< ((int[]) Phone.get(g, "gradientColors")).length);
		hints.set(g, true);
	}

	@Test
	public void k_lastBoardWonShowsHintsThenTheBannerThenTheMenu() throws Exception {
		GameScreen3 g = match();
		waitForPlayer(g);
		CarromGame game = CarromGame.getInstance();
		Cannon me = sinkLastCoin(game);
		// With seven boards won, winning this one makes eight and ends the game. No penalty is
		// owed, so the pocketed coin is not taken to pay one.
		me.boardsWon = 7;
		me.owedPenalties = 0;
		Phone.press(FIRE);
		waitForState(g, 21); // hints shown
		HintPanel hints = (HintPanel) Phone.get(g, "hintBubble");
		assertFalse(hints.wrappedLines[0].startsWith("HINT_"));
		assertEquals(1, ((Integer) Phone.get(hints, "index")).intValue());
		Phone.press(-3); // left: the previous hint
		assertEquals(0, ((Integer) Phone.get(hints, "index")).intValue());
		Phone.press(NO); // pause with the hints open
		Phone.waitFor(GameScene.class);
		Thread.sleep(300);
		Phone.press(YES);
		assertSame(g, match());
		// A pause and a resume must keep both state 21 and the same HintPanel.
		assertEquals("resumed on the hints", 21, state(g));
		assertSame(hints, Phone.get(g, "hintBubble"));
		Phone.press(FIRE);
		waitForState(g, 10); // the game won banner
		assertEquals(8, me.boardsWon);
		Phone.press(FIRE);
		Phone.waitFor(CarromGameScreen.class);
	}

	@Test
	public void l_musicIsAMidiTuneThatPlaysOnlyWithSound() throws Exception {
		// The resource must be a readable MIDI sequence with a nonzero length.
		assertTrue(javax.sound.midi.MidiSystem.getSequence(getClass().getResourceAsStream("/music.mid")).getTickLength() > 0);
		SoundPlayer2 music = SoundPlayer2.create("/music.mid");
		SoundPlayer2.setEnabled(false);
		music.start();
		// With sound off, start makes no player at all.
		assertNull(Phone.get(music, "player"));
		SoundPlayer2.setEnabled(true);
		music.start(); // silent where the machine has no audio device
		music.stop();
	}

	/** A call hides the screen and ends, twice, the sound turned off in between; once no player could be made. */
	@Test
	public void la_aCallLeavesTheSoundAsItWasSetOnEveryScreen() throws Exception {
		CarromGameScreen menu = menuScreen();
		// One screen of each type that takes the onActivate and onHide calls.
		GameListener[] screens = { menu, new GameScene(), new HelpScreen(menu), new HelpScreen2(menu) };
		SoundPlayer2 music = GameAssets.music;
		for (int i = 0; i < screens.length; i++) {
			// In the first round there is no music object and sound is on. In the second the real
			// music is back and sound is off beforehand. Both settings must survive the pair of
			// calls.
			GameAssets.music = null;
			SoundPlayer2.setEnabled(true);
			screens[i].onActivate(); // as GameCanvas.hideNotify calls it
			screens[i].onHide(); // as GameCanvas.showNotify calls it
			assertTrue(SoundPlayer2.loadEnabled());
			GameAssets.music = music;
			SoundPlayer2.setEnabled(false);
			screens[i].onActivate();
			screens[i].onHide();
			assertFalse(screens[i] + " keeps the sound off", SoundPlayer2.loadEnabled());
		}
	}

	@Test
	public void z_exitSavesPreferencesAndEndsTheMidlet() throws Exception {
		// Stores RULES 1 just before the exit. The exit must save it, so a fresh PrefStore reads
		// 1.
		PrefStore.getInstance().putInt(1, "RULES");
		CarromGameScreen s = (CarromGameScreen) Phone.waitFor(CarromGameScreen.class);
		choose(s, "menu", "ID_EXIT");
		// Waits up to 5 s for the canvas to hold no scene, which the assertion takes as the end of
		// the run loop.
		for (int i = 0; i < 100 && Phone.scene() != null; i++)
			Thread.sleep(50);
		assertNull("the run loop ended", Phone.scene());
		resetPrefs();
		assertEquals(1, PrefStore.getInstance().getInt("RULES", 0));
	}
}
