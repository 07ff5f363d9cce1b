package solvato;

import java.sql.Timestamp;

/**
 * A session of the play history: the files played from one start of the program.
 */
@SuppressWarnings("serial")
public class PlayHistorySession extends TreeGroup {

    /**
     * Session time, held as set; nothing here fills it in.
     */
    private Timestamp date;

    public final Timestamp getDate() {
        return date;
    }

    public final void setDate(Timestamp date) {
        this.date = date;
    }
}
