/*
 * Moves every band slider by the master slider's change, so the curve keeps its shape while its
 * level shifts.
 */
package solvato;

import java.util.Iterator;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MasterSliderChangeHandler implements ChangeListener {

	private EqualizerPanel panel;
	
	MasterSliderChangeHandler(EqualizerPanel panel) {
		this.panel = panel;
	}

	public final void stateChanged(ChangeEvent e) {
		int newValue = this.panel.masterSlider.getValue();
		// For example, the master going from 2 to 5 gives a diff of 3, which adds 3 to every band;
		// lastMasterValue then becomes 5.
		int diff = newValue - this.panel.lastMasterValue;

		for (Iterator iter = panel.bandSliders.iterator(); iter.hasNext();) {
			JSlider slider = (JSlider) iter.next();
			slider.setValue(slider.getValue() + diff);
		}
		this.panel.lastMasterValue = newValue;
	}
}
