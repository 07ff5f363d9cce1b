/*
 * Tests the update check against a local HTTP server that returns a version file whose version
 * each test picks through serve. The class-wide setup starts AfterLicence and the server on a free
 * loopback port. serve sets the response text and points the solvato.update.url system property at
 * that server, so it must run before each check. Manual checks call checkForUpdates on the Swing
 * event thread, and startup checks call runStartupTasks. Each check's outcome is compared with a
 * localized dialog message.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvato.preferences.SystemPreferences;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateCheckTest {

    /**
     * Response body shared with the server handler: serve writes it, and the handler reads it on
     * the server's thread when each request arrives.
     */
    private static String upgrade;
    private static int port;
    private static final LocalizedStrings strings = LocalizedStrings.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        AfterLicence.start();
        // Port 0 lets the system choose a free port, which is read back after start; a backlog of
        // 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/_release/upgrade.txt", exchange -> {
            exchange.sendResponseHeaders(200, upgrade.length());
            exchange.getResponseBody().write(upgrade.getBytes());
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    private static void serve(String version) {
        // The body has two lines: the version with a date in parentheses, then the file name.
        upgrade = "\"solvato2.version=" + version + " (2026-12-01)\nsolvato2.file=setup.exe\n";
        System.setProperty("solvato.update.url", "http://127.0.0.1:" + port + "/_release");
    }

    private static void checkManually() throws Exception {
        // invokeAndWait runs the check on the event dispatch thread and blocks until it returns.
        SwingUtilities.invokeAndWait(() -> MainFrame.getInstance().checkForUpdates());
    }

    @Test
    public void manualCheckOffersNewerVersionAndSaysWhenUpToDate() throws Exception {
        serve("9.0.0");
        checkManually();
        assertEquals(strings.getString("umupdater/dialog[@id='update_checker_true']/message"), AfterLicence.answer(JOptionPane.NO_OPTION));

        // Serving the installed version itself gives the not-newer case, whose message has
        // $version replaced by that version.
        serve(SystemPreferences.getInstance().getSolvaToVersion());
        checkManually();
        assertEquals(strings.getString("umupdater/dialog[@id='update_checker_false']/message").replace("$version",
                SystemPreferences.getInstance().getSolvaToVersion()), AfterLicence.answer(JOptionPane.OK_OPTION));

        // Nothing normally listens on loopback port 1, so the request fails, and the expected
        // message is the same as in the up-to-date case.
        System.setProperty("solvato.update.url", "http://127.0.0.1:1/_release");
        checkManually();
        assertEquals(strings.getString("umupdater/dialog[@id='update_checker_false']/message").replace("$version",
                SystemPreferences.getInstance().getSolvaToVersion()), AfterLicence.answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void checkAtStartOnlyOffersNewerVersion() throws Exception {
        // The startup check is turned on first. runStartupTasks is then called directly, not
        // through invokeAndWait.
        SystemPreferences.getInstance().setCheckForUpdatesOnStartup(true);
        serve("9.0.0");
        MainFrame.getInstance().runStartupTasks();
        assertEquals(strings.getString("umupdater/dialog[@id='update_checker_true']/message"), AfterLicence.answer(JOptionPane.NO_OPTION));

        serve(SystemPreferences.getInstance().getSolvaToVersion());
        MainFrame.getInstance().runStartupTasks();
        // Here AfterLicence.answer must return null: at startup, an unchanged version must not
        // produce the message that the manual check shows.
        assertNull(AfterLicence.answer(JOptionPane.OK_OPTION, 2));
    }
}
