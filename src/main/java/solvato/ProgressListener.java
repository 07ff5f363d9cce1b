package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ProgressMonitor;

/**
 * Copies a SwingWorker's progress property onto the shutdown progress monitor. requestShutdown
 * attaches it to the ShutdownWorker.
 */
final class ProgressListener implements PropertyChangeListener
{
    private ProgressMonitor progressMonitor;

    ProgressListener(MainFrame mainFrame, ProgressMonitor progressMonitor)
    {
        this.progressMonitor = progressMonitor;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        if ("progress".equals(event.getPropertyName()))
        {
            // Progress is an Integer from 0 to 100, the same as the monitor's range; for example,
            // 40 after the state is saved. Other properties, such as the custom "done" event, are
            // ignored.
            int percentage = (Integer) event.getNewValue();
            progressMonitor.setProgress(percentage);
        }
    }
}
