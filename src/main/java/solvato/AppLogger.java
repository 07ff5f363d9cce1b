/*
 * Gives the audio engine one shared java.util.logging logger, with a static method per level and
 * one that also logs a throwable.
 */
package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The audio engine's logger.
 */
public final class AppLogger {

    /**
     * Its level and handlers come from the logging configuration, which decides whether fine and
     * finest messages appear.
     */
    private static final Logger logger = Logger.getLogger("solvato.audioengine");

    private AppLogger() {
    }

    public static void warning(String message) {
        logger.warning(message);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void fine(String message) {
        logger.fine(message);
    }

    public static void finest(String message) {
        logger.finest(message);
    }

    public static void log(Level level, String message, Throwable thrown) {
        logger.log(level, message, thrown);
    }
}
