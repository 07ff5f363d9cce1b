/*
 * Reacts to ready-state changes of one request. On OPEN it disables the pane and detaches the link
 * listener; on LOADED it shows the fetched HTML or a local error page and reattaches the listener.
 */
package com.solvato.widgets.advertising;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.HtmlHttpRequest;

class InfoResponseListener implements PropertyChangeListener {
    private HtmlHttpRequest request;
    private InfoRequestTask task;

    InfoResponseListener(InfoRequestTask task, HtmlHttpRequest request)
    {
        this.task = task;
        this.request = request;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // A request of a loader that a newer one replaced leaves the pane and its listener alone
        if (task.worker != task.worker.panel.loader) {
            return;
        }
        // States are compared by identity with the enum constants; any state other than OPEN and
        // LOADED is ignored.
        if (AsyncHttpRequest.ReadyState.OPEN == evt.getNewValue()) {
            task.worker.panel.editorPane.removeHyperlinkListener(task.worker.panel.hyperlinkListener);
            task.worker.panel.editorPane.setEnabled(false);
        } else if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {

            String content = this.request.getResponseText();
            System.out.println("content = " + content);

            // The status returned here is not used.
            this.request.getStatus();
            System.out.println("req.getException() = " + this.request.getException());

            // A missing response text is shown as a lost connection.
            if (content == null) {
                task.worker.panel.showMessage_NoInternetConnection();

                // Add listener and show panel..
                task.worker.panel.editorPane.addHyperlinkListener(task.worker.panel.hyperlinkListener);
                task.worker.panel.editorPane.setEnabled(true);

            } else if (content.contains("<TITLE>404")) {
                task.worker.panel.showMessage_ServerProblems();

                // Add listener and show panel..
                task.worker.panel.editorPane.addHyperlinkListener(task.worker.panel.hyperlinkListener);
                task.worker.panel.editorPane.setEnabled(true);

            } else {
                task.worker.panel.editorPane.setContentType("text/html");
                // Surrounding whitespace is trimmed before the reply is set as HTML.
                content = content.trim();
                task.worker.panel.editorPane.setText(content);

                // Add listener and show panel..
                task.worker.panel.editorPane.addHyperlinkListener(task.worker.panel.hyperlinkListener);
                task.worker.panel.editorPane.setEnabled(true);
            }
        }
    }
}
