// Stand-in for Nokia's UI API class, which no package registry serves: a plain MIDP Canvas in
// full-screen mode, so that GameScreen gets the whole screen as on the phones it was made for.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
