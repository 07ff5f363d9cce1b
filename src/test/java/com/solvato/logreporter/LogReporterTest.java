/*
 * Writes a warning through java.util.logging under the default logging configuration and opens the
 * log reporter window. It then selects log0.txt in the user directory and confirms the choice. The
 * test expects the warning's text to appear in the panel's text area.
 */
package com.solvato.logreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.Window;
import java.io.File;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import solvato.AppFrame;
import solvato.LogPanel;

public class LogReporterTest {

    @Test
    public void reporterListsAndShowsTheLogFilesTheProgramWrote() throws Exception {
        new File(SystemPreferences.getUMUserDirectory()).mkdirs();
        // The test expects this configuration to write records into log0.txt of the user
        // directory, which is created first.
        LogManager.getLogManager().readConfiguration(getClass().getResourceAsStream("/res/system/loggerconf_default.ini"));
        Logger.getLogger("solvato.Test").warning("written by the program");

        // The reporter is built on the event thread and the test waits for it, so its window
        // exists before the search below.
        SwingUtilities.invokeAndWait(LogReporter::new);
        LogPanel panel = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof AppFrame && "LogReporter".equals(((AppFrame) w).getTitle())) {
                // The panel is two levels down: the frame's first content component is the
                // LogReporter, and that component's first child is the LogPanel.
                panel = (LogPanel) ((LogReporter) ((AppFrame) w).getContentPane().getComponent(0)).getComponent(0);
            }
        }
        JList files = find(panel, JList.class);
        File log = new File(SystemPreferences.getUMUserDirectory(), "log0.txt");
        SwingUtilities.invokeAndWait(() -> {
            files.setSelectedValue(log, false);
            // Clicking the root pane's default button is the confirm step after the file is
            // selected.
            files.getRootPane().getDefaultButton().doClick();
        });
        assertEquals(log, files.getSelectedValue());
        assertTrue(find(panel, JTextArea.class).getText().contains("written by the program"));
    }

    private static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component k : c.getComponents()) {
            // Searches depth first: a matching child wins, otherwise its own children are
            // searched; the result is null when nothing in the tree matches.
            T t = type.isInstance(k) ? type.cast(k) : k instanceof java.awt.Container ? find((java.awt.Container) k, type) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
