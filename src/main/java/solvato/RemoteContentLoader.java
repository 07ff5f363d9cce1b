/*
 * Runs as a SwingWorker that starts loading a URL into the owner dialog's info panel and registers
 * a ContentLoadListener on the returned request, so the dialog is resized once loading finishes.
 */
package solvato;

import org.jdesktop.http.async.XmlHttpRequest;
import org.jdesktop.swingworker.SwingWorker;

final class RemoteContentLoader extends SwingWorker {
    final RemoteInfoDialog owner;
    private String url;
    
    RemoteContentLoader(RemoteInfoDialog owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected final Object doInBackground() {
        XmlHttpRequest request = owner.infoPanel.loadRemoteConent(url);
        request.addReadyStateChangeListener(new ContentLoadListener(this, request));
        return true;
    }
}
