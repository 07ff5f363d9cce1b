/*
 * Builds the info request for one worker from its track and the panel's size and system details,
 * then sends it asynchronously through the panel's shared session; InfoResponseListener handles
 * the reply.
 */
package com.solvato.widgets.advertising;

import org.jdesktop.http.Method;
import org.jdesktop.http.async.HtmlHttpRequest;

import solvato.SystemInfo;
import solvato.ActivationKeys;
import solvato.PlatformUtil;

class InfoRequestTask implements Runnable {
    final InfoRequestWorker worker;

    InfoRequestTask(InfoRequestWorker worker) {
        this.worker = worker;
    }

    public void run() {
        // A null track is sent with genre UM_NO_GENRE and an empty artist.
        String genre = "UM_NO_GENRE";
        String artist = "";
        if (this.worker.advertising != null) {
            genre = this.worker.advertising.getGenre();
            artist = this.worker.advertising.getArtist();
        }

        SystemInfo systemInfo = new SystemInfo();
        // Each value is URL-encoded; w and h are the panel size when the task runs, e.g. a 600 by
        // 400 panel with genre Dance gives genre=Dance&artist=...&w=600&h=400.
        String parameters = "genre=" + PlatformUtil.urlEncode(genre) + "&artist=" + PlatformUtil.urlEncode(artist) + "&w=" + this.worker.panel.getWidth() + "&h=" + this.worker.panel.getHeight() + "&umv=" + PlatformUtil.urlEncode(systemInfo.version)
                + "&uos=" + PlatformUtil.urlEncode(systemInfo.os) + "&uml=" + PlatformUtil.urlEncode(systemInfo.language) + "&umloc=" + PlatformUtil.urlEncode(systemInfo.locale);

        // Parameters are appended directly to the decrypted prefix, so that prefix must end where
        // a query string can start.
        String url2 = ActivationKeys.getInstance().decrypt(this.worker.panel.encodedData) + parameters;
        HtmlHttpRequest req = new HtmlHttpRequest();
        req.setSession(this.worker.panel.httpSession);
        // Registered before open, so the listener sees the OPEN state as well as LOADED.
        req.addReadyStateChangeListener(new InfoResponseListener(this, req));

        try {
            req.open(Method.GET, url2);
        } catch (IllegalArgumentException e) {
            // An address that is no URL reaches no server either.
            this.worker.panel.showMessage_NoInternetConnection();
            return;
        }
        req.setFollowsRedirects(true); // Let the HTTP GET method handle HTTP 302 responses
        req.send();
    }
}
