package solvato;

/**
 * A locale file could not be loaded.
 */
public class LocaleLoadException extends Exception {
}
