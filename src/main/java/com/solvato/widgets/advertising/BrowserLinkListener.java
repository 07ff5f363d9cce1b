/*
 * Responds to hyperlink events by passing the link's URL to Browser.open, but only when a link is
 * activated, so hovering over a link opens nothing.
 */
package com.solvato.widgets.advertising;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import solvato.Browser;

/**
 * Opens a link of the info panel in the browser.
 */
class BrowserLinkListener implements HyperlinkListener {

    final InfoPanelSwingXWS panel;

    BrowserLinkListener(InfoPanelSwingXWS panel) {
        this.panel = panel;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Browser.open(e.getURL());
        }
    }
}
