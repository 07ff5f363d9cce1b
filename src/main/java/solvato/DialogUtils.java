package solvato;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;

import org.jdesktop.swingworker.SwingWorker;

public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * @return the frame dialogs belong to: the showing frame (the splash screen at the start, the
     *         main window later), or null when none shows
     */
    public static Frame getParentFrame() {
        Frame[] frames = Frame.getFrames();
        // Scanned from the end of the list, so a later showing frame wins over an earlier one.
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i].isShowing()) {
                return frames[i];
            }
        }
        return null;
    }

    /**
     * @return true when the event says a SwingWorker has finished
     */
    public static boolean isTaskFinished(PropertyChangeEvent event) {
        // Compared by identity, since enum constants are unique. Any other property change returns
        // false.
        return "state".equals(event.getPropertyName()) && event.getNewValue() == SwingWorker.StateValue.DONE;
    }
}
