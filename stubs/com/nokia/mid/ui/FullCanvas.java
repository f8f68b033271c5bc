// Stand-in for Nokia's UI API class, which no package registry serves: a Canvas that
// takes the whole screen, soft keys included, as the phone's own FullCanvas does.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

		public FullCanvas () {
			setFullScreenMode (true);
		}
	}
