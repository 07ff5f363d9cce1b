package solvato;

import java.sql.Timestamp;

/**
 * A track played in a play-history session, at the given time.
 */
public class PlayHistoryFile {

    Track track;
    /**
     * Each played entry gets its own id and the time the object was created.
     */
    String id = Utils.generateId();
    String sessionId;
    Timestamp date = new Timestamp(System.currentTimeMillis());

    public PlayHistoryFile(Track track) {
        this.track = track;
    }
}
