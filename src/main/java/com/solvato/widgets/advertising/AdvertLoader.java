/*
 * Starts an advert load for a panel: the background step hands itself to a ContentRunnable on a
 * new minimum-priority thread, which does the fetch.
 */
package com.solvato.widgets.advertising;

import org.jdesktop.swingworker.SwingWorker;

import solvato.Track;

class AdvertLoader extends SwingWorker {
    final Track advertisement;
    final InfoPanelURLConnection panel;

    AdvertLoader(InfoPanelURLConnection panel, Track advertisement) {
        this.panel = panel;
        this.advertisement = advertisement;
    }
    
    @Override
    protected Object doInBackground() {
        ContentRunnable content = new ContentRunnable(this);
        // LOAD ADVERTISEMENT
        Thread contentThread = new Thread(content);
        contentThread.setPriority(Thread.MIN_PRIORITY);
        contentThread.start();
        // Returns once the thread starts, before any page arrives.
        return null;
    }
}
