package solvato;

/**
 * Start of an update-check session; the update check needs nothing prepared beyond the settings
 * the start has already read from lib/config.ini.
 */
final class Bootstrap {
}
