package solvato;

/**
 * An option widget bound to a preference key.
 */
public interface Keyed {
}
