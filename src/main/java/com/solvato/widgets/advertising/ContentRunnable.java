/*
 * Builds the advert request from the track's genre and artist, the panel size and system details,
 * then fetches it into the panel. The steps run in this order: build the query string, prefix it
 * with the decrypted panel data, lock the pane on the event dispatch thread, load the page on this
 * thread, then unlock the pane. Each pane change is skipped unless this worker is still the
 * panel's current loader, so an older load cannot relock or re-enable the pane.
 */
package com.solvato.widgets.advertising;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import solvato.ActivationKeys;
import solvato.SystemInfo;

class ContentRunnable implements Runnable {
    /**
     * The loader that started this runnable; its identity is compared against the panel's loader
     * field.
     */
    private AdvertLoader worker;

    ContentRunnable(AdvertLoader worker) {
        this.worker = worker;
    }

    /**
     * Thread-Runnable
     */
    public void run() {
        System.out.println("load info panel content...");

        //////////////////////////////////////////
        // Content
        //////////////////////////////////////////
        String genre = "UM_NO_GENRE";
        // With no track the genre stays UM_NO_GENRE and the artist is empty, so the request still
        // carries both keys.
        String artist = "";
        if(worker.advertisement != null) {
            genre = worker.advertisement.getGenre();

            artist = worker.advertisement.getArtist();
        }
        
        SystemInfo si = new SystemInfo();
        // Each value is URL-encoded; width and height are read from the panel at this moment, for
        // example w=600&h=400 for a 600 by 400 panel.
        String content = "genre="
                + URLEncoder.encode(genre)
                + "&artist="
                + URLEncoder.encode(artist)
                + "&w="
                + worker.panel.getWidth()
                + "&h="
                + worker.panel.getHeight()
                + "&umv="
                + URLEncoder.encode(si.version)
                + "&uos="
                + URLEncoder.encode(si.os)
                + "&uml="
                + URLEncoder.encode(si.language)
                + "&umloc="
                + URLEncoder.encode(si.locale);
        
        URL url2;
        try {
            url2 = new URL(ActivationKeys.getInstance().decrypt(worker.panel.encodedData) + content);
            
            // Remove the link listener of the JEditorPane while its text changes
            SwingUtilities.invokeLater(() -> {
                if (worker == worker.panel.loader) {
                    worker.panel.editorPane.removeHyperlinkListener(worker.panel.linkListener);
                    worker.panel.editorPane.setEnabled(false);
                    worker.panel.showLoadingMessage(true);
                }
            });

            // The page is fetched on this thread; the editor pane changes on the event dispatch
            // thread, and only for the panel's latest loader.
            worker.panel.loadPage(url2);
            
            SwingUtilities.invokeLater(() -> {
                if (worker == worker.panel.loader) {
                    System.out.println("add hyperlink listener");
                    worker.panel.editorPane.addHyperlinkListener(worker.panel.linkListener);
                    worker.panel.editorPane.setEnabled(true);
                }
            });
        } catch (MalformedURLException ex) {
            // A malformed URL is only logged; the pane lock and the load both come after the URL
            // is built, so neither happens.
            worker.panel.logger.log(Level.WARNING, "", ex);
        }
    }

}
