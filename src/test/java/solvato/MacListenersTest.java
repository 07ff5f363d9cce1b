/*
 * Drives the macOS menu listeners against the main window built as after a good key: About shows
 * the splash, Preferences opens the setup dialog, and Quit with confirmation turned on asks before
 * going on. Each listener is called directly with a null event.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvato.main.view.MacIntegration;
import com.solvato.preferences.SystemPreferences;

import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MacListenersTest {

    @Test
    public void macMenuShowsAboutOpensSetupAndAsksBeforeQuitting() throws Exception {
        AfterLicence.start();
        MainFrame frame = MainFrame.getInstance();
        MacIntegration mac = new MacIntegration(frame);

        SwingUtilities.invokeAndWait(() -> {
            SplashScreen.getInstance().initLayout();
            new AboutListener(mac).actionPerformed(null);
        });
        assertTrue(SplashScreen.getInstance().isShowing());

        new PreferencesListener(mac, frame).actionPerformed(null);
        // The setup dialog appears asynchronously, so this polls up to 100 times 50 ms, five
        // seconds, before disposing it.
        for (int i = 0; i < 100 && AfterLicence.window(SetupDialog.class) == null; i++) {
            Thread.sleep(50);
        }
        AfterLicence.window(SetupDialog.class).dispose();
        SplashScreen.getInstance().getFrame().setVisible(false);

        SystemPreferences.getInstance().setShowConfirmationOnQuit(true);
        // Quit runs on its own thread because the confirmation blocks it until answered; once No
        // is given, the task returns true and the get below can finish.
        FutureTask<Boolean> quit = new FutureTask<Boolean>(() -> {
            new QuitListener(mac, frame).actionPerformed(null);
            return true;
        });
        new Thread(quit).start();
        assertEquals(LocalizedStrings.getInstance().getString("main/quit_confirmation/message"), AfterLicence.answer(JOptionPane.NO_OPTION));
        assertTrue(quit.get());
    }
}
