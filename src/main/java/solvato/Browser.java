/*
 * Hands a URL to the desktop's default browser; a failure, such as an unsupported desktop or a
 * malformed URI, is logged as a warning and not thrown.
 */
package solvato;

import java.awt.Desktop;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens pages in the system's web browser.
 */
public final class Browser {

    private static final Logger logger = Logger.getLogger(Browser.class.getName());

    private Browser() {
    }

    public static void open(URL url) {
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }
}
