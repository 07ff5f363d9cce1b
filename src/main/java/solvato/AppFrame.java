/*
 * Main-window frame that installs the application icon from the classpath when it is constructed.
 * Each time it is shown, it pulls its top-left corner back inside the usable area of its screen.
 * Maximized frames, and cases where no screen configuration, bounds or location is found, are left
 * as they are.
 */
package solvato;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import sun.java2d.SunGraphicsEnvironment;

public class AppFrame extends JFrame {

    public AppFrame() {
        super();
        applyAppIcon();
    }

    public AppFrame(String title) {
        super(title);
        applyAppIcon();
    }

    @Override
    public void setVisible(boolean b) {

        super.setVisible(b);

        // A frame maximized in both directions already fills the screen, so no position check is
        // needed.
        if ((getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
            return; // no check for maximized frame
        }


        GraphicsConfiguration conf;

        conf = UiUtils.findScreenConfiguration(false, this);

        if (conf == null) {
            return;
        }

        // Get the size of the current screen
        Rectangle bounds = SunGraphicsEnvironment.getUsableBounds(conf.getDevice());


        Point loc = getLocation();

        if ((bounds == null) || (loc == null)) {
            return; //no check for null screen and position
        }

        // check the misposition
        if (loc.x < bounds.x) {
            loc.x = bounds.x;
        }
        if (loc.y < bounds.y) {
            loc.y = bounds.y;
        }

        // Only the left and top edges are clamped to the usable bounds, which leave out screen
        // insets such as taskbars; e.g. a usable area starting at y 40 moves a frame at (100, 10)
        // to (100, 40).
        setLocation(loc);

    }

    private void applyAppIcon() {
        URL iconUrl;
        // The path is absolute from the classpath root; when the image is missing, the frame keeps
        // its default icon.
        if ((iconUrl = getClass().getResource("/res/pics/icon/app_icon_32x32.png")) != null) {
            Image icon = (iconUrl == null) ? null : new ImageIcon(iconUrl).getImage();
            setIconImage(icon);
        }
    }
}
