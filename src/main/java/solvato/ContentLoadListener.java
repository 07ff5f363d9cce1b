/*
 * Reacts to ready-state changes of an asynchronous XML HTTP request started by a
 * RemoteContentLoader. Once the request has loaded without an exception, it reads the image loaded
 * into the owner dialog's info panel and resizes the dialog to that image's width and height.
 */
package solvato;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;

final class ContentLoadListener implements PropertyChangeListener {
    private XmlHttpRequest request;
    private RemoteContentLoader worker;

    ContentLoadListener(RemoteContentLoader worker, XmlHttpRequest request) {
        this.worker = worker;
        this.request = request;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        if (AsyncHttpRequest.ReadyState.OPEN != evt.getNewValue()) {
            // Only the LOADED state triggers resizing; OPEN and any other intermediate state is
            // ignored.
            if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
                Exception ex = request.getException();
                // A request that ended with an exception leaves the dialog size unchanged.
                if (ex != null) {
                    return;
                }
                Image img = worker.owner.infoPanel.getContentImage();
                // With a null observer, getWidth and getHeight return -1 if the image size is not
                // yet known.
                if (img != null) {
                    worker.owner.setContentSize(img.getWidth(null), img.getHeight(null));
                }
            }
        }
    }

}
