package solvato;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Operating-system name, version comparison, URL coding and the screen's display mode.
 */
public final class PlatformUtil {

    private static final Logger logger = Logger.getLogger(PlatformUtil.class.getName());

    private PlatformUtil() {
    }

    /**
     * @return "win", "mac" or "linux", the names the licence uses
     */
    public static String getOsName() {
        if (OsDetector.isWindows()) {
            return "win";
        }
        if (OsDetector.isMac()) {
            return "mac";
        }
        return "linux";
    }

    /**
     * @return &gt;0 when version a is newer than b, 0 when equal, &lt;0 when older; versions are
     *         dotted numbers such as "2.5.1"
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // Missing parts count as 0, so "2.5" equals "2.5.0".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Non-digits become 0, so part "5b" reads as 50 and "2.5b" is newer than "2.49". An
            // empty part, as in "2..1" or "", or one too large for an int throws
            // NumberFormatException.
            int na = i < pa.length ? Integer.parseInt(pa[i].replaceAll("\\D", "0")) : 0;
            int nb = i < pb.length ? Integer.parseInt(pb[i].replaceAll("\\D", "0")) : 0;
            if (na != nb) {
                // Both numbers are non-negative, so the difference cannot overflow.
                return na - nb;
            }
        }
        return 0;
    }

    /**
     * A licence for a version is good for every version with the same major and minor number.
     */
    public static boolean isVersionCompatible(String licensedVersion, String appVersion) {
        String[] l = licensedVersion.trim().split("\\.");
        String[] a = appVersion.trim().split("\\.");
        // Parts are compared as text, so "2.05" and "2.5" differ; a version without a dot is never
        // compatible.
        return l.length > 1 && a.length > 1 && l[0].equals(a[0]) && l[1].equals(a[1]);
    }

    public static String urlEncode(String value) {
        try {
            // null encodes as the empty string, and a space becomes '+'.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this branch is not reached.
            return value;
        }
    }

    public static String parseValue(String value) {
        try {
            // A '+' decodes to a space. A malformed escape such as a lone '%' throws, and the
            // input is returned as is; null comes back as null.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Switches the default screen to the mode (entering full screen) or back to it (leaving).
     *
     * @return true when the screen now shows the mode
     */
    public static boolean setDisplayMode(DisplayMode mode, boolean activate) {
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        boolean done = false;
        if (activate) {
            // Full screen comes first because display changes are generally only supported in
            // full-screen exclusive mode.
            device.setFullScreenWindow(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
        }
        try {
            if (device.isDisplayChangeSupported()) {
                device.setDisplayMode(mode);
                done = true;
            }
        } catch (Exception e) {
            // done stays false, so full screen is left again below.
            logger.log(Level.WARNING, "", e);
        }
        // Leaving, or a change that failed, drops full screen; after a successful switch the
        // window stays full screen.
        if (!activate || !done) {
            device.setFullScreenWindow(null);
        }
        return done;
    }
}
