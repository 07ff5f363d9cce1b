package solvato;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for changes in the UI.
 *
 */
final class BarChangeListener implements ChangeListener{

    /**
     * Starts at zero, so the first change to a nonzero pixel position repaints.
     */
    private int lastValue;

    private ProgressBar bar;


    BarChangeListener(ProgressBar bar){
	this.bar = bar;
	lastValue = 0;
    }
    

    /**
     * Updates the UI when something changes.
     *
     * @param ce The UI change.
     */
    public final void stateChanged(ChangeEvent ce){
	int v = bar.getScaledValue();
	// Repaints only when the drawn position moves a whole pixel, skipping updates that change
	// nothing.
	if (v != lastValue)	{
	    bar.repaint();
	    lastValue = v;
	}
    }
}
