package solvato;

/**
 * Told of every deck event through PlayerStateBroadcaster.
 */
public interface PlayerStateListener {
	/**
	 * Called for every deck event sent through PlayerStateBroadcaster.
	 */
	public void playerStateChanged(DeckEvent event);
}
