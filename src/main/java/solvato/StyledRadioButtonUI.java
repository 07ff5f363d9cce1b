package solvato;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * Radio button look of the option pages: the theme's colours.
 */
public final class StyledRadioButtonUI extends MetalRadioButtonUI {

    @Override
    public void installDefaults(AbstractButton b) {
        // Super first, so these values override the Metal defaults it installs.
        super.installDefaults(b);
        b.setOpaque(false);
        b.setForeground(Theme.FOREGROUND);
        focusColor = Theme.FOCUS;
    }
}
