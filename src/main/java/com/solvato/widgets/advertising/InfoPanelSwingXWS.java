/*
 * Shows an HTML info panel whose content is fetched from a server for the track now loaded on a
 * deck, with local template pages for loading, server and connection errors. Player state events,
 * init and updateIt all lead into loadAdvertising, which stores the track and, when the panel is
 * showing, replaces the current loader with a new InfoRequestWorker. When the panel is hidden, the
 * track is kept and needsReload is set, so a later updateIt repeats the load. Requests use the
 * httpSession built in initSSL. Their response listener writes into editorPane and restores
 * hyperlinkListener only for the loader that is still current.
 */
package com.solvato.widgets.advertising;

import com.solvato.preferences.SystemPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.http.Session;
import org.jdesktop.swingworker.SwingWorker;

import solvato.Track;
import solvato.FileUtil;
import solvato.PlayerStateBroadcaster;
import solvato.Theme;
import solvato.LocalizedStrings;
import solvato.NativePlayer;
import solvato.DefaultTrustManager;
import solvato.DeckEvent;
import solvato.CoreContext;
import solvato.PlayerStateListener;
import solvato.ControlSet;

public class InfoPanelSwingXWS extends InfoPanel_AC implements PreferenceChangeListener, PlayerStateListener {
    Logger logger = Logger.getLogger(this.getClass().getName());
    private LocalizedStrings config;
    /**
     * Passed to ActivationKeys.decrypt by InfoRequestTask; the decrypted text becomes the start of
     * the request URL, and the query parameters are appended straight after it.
     */
    String encodedData = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4o4nmv0FRDJ0SaVSt/uvHG8B4S8Y8XIlmk";
    /**
     * Last track asked for, possibly null; kept so updateIt can repeat the request once the panel
     * is showing again.
     */
    private Track advertising;
    /**
     * Starts true, so the first updateIt call loads content even if no load was started before.
     */
    private boolean needsReload = true;
    /**
     * Current worker; InfoResponseListener compares its own worker with this field and drops
     * events from loaders that were replaced.
     */
    SwingWorker loader = null;
    /**
     * Removed from the pane when a request opens and added back when its result is shown.
     */
    HyperlinkListener hyperlinkListener;
    private String loadingMessage;
    JEditorPane editorPane;
    Session httpSession;

    /**
     * Each template below is built on first use and then cached, so the panel width and height
     * filled in at that moment stay in it after later resizes.
     */
    private String loadingTemplate;
    private String serverProblemsTemplate;
    private String noConnectionTemplate;

    /**
     * Neither context nor size is read here; everything comes from singletons. Registering with
     * the preference and player broadcasters at the end makes the panel follow show/hide changes
     * and deck events from then on.
     */
    public InfoPanelSwingXWS(CoreContext context, int size) {
        this.config = LocalizedStrings.getInstance();
        this.loadingMessage = this.config.getString("middleconsole/infopanel/message[@id='loading_message']");
        this.editorPane = new JEditorPane();
        setOpaque(false);
        this.editorPane.setOpaque(false);
        setAutoscrolls(true);
        this.editorPane.setAutoscrolls(true);
        this.editorPane.setFont(Theme.getInstance().defaultFont);
        this.editorPane.setEditable(false);
        add(this.editorPane);
        this.hyperlinkListener = new BrowserLinkListener(this);

        // Sets up httpSession, which every later request reuses.
        initSSL();

        // Initial visibility follows the show-info-panel preference; preferenceChange keeps it in
        // step afterwards.
        setVisible(SystemPreferences.getInstance().isShowInfoPanel());
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        PlayerStateBroadcaster.getInstance().addListener(this);
    }

    private void initSSL() {
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

                    @Override
                    public void checkServerTrusted(
                            java.security.cert.X509Certificate[] certs, String authType)
                            throws CertificateException {
                    }

                    @Override
                    public void checkClientTrusted(
                            java.security.cert.X509Certificate[] certs, String authType)
                            throws CertificateException {
                    }
                }
        };

        // The all-trusting trust manager is not installed: HTTPS keeps the JVM's certificate and host checks
        try {
            // httpSession is assigned only after both context calls return, so if either one
            // throws, the field keeps its previous value, null on first construction.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, null);

            httpSession = new Session();
            // This session is handed to every request built in InfoRequestTask.
            httpSession.setSslSecurityLevel(org.jdesktop.http.Session.SecurityLevel.High);

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    @Override
    public void init() {
        // Loads only when neither deck has a song, passing null so the request uses the default
        // genre; otherwise loading waits for a player state event.
        boolean hasMusicSelected = (CoreContext.getInstance().getDeckA().getCurrentSong() != null) || (CoreContext.getInstance().getDeckB().getCurrentSong() != null);
        if (!hasMusicSelected) {
            loadAdvertising(null);
        }
    }


    public void loadAdvertising(Track advertising)
    {
        // Save the latest value..
        this.advertising = advertising;

        // Do not load advertising when it is not visible..
        if (!isShowing()) {
            // Flag for reloading when visible..
            needsReload = true;
            return;
        }

        // Cleared before starting, so updateIt does not start a second load for the same track.
        needsReload = false;

        // Cancel into active loader when new loader is started..
        if (loader != null && !loader.isDone()) {
            // Cancelling only affects the SwingWorker; the reply of a request already sent is
            // dropped later by the stale-loader check in InfoResponseListener.
            loader.cancel(true);
        }

        // Prepare temp loaded..
        loader = new InfoRequestWorker(this, advertising);

        // The new worker is stored as loader even when it is not run. It runs if native feature 10
        // is unavailable or the show-info-panel preference is on.
        if (!NativePlayer.isFeatureAvailable(10) || SystemPreferences.getInstance().isShowInfoPanel()) {
            loader.execute();
        }
    }

    /**
     * Returns the body only for HTTP 200 and null for any other status. Host, route or socket
     * failures give a built error page, and any other exception is logged and gives null.
     */
    public String getContentFromURL(URL url) {
        StringBuffer content = null;
        HttpsURLConnection con = null;
        SSLContext ctx = null;

        // A trust manager that validates certificate chains with the platform's default one
        TrustManager[] trustManagers = new TrustManager[]{new DefaultTrustManager()};

        // Not installed as a default: the connection keeps the JVM's certificate and host checks
        try {
            ctx = SSLContext.getInstance("SSL");
            ctx.init(null, trustManagers, null);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        InputStream in = null;
        BufferedReader br = null;
        try {
            // The cast needs an https URL; any other connection type throws ClassCastException,
            // which lands in the logged branch and gives null.
            con = (HttpsURLConnection) url.openConnection();
            con.connect();
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = con.getInputStream();
                br = new BufferedReader(new InputStreamReader(in));
                content = new StringBuffer();
                String inputLine = "";
                //Read data from buffer..
                while ((inputLine = br.readLine()) != null) {
                    // readLine strips line ends, so one newline is appended per line: a body of
                    // "a\r\nb" becomes "a\nb\n".
                    content.append(inputLine);
                    content.append("\n");
                }

            }

        } catch (Exception e) {
            // These three exception types mean the server could not be reached, so a full page
            // with the logo as background and the localized no-connection text is returned instead
            // of null.
            if (e instanceof NoRouteToHostException || e instanceof UnknownHostException
                    || e instanceof SocketException) {
                content = new StringBuffer();
                String imgSrc = InfoPanelSwingXWS.this.getClass().getResource("/res/pics/um_logo.png").toExternalForm();

                content.append("<html>\n<head>\n");
                content.append("\n");
                content.append("    <style type=\"text/css\">\n");
                content.append("        body {\n");
                content.append("            font-family: sans-serif;\n");
                content.append("            font-size: 9pt;\n");
                content.append("            color: white; /*  background-color: black;*/\n");
                content.append("        }\n");
                content.append("\n");
                content.append("        .adv_box {\n");
                content.append("            position: absolute;\n");
                content.append("            top: 0;\n");
                content.append("            left: 0;\n");
                content.append("            z-index: 2;\n");
                // Box and table cell take the panel's current size, e.g. a 600 by 400 panel gives
                // width: 600 and height: 400.
                content.append("            width: " + getWidth() + ";\n");
                content.append("            height: " + getHeight() + ";\n");
                content.append("            border-width: 0;\n");
                content.append("            border-color: white;\n");
                content.append("            border-style: solid;\n");
                content.append("            overflow: scroll;\n");
                content.append("            background-image: url( \"" + imgSrc + "\" );\n");
                content.append("            background-repeat: no-repeat;\n");
                content.append("            background-position: center;\n");
                content.append("            background-attachment: fixed;\n");
                content.append("        }\n");
                content.append("\n");
                content.append("        a {\n");
                content.append("            color: white;\n");
                content.append("        }\n");
                content.append("\n");
                content.append("\n");
                content.append("    </style>\n");
                content.append("\n");
                content.append("</head>\n");
                content.append("<body>\n");
                content.append("\n");
                content.append("<div class=\"adv_box\" align=\"center\" background=\"" + imgSrc + "\">\n");
                content.append("    <table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");
                content.append("        <tr align=\"center\" valign=\"middle\">\n");
                content.append("            <td align=\"center\" height=\"" + getHeight() + "\" width=\"" + getWidth() + "\" valign=\"middle\">\n");
                content.append(config.getString("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']"));
                content.append("            </td>\n");
                content.append("        </tr>\n");
                content.append("    </table>\n");
                content.append("</div>\n");
                content.append("\n");
                content.append("</body>\n");
                content.append("</html>");
                content.append("\n");

            } else {
                logger.log(Level.WARNING, "", e);
            }

        } finally {
            // Runs on every path, including the one that builds the error page.
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }

        return content != null ? content.toString() : null;
    }

    /**
     * Opens the panel alone in a 600 by 400 frame and requests content for a sample Dance track;
     * the null context is accepted because the constructor does not read it.
     */
    public static void main(String[] args) {
        InfoPanelSwingXWS i = new InfoPanelSwingXWS(null, 200);
        JFrame jf = new JFrame("Advertising");
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setLocationRelativeTo(null);
        jf.setSize(600, 400);
        jf.add(i);
        jf.setVisible(true);
        Track track = new Track("");
        if (track != null) {
            track.setGenre("Dance");
            track.setArtist("Westbam");
        }

        i.loadAdvertising(track);
    }

    public void playerStateChanged(DeckEvent ds) {
        // Only events with state 0 and a control set reload, using that set's audio file as the
        // track.
        if (ds.state == 0) {
            ControlSet cs = ds.controlSet;
            if (cs != null) {
                loadAdvertising(cs.getAudioFile());
            }
        }

    }

    public void preferenceChange(PreferenceChangeEvent pce) {
        // Changes visibility only; content is loaded when updateIt next finds needsReload set.
        if (pce.getKey().equals("g.show_info_panel")) {
            setVisible(SystemPreferences.getInstance().isShowInfoPanel());
        }
    }

    @Override
    public void updateIt() {
        // Repeats the last stored request only if a load was deferred while the panel was hidden.
        if (needsReload) {
            loadAdvertising(advertising);
        }
    }


    public void showLoadingMessage(boolean mixtape) {
        if (loadingTemplate == null) {
            String imgSrc = InfoPanelSwingXWS.this.getClass().getResource("/res/pics/um_logo.png").toExternalForm();

            loadingTemplate = FileUtil.readAsString(this.getClass().getResourceAsStream("/res/tpl/infopanel_loading.tpl"));
            String loaderImg = this.getClass().getResource("/res/pics/stuff/ajax-loader.gif").toExternalForm();
            // replaceAll reads its first argument as a regex, hence the escaped $. The replacement
            // values are parsed too, so a $ or backslash in a message would be read as a group
            // reference or escape.
            loadingTemplate = loadingTemplate.replaceAll("\\$imgSrc", imgSrc);
            loadingTemplate = loadingTemplate.replaceAll("\\$width", String.valueOf(getWidth()));
            loadingTemplate = loadingTemplate.replaceAll("\\$height", String.valueOf(getHeight()));
            loadingTemplate = loadingTemplate.replaceAll("\\$loaderImg", loaderImg);
            loadingTemplate = loadingTemplate.replaceAll("\\$loadingMessage", loadingMessage);
        }

        // Only the content is set, not the content type.
        this.editorPane.setText(loadingTemplate);
    }

    public void showMessage_ServerProblems() {
        if (serverProblemsTemplate == null) {
            String imgSrc = InfoPanelSwingXWS.this.getClass().getResource("/res/pics/um_logo.png").toExternalForm();

            serverProblemsTemplate = FileUtil.readAsString(this.getClass().getResourceAsStream("/res/tpl/infopanel_serverproblems.tpl"));
            serverProblemsTemplate = serverProblemsTemplate.replaceAll("\\$imgSrc", imgSrc);
            serverProblemsTemplate = serverProblemsTemplate.replaceAll("\\$width", String.valueOf(getWidth()));
            serverProblemsTemplate = serverProblemsTemplate.replaceAll("\\$height", String.valueOf(getHeight()));
            // The error text comes from the localized strings, not from the server.
            serverProblemsTemplate = serverProblemsTemplate.replaceAll("\\$message", config.getString("errors/jdialog[@id='server_not_available']/message"));
        }

        // Set before the text so the template is rendered as HTML.
        this.editorPane.setContentType("text/html");
        this.editorPane.setText(serverProblemsTemplate);
    }

    public void showMessage_NoInternetConnection() {
        if (noConnectionTemplate == null) {
            String imgSrc = InfoPanelSwingXWS.this.getClass().getResource("/res/pics/um_logo.png").toExternalForm();

            noConnectionTemplate = FileUtil.readAsString(this.getClass().getResourceAsStream("/res/tpl/infopanel_noconnection.tpl"));
            noConnectionTemplate = noConnectionTemplate.replaceAll("\\$imgSrc", imgSrc);
            noConnectionTemplate = noConnectionTemplate.replaceAll("\\$width", String.valueOf(getWidth()));
            noConnectionTemplate = noConnectionTemplate.replaceAll("\\$height", String.valueOf(getHeight()));
            // Same template pattern as the server error page, with the no-connection text that the
            // network-failure page of getContentFromURL also uses.
            noConnectionTemplate = noConnectionTemplate.replaceAll("\\$message", config.getString("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']"));
        }

        this.editorPane.setContentType("text/html");
        this.editorPane.setText(noConnectionTemplate);
    }
}
