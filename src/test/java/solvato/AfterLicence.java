package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.PlayerNative;

/**
 * Builds, once per run, what SplashScreen.checkLicense builds after a good key; finds windows.
 */
public final class AfterLicence {

    /**
     * Read and written only inside the synchronized start, so callers on any thread build once.
     */
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            // Set before the build, so a build that throws is not tried again by later calls.
            started = true;
            // Built once for all tests, with the parts of the features built with the window
            // (effect keys 1, master effects 9, master EQ 11, sample pads 19); afterwards the
            // free edition holds until a test sets another licence.
            PlayerNative.setLicenceForTest(2, 1, 4, 9, 11, 19);
            NativePlayer.initAudio();
            buildMainWindow();
            PlayerNative.setLicenceForTest(3);
        }
    }

    /**
     * The steps of SplashScreen.checkLicense after a good key, for the edition set, up to the
     * mixer's lower row readied for the layout (the pads in the 2.5 layout).
     */
    static void buildMainWindow() throws Exception {
        // All steps run on the event thread in checkLicense's order. A throw inside reaches the
        // caller wrapped by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            SplashScreen.getInstance().initLayout();
            Theme.getInstance().initSkin();
            AudioEngine.initModel();
            ArchiveManager.getInstance();
            MainFrame.getInstance().initialize();
            AppContext.getInstance().moduleManager.modules.initAll();
            CoreContext cc = MainFrame.getInstance().getLibrary();
            cc.playList.reset();
            cc.songPool.reset();
            // The 2.5 layout readies the sample tray, sample selection and layer tray; the other
            // layout readies only the effect tray.
            if (SystemPreferences.getInstance().isUM25()) {
                cc.sampleTray.initialize();
                cc.sampleSelection.prepare();
                cc.layerTray.prepare();
            } else {
                cc.fxTray.prepare();
            }
        });
    }

    /** The showing window of the given type, or null. */
    public static <T extends Window> T window(Class<T> type) {
        // Hidden windows are skipped, and the first match in Window.getWindows order wins.
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The first button inside the container. */
    public static AbstractButton button(Container container) {
        // Depth-first, so a nested button is found before a later sibling of its container.
        for (Component c : container.getComponents()) {
            AbstractButton b = c instanceof AbstractButton ? (AbstractButton) c : c instanceof Container ? button((Container) c) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Waits up to 10 s for a message or question, answers it with the value and returns its text. */
    public static String answer(Object value) throws Exception {
        return answer(value, 10);
    }

    public static String answer(Object value, int seconds) throws Exception {
        // When nothing shows in time, nothing is answered and null comes back.
        final JOptionPane pane = optionPane(seconds);
        if (pane == null) {
            return null;
        }
        // Setting the value on the event thread is what closes a dialog built by JOptionPane.
        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        // String.valueOf turns a null message into "null".
        return String.valueOf(pane.getMessage());
    }

    /** Waits up to the given seconds for a showing message or question and returns its pane, or null. */
    public static JOptionPane optionPane(int seconds) throws Exception {
        // seconds * 20 checks 50 ms apart, so 10 s gives 200 checks. Zero or fewer seconds makes
        // no check and returns null.
        for (int i = 0; i < seconds * 20; i++) {
            for (Window w : Window.getWindows()) {
                // Only the content pane's first component is looked at, the place where
                // JOptionPane puts its pane in the dialogs it builds.
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
