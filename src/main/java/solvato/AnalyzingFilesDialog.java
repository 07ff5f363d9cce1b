/*
 * Shows progress while a batch of files is analyzed and keeps a cancel flag that other code can
 * poll. The flag is held twice: as a one-int direct IntBuffer handed out by getState, and as a
 * boolean. isCancelled reports true if either one is set. The cancel button and the window close
 * both end in cancel, which sets both flags and disposes the dialog. Callers report each file
 * through showCurrentFile and the count through setProgress, which disposes the dialog once the
 * count reaches the total.
 */
package solvato;

import info.clearthought.layout.TableLayout;

import java.io.File;
import java.nio.IntBuffer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class AnalyzingFilesDialog extends JDialog {

    public AnalyzingFilesDialog(JFrame parent, int size) {
        super(parent);
        // Slot 0 holds 0 while running and 1 after cancel; getState returns this buffer itself, so
        // its holder sees the same value and may set it.
        state = Utils.intBuffer(1);
        state.put(0, 0);
        cancelled = false;
        total = size;
        // A size of zero or less cancels at once; the labels, bars and text patterns are only
        // built for a positive size, so the other methods need one.
        if (total <= 0) {
            cancel();
        } else {
            LocalizedStrings strings = LocalizedStrings.getInstance();
            setTitle(strings.getString("general/dialogs/dialog[@id='analyzing_files']/title"));
            JPanel dialogPanel = new JPanel();
            // There is one fill column. The rows are the heading, a 10 px gap, the directory
            // label, the file label, two 22 px bars and a 10 px bottom gap, addressed below as
            // "column,row".
            double layout[][] = {
                {
                    TableLayout.FILL
                }, {
                    TableLayout.PREFERRED, 10D, TableLayout.PREFERRED, TableLayout.PREFERRED, 22D, 22D, 10D
                }
            };
            TableLayout tableLayout = new TableLayout(layout);
            tableLayout.setVGap(2);
            dialogPanel.setLayout(tableLayout);
            String labelText = strings.getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_x_files']");
            labelText = labelText.replace("$1", String.valueOf(total));
            StyledLabel analyzeLabel = new StyledLabel(labelText);
            dialogPanel.add(analyzeLabel, "0,0");
            dirLabel = new StyledLabel();
            dialogPanel.add(dirLabel, "0,2");
            fileLabel = new StyledLabel();
            dialogPanel.add(fileLabel, "0,3");
            // This bar is only handed out by getProgressBar; setProgress drives filesProgressBar
            // instead.
            progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            progressBar.setStringPainted(true);
            dialogPanel.add(progressBar, "0,4");
            filesProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            filesProgressBar.setStringPainted(true);
            dialogPanel.add(filesProgressBar, "0,5");
            dialogPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(dialogPanel);
            JPanel buttonPanel = new JPanel();
            BundleButton cancelButton = new BundleButton();
            LocalizedStrings.getInstance().localize(cancelButton, "general/jbutton[@id='cancel']");
            cancelButton.addActionListener(new CancelListener(this));
            buttonPanel.add(cancelButton);
            add(buttonPanel, "South");
            setSize(500, 180);
            progressText = strings.getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='x_files_analyzed']");
            fileLabelText = strings.getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_file']");
            dirLabelText = strings.getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_dir']");
            // Draws the start text, e.g. "0/12" placed into the progress pattern.
            setProgress(0);
            // Closing the window goes through cancel, the same as the button.
            addWindowListener(new DialogCloseListener(this));
        }
        setLocationRelativeTo(parent);
    }

    public final JProgressBar getProgressBar() {
        return progressBar;
    }

    final void cancel() {
        state.put(0, 1);
        cancelled = true;
        dispose();
    }

    public final boolean isCancelled() {
        return state.get(0) == 1 || cancelled;
    }

    public final void showCurrentFile(Track file) {
        File dir = file.getFile().getParentFile();
        // The directory line only changes when the parent is an existing directory; otherwise the
        // previous text stays.
        if (dir.isDirectory()) {
            dirLabel.setText(dirLabelText.concat(" ").concat(dir.getAbsolutePath()));
            dirLabel.setToolTipText(dirLabel.getText());
        }
        fileLabel.setText(fileLabelText.concat(" ").concat(file.getFile().getName()));
        fileLabel.setToolTipText(fileLabel.getText());
    }

    public final void setProgress(int current) {
        // The percent is an integer, rounded down: 3 of 8 gives 300/8 = 37.
        int percent = (current * 100) / total;
        filesProgressBar.setValue(percent);
        String done = String.valueOf(current).concat("/").concat(String.valueOf(total));
        String text = progressText.replace("$1", done);
        filesProgressBar.setString(text);
        // This is reached once current is at least total, e.g. 8 of 8 gives 100.
        if (percent >= 100) {
            dispose();
        }
    }

    public final IntBuffer getState() {
        return state;
    }
    private IntBuffer state = null;
    private boolean cancelled = false;
    private StyledLabel fileLabel;
    private StyledLabel dirLabel;
    private JProgressBar progressBar;
    private JProgressBar filesProgressBar;
    private int total;
    private String progressText;
    private String fileLabelText;
    private String dirLabelText;
}
