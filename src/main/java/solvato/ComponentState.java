/*
 * Keeps integer-keyed boolean flags for one Swing component and notifies its listeners after each
 * batch of updates; keys never set read as false.
 */
package solvato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

public final class ComponentState {
	private ArrayList listeners = null;
	private JComponent component;
	private HashMap values = new HashMap();
	
	public ComponentState(JComponent parent) { component = parent; }
	
	/**
	 * The list is created on first use, and a listener already present is not added again, so each
	 * is notified once per batch.
	 */
	public final void addListener(StateListener l) {
		if (listeners == null) listeners = new ArrayList();
		if (!listeners.contains(l)) listeners.add(l);
	}
	
	public final boolean getValue(int system) { 
		Boolean b = (Boolean)values.get(system);
		if (b == null) return false;
		else return b.booleanValue();
	}
	
	/**
	 * All entries are stored before any listener runs, and a later entry with the same key
	 * overwrites an earlier one; listeners are notified even for an empty batch.
	 */
	public final void applyStates(StateEntry... states) {
		int i = states.length;
		StateEntry sE;
		
		for (int j=0; j<i; j++) {
			sE = states[j];
			values.put(sE.key, sE.value);
		}
		
		if (listeners != null) {
			final Iterator iterator = listeners.iterator();
			StateListener sl;
			
			while(iterator.hasNext()) {
				sl = (StateListener)iterator.next();
				sl.onStateChanged();
			}
		}		
	}
	
	public final String toString() { return new StringBuilder("State: ").append(component.getName()).append(" - ").append(Utils.joinItems(values.values())).toString();	}
}
