/*
 * Creates the menu and its canvas on the first startApp only; a later startApp returns early and
 * keeps both.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Ocean extends MIDlet {

		public void startApp () {
			if (menu != null)
				return;
			Display display = Display.getDisplay (this);
			menu = new Menu (new RunnerCanvas (display, this));
			display.setCurrent (menu);
		}

		public void pauseApp () {
		}

		public void destroyApp (boolean unconditional) {
		}

		public Menu menu;
	}
