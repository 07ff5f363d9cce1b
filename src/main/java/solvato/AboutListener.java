package solvato;

import com.solvato.main.view.MacIntegration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Mac menu's About item: shows the splash as the About view.
 */
public final class AboutListener implements ActionListener {

    /**
     * The integration argument is neither stored nor used.
     */
    public AboutListener(MacIntegration integration) {
    }

    public final void actionPerformed(ActionEvent e) {
        SplashScreen.getInstance().showFrame(true);
    }
}
