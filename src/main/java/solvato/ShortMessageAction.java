package solvato;

/**
 * An action a MIDI controller's short message triggers on a player.
 */
abstract class ShortMessageAction {
	/**
	 * Called once per short message, with the player it is meant for.
	 */
	abstract void actionPerformed(ShortMessageKey msg, int playerID);
}
