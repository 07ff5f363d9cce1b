package solvato;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Progress dialog
 */
public abstract class ProgressDialog extends LoggedDialog implements PropertyChangeListener {

    /** Task that manages progress bar */
    private SwingWorker worker;
    /** Parent frame to center to */
    private Frame owner;
    /** Progress bar */
    protected JProgressBar progressBar;
    /** Close the dialog after task has been finished */
    private boolean closeWhenDone = true;

    /**
     * Initializes this dialog
     * @param worker Task that manages progress bar
     */
    public ProgressDialog(SwingWorker worker) {
        // Falls back to the parent frame supplied by DialogUtils.
        this(worker, DialogUtils.getParentFrame());
    }

    /**
     * Initializes this dialog with the given parent
     * @param worker Task that manages progress bar
     * @param parent Parent element of this dialog
     */
    private ProgressDialog(SwingWorker worker, Frame parent) {
        super(parent);
        this.worker = worker;
        this.owner = parent;
    }

    protected abstract void buildContent();

    /**
     * Starts the dialog post initialization
     */
    protected final void start() {
        if (worker != null) {
            // A null worker is allowed here, but open() would then fail on execute().
            worker.addPropertyChangeListener(this);
        }
        // Initialize GUI components
        buildContent();
        addWindowListener(new ProgressDialogCloseListener(this));
        setLocationRelativeTo(owner);
        // Stays indeterminate until a "precalc_done" event arrives.
        progressBar.setIndeterminate(true);
    }

    /**
     * Handles the worker's custom progress properties. Each branch returns, so only one of them
     * acts per event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress_value".equals(evt.getPropertyName())) {
            Integer newValue = (Integer) evt.getNewValue();
            this.progressBar.setValue(newValue);
            // For example, 3 of maximum 10 displays "3 / 10 items". The string is visible only if
            // string painting is turned on.
            this.progressBar.setString(newValue + " / " + this.progressBar.getMaximum() + " items");
            return;
        }
        if ("precalc_done".equals(evt.getPropertyName())) {
            this.progressBar.setIndeterminate(false);
            return;
        }
        if ("progress_max".equals(evt.getPropertyName())) {
            Integer maxValue = (Integer) evt.getNewValue();
            this.progressBar.setMaximum(maxValue);
            return;
        }
        // If closeWhenDone is false, the dialog stays open when the task finishes.
        if ("task_done".equals(evt.getPropertyName()) || DialogUtils.isTaskFinished(evt)) {
            if (closeWhenDone) {
                dispose();
            }
            return;
        }
    }

    protected final void cancel() {
        worker.cancel(true);
        dispose();
    }

    /**
     * Shows the dialog and runs the task
     */
    public final void open() {
        // If the dialog is modal, setVisible blocks and the worker starts only after the dialog
        // closes.
        setVisible(true);
        worker.execute();
    }
}
