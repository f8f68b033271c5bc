import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The name entry shown at game over. The game thread polls done until OK is chosen.
 */
public class Ratings extends TextBox implements CommandListener {

		public Ratings () {
			super ("Your name", "", 16, TextField.ANY);
			addCommand (new Command ("OK", Command.OK, 1));
			setCommandListener (this);
		}

		public void commandAction (Command c, Displayable d) {
			playerName = getString ();
			done = true;
		}

		public String playerName = "";
		public volatile boolean done = false;
	}
