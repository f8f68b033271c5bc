/*
 * Drives the game end to end through the emulator's display access. A one-time setup launches the
 * MIDlet and grabs the menu and canvas it built. Each test then resets the canvas and steers it by
 * selecting menu items, pressing keys and polling shared fields with short sleeps, since the game
 * advances asynchronously.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Ocean once in MicroEmulator's headless emulator and plays it through the phone's keys
 * and commands.
 */
public class OceanTest {

		@BeforeClass
		public static void start () throws Exception {
			// The memory option keeps records only in memory, so each run starts with an empty
			// store; the system class loader lets the cast to Ocean below work.
			Headless.main (new String [] {"--rms", "memory", "--appclassloader", "system", "Ocean"});
			access = MIDletBridge.getMIDletAccess ().getDisplayAccess ();
			menu = ((Ocean) MIDletBridge.getCurrentMIDlet ()).menu;
			canvas = menu.canvas;
			shows (menu);
		}

		/** Home, so the tick under way hits nothing; then a new game, paused. */
		@Before
		public void stop () throws Exception {
			canvas.stage = 0;
			canvas.turn = false;
			Thread.sleep (400);
			canvas.reset ();
		}

		@Test
		public void playShowsTheCanvasAndMovesTheLanes () throws Exception {
			choose (0);
			shows (canvas);
			assertTrue (canvas.turn);
			Thread.sleep (1000);
			assertFalse ("00000".equals (lanes ()));
		}

		@Test
		public void aTripScoresOneAndTheBonusThreeAtHome () throws Exception {
			choose (0);
			for (int k = 0; k < 6; k++)
				canvas.keyPressed (canvas.getKeyCode (Canvas.RIGHT));
			// Polls for up to about 2.5 seconds, in 5 ms steps, until the bonus starts.
			for (int t = 0; t < 500 && !canvas.bonusActive; t++)
				Thread.sleep (5);
			assertEquals (1, canvas.score);
			assertEquals (5, canvas.stage);
			assertTrue (canvas.bonusActive);
			for (int k = 0; k < 5; k++)
				canvas.keyPressed (canvas.getKeyCode (Canvas.LEFT));
			assertEquals (0, canvas.stage);
			// Waits until the score moves off 1; the bonus is expected to add 3, giving 4.
			for (int t = 0; t < 500 && canvas.score == 1; t++)
				Thread.sleep (5);
			assertEquals (4, canvas.score);
			canvas.keyPressed (canvas.getKeyCode (Canvas.RIGHT));
			canvas.keyPressed (canvas.getKeyCode (Canvas.LEFT));
			assertEquals (1, canvas.stage);
		}

		@Test
		public void aLaneAtItsEndTakesAStrike () throws Exception {
			choose (0);
			for (int k = 0; k < 5; k++)
				canvas.keyPressed (canvas.getKeyCode (Canvas.RIGHT));
			// Waits up to about 15 seconds until a strike has been taken and play has resumed.
			for (int t = 0; t < 1500 && (canvas.strikes == 3 || !canvas.turn); t++)
				Thread.sleep (10);
			assertEquals (2, canvas.strikes);
			assertEquals (0, canvas.stage);
			assertEquals ("00000", lanes ());
		}

		@Test
		public void aSoftKeyPausesToTheMenu () throws Exception {
			choose (0);
			canvas.keyPressed (-6);
			shows (menu);
			// After a settling sleep, the lanes must stay the same for a full second while the
			// game is paused.
			Thread.sleep (400);
			String lanes = lanes ();
			Thread.sleep (1000);
			assertEquals (lanes, lanes ());
			choose (0);
			shows (canvas);
			Thread.sleep (1000);
			assertFalse (lanes.equals (lanes ()));
		}

		@Test
		public void gameOverKeepsTheBestNameAndScore () throws Exception {
			// A score of 7 on an empty store should bring up the name box.
			over (7);
			for (int t = 0; t < 500 && !(access.getCurrent () instanceof Ratings); t++)
				Thread.sleep (10);
			Ratings rating = (Ratings) access.getCurrent ();
			rating.setString ("ann");
			access.commandAction (new Command ("OK", Command.OK, 1), rating);
			shows (menu);
			// A lower score of 3 is expected to leave the stored best alone, so only the menu
			// should return.
			over (3);
			for (int t = 0; t < 500 && canvas.score != 0; t++)
				Thread.sleep (10);
			shows (menu);
			choose (1);
			assertEquals ("ann 7", ((Alert) access.getCurrent ()).getString ());
		}

		@Test
		public void speedTakesTheHighestThresholdAndRefillsOnce () {
			// Score 60 should give a delay of 70. Score 200 should refill strikes to 3 the first
			// time only, so a second drop to 1 stays at 1.
			canvas.score = 60;
			canvas.speed ();
			assertEquals (70, canvas.delay);
			canvas.score = 200;
			canvas.strikes = 1;
			canvas.speed ();
			assertEquals (3, canvas.strikes);
			canvas.strikes = 1;
			canvas.speed ();
			assertEquals (1, canvas.strikes);
		}

		/** Plays a game that ends on its first tick with the given score. */
		static void over (int score) {
			canvas.score = score;
			canvas.strikes = 0;
			choose (0);
		}

		static void choose (int item) {
			// Selecting the item and then firing the list's select command mimics a user's pick
			// and reaches the menu's commandAction.
			menu.setSelectedIndex (item, true);
			access.commandAction (List.SELECT_COMMAND, menu);
		}

		static void shows (Displayable screen) throws Exception {
			// Polls for up to about 5 seconds for the screen to become current before asserting.
			for (int t = 0; t < 500 && access.getCurrent () != screen; t++)
				Thread.sleep (10);
			assertSame (screen, access.getCurrent ());
		}

		static String lanes () {
			// Joins the five lane values into one string, so "00000" means every lane is at zero.
			return "" + canvas.stage_1 + canvas.stage_2 + canvas.stage_3 + canvas.stage_4 + canvas.stage_5;
		}

		static DisplayAccess access;
		static Menu menu;
		static RunnerCanvas canvas;
	}
