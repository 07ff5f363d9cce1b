/*
 * Builds a split view with the .txt files of the user directory, sorted by path, on the left and
 * the read-only contents of the chosen file on the right. Selecting a file or pressing Show loads
 * it into the text area. Nothing is laid out until initialize is called, so the constructor alone
 * gives an empty panel.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Lists the program's log files in the user directory and shows the chosen one.
 */
public final class LogPanel extends JPanel {

    private final JList files = new JList();
    private final JTextArea text = new JTextArea();
    private final JButton showButton = new JButton("Show");

    public LogPanel() {
        super(new BorderLayout());
    }

    public final void initialize() {
        // listFiles returns null when the directory is missing or cannot be read, which leaves the
        // list empty.
        File[] logs = new File(SystemPreferences.getUMUserDirectory()).listFiles((dir, name) -> name.endsWith(".txt"));
        if (logs != null) {
            Arrays.sort(logs);
            files.setListData(logs);
        }
        text.setEditable(false);
        showButton.addActionListener(e -> showLog((File) files.getSelectedValue()));
        files.addListSelectionListener(e -> showLog((File) files.getSelectedValue()));
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(files), new JScrollPane(text)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(showButton);
        add(buttons, BorderLayout.SOUTH);
    }

    private void showLog(File log) {
        if (log == null) {
            return;
        }
        try {
            // Reads the whole file into memory and decodes it with the platform default charset.
            text.setText(new String(Files.readAllBytes(log.toPath())));
            // Moves the caret to the start so that the view opens at the top of the log.
            text.setCaretPosition(0);
        } catch (IOException e) {
            // A read failure is only logged, and the previous text stays shown.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, log.getPath(), e);
        }
    }

    public final JButton getDefaultButton() {
        return showButton;
    }
}
