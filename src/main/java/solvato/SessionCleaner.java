package solvato;

/**
 * Ends the database session of the file archive once the database has been shut down.
 */
public final class SessionCleaner {

    private static SessionCleaner instance;

    /**
     * Made on first use; synchronized so parallel first calls share one instance.
     */
    public static synchronized SessionCleaner getInstance() {
        if (instance == null) {
            instance = new SessionCleaner();
        }
        return instance;
    }

    public void clean() {
        DatabaseConnector.close();
    }
}
