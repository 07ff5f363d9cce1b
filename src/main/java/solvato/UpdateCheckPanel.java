/*
 * Builds a small update-status window and compares the version published on the update server with
 * the locally installed one. The constructor lays out labels, a progress bar, a state text area
 * and close and cancel buttons inside an AppFrame. The buttons are wired to listeners that dispose
 * the frame or interrupt updateThread. checkForUpdates drives the check: fetchUpgradeProperties
 * downloads upgrade.txt from baseUrl and returns its properties only when the server version is
 * newer. That result decides between an offer to open the download page and an optional up-to-date
 * notice.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import info.clearthought.layout.TableLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Checks the update server for a newer version and shows the update state.
 */
public final class UpdateCheckPanel extends JPanel {
    private AppFrame frame;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private JButton cancelButton;
    private JButton closeButton;
    private JTextArea stateArea;
    /**
     * Root of the update server; "/upgrade.txt" is appended to it exactly as stored.
     */
    private String baseUrl;
    private Logger logger = Logger.getLogger(getClass().getName());
    private LocalizedStrings strings = LocalizedStrings.getStyler();

    /** Thread of a running update; never assigned in this class. */
    Thread updateThread;


    /**
     * Konstruktor von UpdateCheckPanel.
     */
    public UpdateCheckPanel() {
        // The system property solvato.update.url overrides the built-in server address.
        this(null, System.getProperty("solvato.update.url", "http://www.vendor.example/_release"));
    }


    /**
     * Konstruktor von UpdateCheckPanel.
     *
     * @param updateDir not used
     * @param baseUrl   base URL of the update server
     */
    private UpdateCheckPanel(String updateDir, String baseUrl) {
        System.getProperty("file.separator");

        this.baseUrl = baseUrl;

        new Bootstrap();
        frame = new AppFrame(strings.getString("umupdater/title"));
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setSize(360, 240);
        frame.setResizable(false);

        PresetLoader.getInstance().register(frame);

        // The first array holds column widths and the second row heights. Rows 2 and 4 hold
        // nothing and act as 20-pixel spacers, while the last row shrinks to the button panel's
        // minimum size.
        double[][] sizes = {
                {TableLayout.MINIMUM, TableLayout.FILL},
                {
                        30, 30, 20, 50, 20, TableLayout.MINIMUM
                }
        };
        setLayout(new TableLayout(sizes));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JLabel label1 = new JLabel(strings.getText(
                    "umupdater,l_update_file"));

        statusLabel = new JLabel();

        // Constraints read column,row. Four values such as 0,1,1,1 span from column 0 row 1 to
        // column 1 row 1, so the progress bar fills both columns.
        add(label1, "0,0");
        add(statusLabel, "1,0");
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        add(progressBar, "0,1,1,1");

        JPanel panel = new JPanel();

        closeButton =
                strings.createButton(
                        "general,b_close");

        closeButton.addActionListener(new CloseButtonListener(this));

        cancelButton = new DialogButton();
        LocalizedStrings.getInstance().localize(cancelButton,
                                            "general/jbutton[@id='cancel']");

        cancelButton.addActionListener(new UpdateCheckCancelListener(this));

        add(new JLabel(strings.getText("umupdater,l_state")), "0,3");
        stateArea = new JTextArea();
        stateArea.setLineWrap(true);
        add(stateArea, "1,3");
        panel.add(closeButton);
        panel.add(cancelButton);
        add(panel, "0,5,1,5");

        frame.getContentPane().add(this);
    }


    /**
     * Returns null on a malformed URL or on a connection failure, which also disposes the frame.
     * It also returns null when the server version is not newer than the local one, or when
     * upgrade.txt holds at most one property.
     */
    private Properties fetchUpgradeProperties(boolean offerHandler) {
        URL url;

        try {
            url = new URL(baseUrl + "/upgrade.txt");
        } catch (MalformedURLException mue) {
            logger.info("URL " + baseUrl + "/upgrade.txt  fehlerhaft");

            return null;
        }

        Properties l_rc_properties = new Properties();
        InputStream stream = null;

        try {
            stream = url.openStream();
        } catch (IOException ioe) {
            logger.info("Couldn't connecto to UM server for update check");
            frame.dispose();
            return null;
        }
        try {
            l_rc_properties.load(stream);

            String version = "";
            version =
                    l_rc_properties.getProperty("\"solvato2.version");
            // Keeps the text before the first space, so "2.1 beta" becomes "2.1". With no space,
            // or with the property missing, the exception is ignored and version stays as read.
            try {
                version = version.substring(0, version.indexOf(" "));
            } catch (Exception ix_ignored) {
            }
            logger.info("Update-Check: Server UM-Version: " + version);
            String l_dir_version =
                    SystemPreferences.getInstance().getSolvaToVersion();
            logger.info("Update-Check: Local UM-Version: " + l_dir_version);

            int l_dir_version_compare = -1;

            // A missing version leaves the comparison at -1, which the check below treats as no
            // update.
            if (version != null) {
                l_dir_version_compare = PlatformUtil.compareVersions(version,
                                                                     l_dir_version);
            }

            // Only a positive compareVersions(server, local) result keeps the properties.
            if (l_dir_version_compare <= 0) {
                l_rc_properties = null;
            } else {
                if (l_rc_properties.size() <= 1) {
                    l_rc_properties = null;
                }
            }
        } catch (IOException ioe) {
            // A read error is only logged, so whatever was loaded before it is returned without
            // the version check.
            logger.log(Level.WARNING, "", ioe);
        } finally {
            try {
                stream.close();
            } catch (IOException ioe_ignored) {
            }
        }

        return l_rc_properties;
    }


    /**
     * Closes the frame of this panel.
     */
    public void close() {
        frame.dispose();
    }


    /**
     * Checks for a newer version and offers to open the download page.
     *
     * @param ask whether to report that no update is available
     */
    public void checkForUpdates(boolean ask) {
        Properties l_rc_properties;

        // Non-null properties mean the server version is newer; the user is asked whether to open
        // the download page in the browser.
        if ((l_rc_properties = this.fetchUpgradeProperties(false)) != null) {
            String message =
                    LocalizedStrings.getInstance().getString(
                            "umupdater/dialog[@id='update_checker_true']/message");
            String title =
                    LocalizedStrings.getInstance().getString(
                            "umupdater/dialog[@id='update_checker_true']/title");
            int n =
                    MessageBox.showOptions(MainFrame.getInstance(),
                            message, title, JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE);

            if (n == JOptionPane.YES_OPTION) {
                // Remote-Browser aufrufen
                try {
                    URL url = new URL("http://www.vendor.example/index.php?uma=9");
                    Browser.open(url);
                } catch (MalformedURLException mal)
                {}
            }
        } else {
            // With ask false, a missing update or a failed check passes silently; with ask true,
            // the notice fills $version with the local version.
            if (ask) {
                String message =
                        LocalizedStrings.getInstance().getString(
                                "umupdater/dialog[@id='update_checker_false']/message");
                String aktversion =
                        SystemPreferences.getInstance().getSolvaToVersion();
                message = message.replace("$version", aktversion);
                String title =
                        LocalizedStrings.getInstance().getString(
                                "umupdater/dialog[@id='update_checker_false']/title");
                MessageBox.showMessageDialog(MainFrame.getInstance(),message,
                        title,JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }


}
