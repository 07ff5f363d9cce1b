/*
 * Pairs an integer key with a boolean flag for ComponentState.applyStates.
 */
package solvato;

public final class StateEntry {
	public int key;
	public boolean value;
	
	public StateEntry(int k, boolean v) {
		key=k;
		value=v;
	}
}
