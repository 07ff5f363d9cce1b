/*
 * Moves the splash frame by the distance the pointer covered since the last move or drag event, in
 * screen coordinates.
 */
package solvato;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the undecorated splash frame with the mouse.
 */
final class DragHandler extends MouseMotionAdapter {
	private final SplashScreen splash;
	private Point last;

	DragHandler(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		this.last = e.getLocationOnScreen();
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		final Point now = e.getLocationOnScreen();
		// With no position yet recorded, the first drag only records one.
		if (this.last != null) {
			final Point location = this.splash.getFrame().getLocation();
			// Example: frame at (100,100), last (500,300), now (510,305) gives a new frame
			// location of (110,105).
			this.splash.getFrame().setLocation(location.x + now.x - this.last.x, location.y + now.y - this.last.y);
		}
		this.last = now;
	}
}
