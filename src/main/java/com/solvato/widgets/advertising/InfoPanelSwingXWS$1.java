package com.solvato.widgets.advertising;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import solvato.Browser;

/**
 * Opens a link of the info panel in the browser.
 */
class InfoPanelSwingXWS$1 implements HyperlinkListener {

    final InfoPanelSwingXWS panel;

    InfoPanelSwingXWS$1(InfoPanelSwingXWS panel) {
        this.panel = panel;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Browser.open(e.getURL());
        }
    }
}
