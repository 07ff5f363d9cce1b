package com.solvato.widgets.advertising;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPanel;

/**
 * Base of the info panels: init() runs the first time the panel shows, updateIt() each time it
 * shows.
 */
public abstract class InfoPanel_AC extends JPanel {

    /**
     * Set once, on the first showing; never cleared.
     */
    private boolean initialized;

    public InfoPanel_AC() {
        super(new BorderLayout());
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                // Only a change of the showing state counts, and only when the panel turns
                // visible; hiding it runs nothing.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    if (!initialized) {
                        // Set before init() so a showing event raised during init() cannot run it
                        // a second time.
                        initialized = true;
                        init();
                    }
                    updateIt();
                }
            }
        });
    }

    public abstract void init();

    public abstract void updateIt();
}
