/*
 * A left-aligned, opaque label with a 10-pixel left inset. Both constructors call the overridable
 * initialize(), which subclasses extend.
 */
package solvato;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public class PaddedLabel extends StyledLabel {

    public PaddedLabel() {
        initialize();
    }

    public PaddedLabel(String text) {
        super(text);
        initialize();
    }

    protected void initialize() {
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        // Opaque, so a background colour set by a subclass is actually painted.
        setOpaque(true);
    }
}
