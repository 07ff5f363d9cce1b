/*
 * Extends the info panel with a fixed preferred size, an asynchronous GET whose HTML response
 * replaces the editor pane's text, and a snapshot of that content as an image.
 */
package com.solvato.widgets.advertising;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.http.Method;
import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;

import solvato.CoreContext;

/**
 * Info panel of a given size that shows the content of any address.
 */
public class RemoteInfoPanel extends InfoPanelSwingXWS {

    public RemoteInfoPanel(CoreContext context, int width, int height) {
        // Only the height reaches the superclass; the width takes effect through
        // setWholePanelSize.
        super(context, height);
        setWholePanelSize(width, height);
    }

    public void setWholePanelSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
        revalidate();
    }

    public XmlHttpRequest loadRemoteConent(String url) {
        final XmlHttpRequest request = new XmlHttpRequest();
        request.addReadyStateChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The listener runs on every ready-state change, but only a completed load without
                // an exception replaces the content; a failed request leaves the old text in
                // place.
                if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue() && request.getException() == null) {
                    editorPane.setContentType("text/html");
                    editorPane.setText(request.getResponseText());
                }
            }
        });
        request.open(Method.GET, url);
        request.send();
        // The request is returned so the caller can follow or inspect it after send.
        return request;
    }

    /**
     * @return the loaded content drawn at its preferred size
     */
    public Image getContentImage() {
        Dimension size = editorPane.getPreferredSize();
        // Math.max keeps each side at least 1, because a BufferedImage cannot be created with a
        // zero width or height.
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_ARGB);
        // Sizing the pane first makes it lay out at its preferred size, so it paints fully even
        // when it is not on screen.
        editorPane.setSize(size);
        editorPane.paint(image.getGraphics());
        return image;
    }
}
