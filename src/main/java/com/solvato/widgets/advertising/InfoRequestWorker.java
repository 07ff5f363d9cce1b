/*
 * Carries the track and panel for one load and hands the request task to the Swing event queue.
 */
package com.solvato.widgets.advertising;

import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

import solvato.Track;

class InfoRequestWorker extends SwingWorker {
    final Track advertising;
    final InfoPanelSwingXWS panel;

    InfoRequestWorker(InfoPanelSwingXWS panel, Track advertising)
    {
        this.panel = panel;
        this.advertising = advertising;
    }

    protected Object doInBackground() {
        // invokeLater calls this Thread's run on the event dispatch thread, which runs the task
        // there. The worker finishes as soon as the task is queued, so isDone does not wait for
        // the reply.
        Thread t = new Thread(new InfoRequestTask(this));
        t.setPriority(Thread.MIN_PRIORITY);
        // The request is started from the event dispatch thread
        SwingUtilities.invokeLater(t);

        return null;
    }
}
