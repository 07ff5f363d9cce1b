/*
 * A single shared broadcaster passing each DeckEvent to every registered PlayerStateListener in
 * registration order. The listener Vector is created on the first add, and firing before then does
 * nothing.
 */
package solvato;

import java.util.Iterator;
import java.util.Vector;

public final class PlayerStateBroadcaster {
	private static PlayerStateBroadcaster instance;
	private Vector listeners;
	
	public static synchronized PlayerStateBroadcaster getInstance() {
		if(instance == null) instance = new PlayerStateBroadcaster();
		return instance;
	}
	
	public final void firePlayerStateChanged(final DeckEvent deckEvent) {
		if(listeners == null) return;
		// Locking the Vector during iteration blocks add and remove from other threads, since
		// Vector's own methods lock the same object.
		synchronized (listeners)
		{
			final Iterator iterator = listeners.iterator();
			PlayerStateListener listener;
			
			while (iterator.hasNext()) {
				(listener = (PlayerStateListener)iterator.next()).playerStateChanged(deckEvent);
			}
		}		
	}
	
	public final void removeListener(final PlayerStateListener listener) {
		if(listeners != null) listeners.remove(listener);
	}
	
	public final void addListener(final PlayerStateListener listener) {
		if(listeners == null) listeners = new Vector(1);
		// Duplicates are not checked, so a listener added twice is notified twice.
		listeners.add(listener);		
	}
}
