/*
 * Callback that ComponentState runs after each applyStates batch is stored.
 */
package solvato;

public interface StateListener {	public void onStateChanged();	}
