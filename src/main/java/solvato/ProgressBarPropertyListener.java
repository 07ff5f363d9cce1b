/*
 * On each property change whose source is a ProgressBar, copies that bar's getTracking() into the
 * owning SkinnedProgressBarUI's leftToRight flag.
 */
package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ProgressBarPropertyListener implements PropertyChangeListener {
	private SkinnedProgressBarUI owner;

	ProgressBarPropertyListener(SkinnedProgressBarUI ui) {
		this.owner = ui;
	}

	public final void propertyChange(PropertyChangeEvent event) {
		if (event.getSource() instanceof ProgressBar) {
			ProgressBar bar = (ProgressBar)event.getSource();
			this.owner.leftToRight = bar.getTracking();
		}

	}
}
