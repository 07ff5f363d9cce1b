package com.solvato.widgets.advertising;

import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

import solvato.Track;

class InfoPanelSwingXWS$3 extends SwingWorker {
    final Track advertising;
    final InfoPanelSwingXWS panel;

    InfoPanelSwingXWS$3(InfoPanelSwingXWS panel, Track advertising)
    {
        this.panel = panel;
        this.advertising = advertising;
    }

    protected Object doInBackground() {
        Thread t = new Thread(new InfoPanelSwingXWS$3$1(this));
        t.setPriority(1);
        // The request is started from the event dispatch thread
        SwingUtilities.invokeLater(t);

        return null;
    }
}
