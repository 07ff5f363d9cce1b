package solvato;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress monitor for the shutdown dialog. Its range is always 0 to 100, the range SwingWorker
 * progress uses, whatever min and max are passed.
 */
final class ShutdownProgressMonitor extends ProgressMonitor
{
    ShutdownProgressMonitor(MainFrame ancestor, Component parentComponent,
            Object message, String note, int min, int max)
    {
        super(parentComponent, message, note, 0, 100);
    }

    @Override
    public final boolean isCanceled()
    {
    	return super.isCanceled();
    }
}
