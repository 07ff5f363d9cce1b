/*
 * Drives the info panel of the built main window. One test shows the mixer, waits for the panel's
 * offline page and clears it, then expects a deck state change to bring the page back. It then
 * toggles the show-info-panel preference and waits for the panel to hide and reappear. The other
 * test makes the panel fetch from a local port where nothing is expected to listen. It checks that
 * the process-wide HTTPS socket factory and hostname verifier are still the JVM's own, and that
 * the panel's session keeps the high SSL level.
 */
package com.solvato.widgets.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.SwingUtilities;

import org.jdesktop.http.Session;
import org.junit.Test;

import solvato.AfterLicence;
import solvato.AppContext;
import solvato.CoreContext;
import solvato.DeckEvent;
import solvato.LocalizedStrings;
import solvato.MainFrame;
import solvato.PlayerStateBroadcaster;

public class InfoPanelTest {

    /** The JVM's own HTTPS defaults, read before any panel is built. */
    private static final SSLSocketFactory JVM_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Both values are captured at class load, before any test builds a panel, so the later
     * identity checks detect a replaced default.
     */
    private static final HostnameVerifier JVM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /** Waits for the condition, checked on the event thread, where the panel changes its page. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        boolean[] met = new boolean[1];
        // Polls up to 200 times, 50 ms apart, so for about 10 s at most before the assertion
        // fails.
        for (int i = 0; i < 200 && !met[0]; i++) {
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            // The sleep runs off the event thread, so the panel's own updates can run between
            // checks.
            Thread.sleep(50);
        }
        assertTrue(met[0]);
    }

    private static InfoPanelSwingXWS find(Container container) {
        for (Component c : container.getComponents()) {
            // Searches depth first and returns the first info panel in the component tree, or
            // null.
            InfoPanelSwingXWS p = c instanceof InfoPanelSwingXWS ? (InfoPanelSwingXWS) c : c instanceof Container ? find((Container) c) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void mixerShowsOfflinePageForLoadedTrackAndHidesPanelByPreference() throws Exception {
        AfterLicence.start();
        String offline = LocalizedStrings.getInstance().getString("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']");
        InfoPanelSwingXWS panel = find(AppContext.getInstance());
        SwingUtilities.invokeAndWait(() -> {
            MainFrame.getInstance().getMainPanel().showMixer();
            MainFrame.getInstance().setVisible(true);
        });
        waitFor(() -> panel.editorPane.getText().contains(offline));

        // Clearing the page first ensures that the next wait sees text written because of the deck
        // event, not the earlier page.
        SwingUtilities.invokeAndWait(() -> panel.editorPane.setText(""));
        PlayerStateBroadcaster.getInstance().firePlayerStateChanged(new DeckEvent(CoreContext.getInstance().getPlayerA(), 0));
        waitFor(() -> panel.editorPane.getText().contains(offline));

        // Only the preference is changed here; no call is made on the panel, so the panel must
        // follow the preference on its own.
        SystemPreferences.getInstance().setShowInfoPanel(false);
        waitFor(() -> !panel.isVisible());
        SystemPreferences.getInstance().setShowInfoPanel(true);
        waitFor(() -> panel.isVisible());
        SwingUtilities.invokeAndWait(() -> MainFrame.getInstance().setVisible(false));
    }

    @Test
    public void panelAndItsFetchKeepTheJvmsCertificateAndHostChecks() throws Exception {
        AfterLicence.start();
        InfoPanelSwingXWS panel = find(AppContext.getInstance());
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves a port where
        // nothing is expected to listen.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        panel.getContentFromURL(new URL("https://localhost:" + port + "/"));

        // assertSame compares identity, so any new factory or verifier object fails, even an equal
        // one.
        assertSame(JVM_FACTORY, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertSame(JVM_VERIFIER, HttpsURLConnection.getDefaultHostnameVerifier());
        assertEquals(Session.SecurityLevel.High, panel.httpSession.getSslSecurityLevel());
    }
}
