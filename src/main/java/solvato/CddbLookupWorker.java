/*
 * Queries a CDDB server over HTTP off the event thread and, back on the event thread, copies the
 * names found into the CD info and refreshes the dialog. doInBackground sends a query for the
 * disc, picks a match, sends a read for its category and disc id, and collects the KEY=value lines
 * into a map; done applies that map to the disc and its tracks. A failed or empty lookup is only
 * logged and leaves the CD info as it was.
 */
package solvato;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Looks the dialog's CD up in a CDDB server over HTTP (the server's cddb.cgi address is the
 * system property solvato.cddb.url, e.g. from lib/config.ini) and fills the disc's artist, title,
 * year, genre and track titles.
 */
final class CddbLookupWorker extends SwingWorker<Map<String, String>, Object> {

    private static final Logger logger = Logger.getLogger(CddbLookupWorker.class.getName());
    private final OpenCdDialog dialog;
    private final CdInfo cdInfo;

    CddbLookupWorker(OpenCdDialog dialog) {
        this.dialog = dialog;
        this.cdInfo = dialog.getCdInfo();
    }

    @Override
    protected Map<String, String> doInBackground() throws Exception {
        String server = System.getProperty("solvato.cddb.url");
        // Both are needed before any request; the exception surfaces in done as a logged failure.
        if (server == null || cdInfo == null) {
            throw new IOException("No CDDB server or no CD");
        }
        // CDDB expects the hello greeting of user, host, client and version on every command;
        // proto 6 asks for UTF-8 replies.
        String hello = "&hello=" + URLEncoder.encode("user localhost SolvaTo 1", "UTF-8") + "&proto=6";
        String[] query = command(server, "cddb query " + cdInfo.cddbQuery, hello).split("\n");
        String match = query[0];
        // Status 200 is one exact match on the first line, while 21x codes list matches on the
        // lines after it; the first listed is given a 200 prefix so both forms parse the same,
        // e.g. rock abcd1234 Artist / Title becomes 200 rock abcd1234 Artist / Title.
        if (match.startsWith("21") && query.length > 1) {
            match = "200 " + query[1];
        } else if (!match.startsWith("200")) {
            // Any other status, such as no match, ends the lookup with no entry.
            return null;
        }
        // On a 200 line parts[1] is the category and parts[2] the disc id.
        String[] parts = match.split(" ");
        Map<String, String> entry = new HashMap<String, String>();
        for (String line : command(server, "cddb read " + parts[1] + " " + parts[2], hello).split("\n")) {
            int pos = line.indexOf('=');
            // Comment lines and lines with nothing before the '=' are skipped.
            if (pos > 0 && !line.startsWith("#")) {
                String key = line.substring(0, pos);
                // A key repeated over several lines, as long values are split, has its pieces
                // joined in order, e.g. TTITLE3=Part one and TTITLE3= and two give Part one and
                // two.
                entry.put(key, entry.containsKey(key) ? entry.get(key) + line.substring(pos + 1) : line.substring(pos + 1));
            }
        }
        // Without a disc title the reply counts as no entry.
        return entry.containsKey("DTITLE") ? entry : null;
    }

    private static String command(String server, String cmd, String hello) throws IOException {
        URL url = new URL(server + "?cmd=" + URLEncoder.encode(cmd, "UTF-8") + hello);
        StringBuilder text = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        try {
            // Reading stops at the lone '.' that ends a CDDB multi-line reply, or at the end of
            // the stream; each kept line gets a newline.
            for (String line = in.readLine(); line != null && !line.equals("."); line = in.readLine()) {
                text.append(line).append('\n');
            }
        } finally {
            in.close();
        }
        return text.toString();
    }

    @Override
    protected void done() {
        Map<String, String> entry;
        try {
            // get rethrows a background failure or an interruption; either is logged and nothing
            // changes.
            entry = get();
        } catch (Exception e) {
            logger.log(Level.WARNING, "CDDB lookup failed", e);
            return;
        }
        if (entry == null) {
            logger.info("No CDDB entry for " + cdInfo.discId);
            return;
        }
        // DTITLE reads artist / title and is split at most once, so a title with its own ' / '
        // stays whole; without the separator the value serves as both artist and title.
        String[] disc = entry.get("DTITLE").split(" / ", 2);
        cdInfo.artist = disc[0];
        cdInfo.title = disc.length > 1 ? disc[1] : disc[0];
        // DYEAR and DGENRE are stored as found, null when the reply lacks them.
        cdInfo.year = entry.get("DYEAR");
        cdInfo.genre = entry.get("DGENRE");
        // Track i takes TTITLEi, since CDDB numbers tracks from 0; a track without one keeps its
        // title, but every track gets the disc's artist and title as artist and album.
        for (int i = 0; i < cdInfo.tracks.size(); i++) {
            CdTrack track = cdInfo.tracks.get(i);
            if (entry.containsKey("TTITLE" + i)) {
                track.setTitle(entry.get("TTITLE" + i));
            }
            track.setArtist(cdInfo.artist);
            track.setAlbum(cdInfo.title);
        }
        dialog.updateLabels();
        dialog.refreshTrackTable();
    }
}
