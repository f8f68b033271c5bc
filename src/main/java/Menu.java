/*
 * Builds the main menu as an implicit list and dispatches on the chosen entry. Play hands control
 * to the canvas, Records shows the stored best in an alert that stays until dismissed, and Exit
 * ends the MIDlet.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class Menu extends List implements CommandListener {

		public Menu (RunnerCanvas myCanvas) {
			super ("Menu", List.IMPLICIT);
			canvas = myCanvas;
			append ("Play", null);
			append ("Records", null);
			append ("Exit", null);
			setCommandListener (this);
		}

		public void commandAction (Command c, Displayable d) {
			// Indices match the append order in the constructor, so reordering the entries means
			// renumbering these cases.
			switch (getSelectedIndex ()) {
			case 0: {
				canvas.turn = true;
				canvas.visualize ();
				break;
				}
			case 1: {
				records.load ();
				Alert best = new Alert ("Records", records.bestName + " " + records.bestScore, null, AlertType.INFO);
				best.setTimeout (Alert.FOREVER);
				canvas.display.setCurrent (best, this);
				break;
				}
			case 2: {
				canvas.midlet.notifyDestroyed ();
				break;
				}
			}
		}

		public RunnerCanvas canvas;
		public Records records = new Records ();
	}
