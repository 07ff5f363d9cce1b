/*
 * Shows adverts as HTML in a non-editable editor pane, reloading when player state or visibility
 * calls for it. A request to loadAdvertising starts an AdvertLoader whose thread fetches the page
 * through loadPage and getContentFromURL; the text is then set on the event dispatch thread. The
 * loader field marks the current load, and needsLoad records a request that arrived while the
 * panel was not showing so that updateIt can replay it. Clicked links are fetched the same way on
 * a fresh thread. The panel also follows a preference for its visibility.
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingworker.SwingWorker;

import solvato.Track;
import solvato.Theme;
import solvato.LocalizedStrings;
import solvato.ControlSet;
import solvato.CoreContext;
import solvato.DeckEvent;
import solvato.PlayerStateBroadcaster;
import solvato.PlayerStateListener;

public class InfoPanelURLConnection extends InfoPanel_AC implements PreferenceChangeListener, PlayerStateListener {

    /**
     * Shared with ContentRunnable, which logs malformed URLs here.
     */
    Logger logger = Logger.getLogger(this.getClass().getName());
    private LocalizedStrings messages;
    
    /**
     * Passed through ActivationKeys.decrypt by ContentRunnable; the result is the prefix that the
     * query string is appended to.
     */
    String encodedData = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4o4nmv0FRDJ0SaVSt/uvHG8B4S8Y8XIlmk";
    
    /**
     * Starts true so that updateIt triggers a first load; set again whenever a request comes while
     * the panel is not showing.
     */
    private boolean needsLoad = true;
    /**
     * The most recent AdvertLoader; ContentRunnable compares itself to this field before touching
     * the pane.
     */
    SwingWorker loader = null;

    /**
     * Removed by ContentRunnable while a load runs and added back when it finishes, so links
     * cannot be followed mid-load.
     */
    HyperlinkListener linkListener;
    /**
     * Creates a new instance of InfoPanel
     */
    
    public InfoPanelURLConnection(CoreContext core, int height) {
        
        messages = LocalizedStrings.getInstance();
        messages.getText("middleconsole/infopanel/message[@id='loading_message']");
        
        editorPane = new JEditorPane();
        setOpaque(false);
        editorPane.setOpaque(false);
        editorPane.setAutoscrolls(true);
        editorPane.setFont(Theme.getInstance().defaultFont);
        editorPane.setEditable(false);
        add(editorPane);
        // Only ACTIVATED events load a page; the fetch runs on a new thread because
        // getContentFromURL blocks on the network.
        linkListener = new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                
                try {
                    if ( evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
                        System.out.println("linkClicked: " + evt.getURL());
                        final URL url = evt.getURL();
                        
                        // Load a new page, off the event dispatch thread
                        new Thread(() -> loadPage(url)).start();
                        
                    }
                } catch(Exception e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        };

        // From here on, visibility follows the g.show_info_panel preference and loads follow
        // player events.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        
        PlayerStateBroadcaster.getInstance().addListener(this);
    }
    
    
    @Override
    public void init() {
        // Loads the default advert, with no track, only when neither player A nor player B has a
        // track loaded; otherwise player events drive the load.
        int hasLoadedTrack = 0;
        if (CoreContext.getInstance().getPlayerA().getLoadedTrack() != null
                || CoreContext.getInstance().getPlayerB().getLoadedTrack() != null) {
            hasLoadedTrack = 1;
        }

        if (hasLoadedTrack == 0) {
            loadAdvertising(null);
            
        }
    }
    
    public void loadAdvertising(Track advertisement) {
        // The track is stored before the showing check so that a deferred load by updateIt uses
        // the latest request.
        this.advertisement = advertisement;
        
        // When the panel is not on screen nothing is fetched; needsLoad makes updateIt repeat the
        // call later.
        if(!isShowing()) {
            needsLoad = true;
            return;
        }
        needsLoad = false;
        
        if(loader != null && !loader.isDone()) {
            // Cancelling only interrupts the worker; the thread it already started keeps running,
            // but only the latest loader changes the pane.
            loader.cancel(true);
        }
        
        // Replacing loader before execute makes any earlier runnable fail its identity check, so
        // its pane updates are dropped.
        loader = new AdvertLoader(this, advertisement);
        loader.execute();
    }

    private Track advertisement;

    /*
     * Loads the HTML from the given URL into the editor pane: fetched on the calling thread,
     * shown on the event dispatch thread.
     */
    final boolean loadPage(URL url) {
        try {
            // Load page
            String content;
            if((content = getContentFromURL(url)) == null) {
                return false;
            }
            // That exact meta tag is removed, first occurrence only, and the rest is trimmed
            // before the text reaches the pane.
            final String toReplace = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\" />";
            String contentForPanel = content.replaceFirst(toReplace, "");
            final String text = contentForPanel.trim();
            // The content type is set before the text so the pane parses it as HTML.
            SwingUtilities.invokeLater(() -> {
                editorPane.setContentType("text/html");
                editorPane.setText(text);
            });
            
        } catch(Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return true;
    }
    /**
     * Lets the pane fetch the URL itself; an IOException is logged and reported as false.
     */
    private boolean loadPageInPane(URL url) {
        try {
            editorPane.setPage(url);
        } catch(IOException ioException) {
            logger.log(Level.WARNING, "", ioException);
            return false;
        }
        return true;
    }

    /**
     * Returns the body with each line ending in a newline. It gives null for a non-OK response or
     * a failure before reading, and a built-in offline page when the host cannot be reached.
     */
    public String getContentFromURL(URL url) {
        
        StringBuffer retVal = null;
        HttpURLConnection connection = null;
        
        /*
         * URLConnection for HTTP or HTTPS, the latter checked against the default trust store and
         * host names.
         */
        InputStream urlInput = null;
        BufferedReader bufferedReader = null;
        
        try
        {
            // The cast throws ClassCastException for non-HTTP URLs; that is caught below, logged,
            // and leads to a null return.
            connection = (HttpURLConnection)url.openConnection();
            
            connection.connect();
            
            // Only a 200 response is read; any other status leaves retVal null, so the caller sees
            // null.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                urlInput         = connection.getInputStream();
                // The reader uses the platform default charset, not one taken from the response.
                bufferedReader   = new BufferedReader(new InputStreamReader(urlInput));
                retVal = new StringBuffer();
                
                String line;
                while((line = bufferedReader.readLine()) != null) {
                    retVal.append(line);
                    retVal.append("\n");
                }
            }
        } catch (Exception e) {
            
            // Unreachable-network errors produce the offline page; every other exception is
            // logged, and if reading had already begun the lines read so far are still returned.
            if(!(e instanceof NoRouteToHostException) && !(e instanceof UnknownHostException)
                    && !(e instanceof SocketException)) {
                logger.log(Level.WARNING, "", e);
            } else {
                // No connection: show an offline page with the logo
                retVal = new StringBuffer();
                // The logo is referenced by its resource URL so the HTML can use it as a
                // background image.
                String uriToIcon = getClass().getResource("/res/pics/um_logo.png").toExternalForm();
                retVal.append(""
                    + "<html>\n"
                    + "<head>\n"
                    + "\n"
                    + "    <style type=\"text/css\">\n"
                    + "        body {\n"
                    + "            font-family: sans-serif;\n"
                    + "            font-size: 9pt;\n"
                    + "            color: white; /*  background-color: black;*/\n"
                    + "        }\n"
                    + "\n"
                    + "        .adv_box {\n"
                    + "            position: absolute;\n"
                    + "            top: 0;\n"
                    + "            left: 0;\n"
                    + "            z-index: 2;\n"
                    + "            width: " + getWidth() + ";\n"
                    + "            height: " + getHeight() + ";\n"
                    + "            border-width: 0;\n"
                    + "            border-color: white;\n"
                    + "            border-style: solid;\n"
                    + "            overflow: scroll;\n"
                    + "            background-image: url( \"" + uriToIcon + "\" );\n"
                    + "            background-repeat: no-repeat;\n"
                    + "            background-position: center;\n"
                    + "            background-attachment: fixed;\n"
                    + "        }\n"
                    + "\n"
                    + "        a {\n"
                    + "            color: white;\n"
                    + "        }\n"
                    + "\n"
                    + "\n"
                    + "    </style>\n"
                    + "\n"
                    + "</head>\n"
                    + "<body>\n"
                    + "\n"
                    + "<div class=\"adv_box\" align=\"center\" background=\"" + uriToIcon + "\">\n"
                    + "    <table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"
                    + "        <tr align=\"center\" valign=\"middle\">\n"
                    + "            <td align=\"center\" height=\"" + getHeight() + "\" width=\"" + getWidth() + "\" valign=\"middle\">\n"
                    + messages.getText("middleconsole/infopanel/jlabel[@id='error_no_internetconnection']")
                    + "            </td>\n"
                    + "        </tr>\n"
                    + "    </table>\n"
                    + "</div>\n"
                    + "\n"
                    + "</body>\n"
                    + "</html>"
                    + "");
                retVal.append("\n");
            }
        } finally {
            // The connection is disconnected before the streams are closed; each close failure is
            // logged and does not stop the others.
            if(connection != null) {
                connection.disconnect();
            }
            if (urlInput != null) {
                try {
                    urlInput.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return retVal == null ? null : retVal.toString();
    }

    public void showLoadingMessage(boolean yo) {
    }
    /**
     * Shows the panel in a 600 by 400 frame and loads an advert for a sample genre and artist.
     */
    public static void main (String[] args) {
        
        InfoPanelURLConnection editor = new InfoPanelURLConnection(null, 200);
        
        JFrame f = new JFrame("Advertising");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setLocationRelativeTo(null);
        f.setSize(600, 400);
        f.add(editor);
        f.setVisible(true);
        
        Track af = new Track("");
        
        if(af != null) {
            af.setGenre("Dance");
            af.setArtist("Westbam");
        }
        
        editor.loadAdvertising(af);
        
    }
    
    /**
     * Created in the constructor; ContentRunnable and loadPage change it through invokeLater.
     */
    JEditorPane editorPane;
    
    public void playerStateChanged(DeckEvent e) {
        System.out.println("Info-Panel: solvaToEvent = " + e);
        // Only events of type 0 that carry a control set start a load, using that set's audio file
        // as the track.
        if(e.type == 0) {
            ControlSet controlSet;
            if((controlSet = e.controlSet) != null) {
                loadAdvertising(controlSet.getAudioFile());
            }
        }
    }

    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only the g.show_info_panel key changes visibility, which is then read from
        // SystemPreferences rather than from the event value.
        if (evt.getKey().equals("g.show_info_panel")
            ) {
            setVisible(SystemPreferences.getInstance().isShowInfoPanel());
        }
    }
    
    
    @Override
    public void updateIt() {
        // Replays the postponed request with the last stored track; loadAdvertising clears
        // needsLoad again only if the panel is now showing.
        if(needsLoad) {
            loadAdvertising(advertisement);
        }
    }
}
