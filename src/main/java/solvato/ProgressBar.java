package solvato;

import java.awt.Insets;

import javax.swing.JProgressBar;

/**
 * This class improves JProgressBar as follows:
 * <ul>
 * <li>magnified UI between values of min and max
 * </ul>
 *
 */
public class ProgressBar extends JProgressBar {

    private boolean listening = true;
    private BarChangeListener changeListener;
    private boolean tracking = true;



    /**
     * The tracking flag is never changed within this class, so this always returns true.
     */
    public final boolean getTracking() {
        return tracking;
    }

    /**
     * Initialize this component.
     *
     */
    public ProgressBar() {
        // listening is always true here, so the change listener is always made and added once.
        boolean l = listening;
        listening = l;
        if (changeListener != null) {
            removeChangeListener(changeListener);
        }
        if (listening) {
            if (changeListener == null) {
                changeListener = new BarChangeListener(this);
            }
            addChangeListener(changeListener);
        }

    }

    /**
     * Returns the scaled value of this component.  This value is indicative of the component's UI.
     *
     * @return The scaled value of this component.
     */
    public final int getScaledValue() {
        // Returns zero when the range is empty or reversed.
        double span = getMaximum() - getMinimum();
        int scaledValue = 0;
        if (span > 0) {
            Insets I = getInsets();
            int maxWidth = getWidth() - (I.left + I.right);
            int v = getValue() - getMinimum();
            // Maps the value, shifted by the minimum, to pixels in the inner width and rounds:
            // value 30, range 0..100, inner width 200 gives 60.
            scaledValue = (int) ((v * maxWidth) / span + 0.5);
        }
        // Negative results, from a value below the minimum, are clamped to zero.
        if (scaledValue < 0) {
            scaledValue = 0;
        }
        return scaledValue;
    }
}
