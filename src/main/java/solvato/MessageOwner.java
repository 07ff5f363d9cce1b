package solvato;

/**
 * The owner of a MIDI message key.
 */
public interface MessageOwner {
}
