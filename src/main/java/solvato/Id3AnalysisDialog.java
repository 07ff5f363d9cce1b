/*
 * Shows progress while a known number of tracks is analyzed: a heading with the total, the
 * directory and name of the current track, and a percentage bar labelled done/total. Whatever runs
 * the analysis feeds the dialog through showCurrentFile() and setProgress() and polls
 * isCancelled() to stop. The Cancel button and the window's close box both go through cancel(),
 * which sets the flag and disposes the dialog. Reaching 100% also disposes it, but leaves the flag
 * false.
 */
package solvato;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class Id3AnalysisDialog extends JDialog {

    private boolean cancelled = false;
    /**
     * Number of tracks to analyze. It is the divisor in setProgress(), so the dialog is built only
     * when it is positive.
     */
    private int total;
    private StyledLabel currentFileLabel;
    private StyledLabel currentDirLabel;
    private JProgressBar progressBar;
    private String analyzedPattern;
    private String fileLabelText;
    private String dirLabelText;

    public Id3AnalysisDialog(JFrame parent, int total) {
        super(parent);
        this.total = total;

        // A total of zero or less cancels at once and builds no labels or bar, so after that only
        // isCancelled(), which returns true, is meaningful.
        if (this.total <= 0) {
            this.cancel();
        } else {
            LocalizedStrings lang = LocalizedStrings.getInstance();

            setTitle(lang.getString("general/dialogs/dialog[@id='edit_id3tags_dialog']/title"));
            setLayout(new BorderLayout());

            JPanel content = new JPanel();
            // One column that fills the width. The rows are the heading, a 10 px gap, the
            // directory label, the file label, an empty 22 px row, the 22 px bar and a 10 px
            // bottom margin.
            double sizes[][] = {{TableLayout.FILL},
            {
                TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED, 22, 22, 10
            }
            };

            TableLayout layout = new TableLayout(sizes);
            layout.setVGap(2);

            content.setLayout(layout);

            String beginning = lang.getString("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_x_files']");
            // $1 in the localized heading becomes the track count, e.g. 250.
            beginning = beginning.replace("$1", String.valueOf(this.total));
            StyledLabel label = new StyledLabel(beginning);
            content.add(label, "0,0");

            currentDirLabel = new StyledLabel();
            content.add(currentDirLabel, "0,2");

            currentFileLabel = new StyledLabel();
            content.add(currentFileLabel, "0,3");

            progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            progressBar.setStringPainted(true);
            content.add(progressBar, "0,5");

            content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            add(content, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            BundleButton b = new BundleButton();
            LocalizedStrings.getInstance().localize(b, "general/jbutton[@id='cancel']");
            b.addActionListener(new CancelActionListener(this));
            buttonPanel.add(b);
            add(buttonPanel, BorderLayout.SOUTH);

            setSize(500, 180);

            this.analyzedPattern = lang.getString("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='x_files_analyzed']");
            this.fileLabelText = lang.getString("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_file']");
            this.dirLabelText = lang.getString("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_dir']");

            // Shows 0% and "0/total" before the first track is reported.
            setProgress(0);

            addWindowListener(new Id3CloseListener(this));
        }
        setLocationRelativeTo(parent);
    }

    final void cancel() {
        this.cancelled = true;
        dispose();
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void showCurrentFile(Track x) {
        File dir = x.getFile().getParentFile();
        // The directory label changes only when the parent path exists as a directory; otherwise
        // it keeps its previous text.
        if (dir.isDirectory()) {
            currentDirLabel.setText(dirLabelText + " " + dir.getAbsolutePath());
            currentDirLabel.setToolTipText(currentDirLabel.getText());
        }

        currentFileLabel.setText(fileLabelText + " " + x.getFile().getName());
        currentFileLabel.setToolTipText(currentFileLabel.getText());
    }

    public final void setProgress(int progress) {
        // Integer percentage, rounded down: with a total of 3, progress 1 gives 33 and progress 3
        // gives 100.
        int percent = progress * 100 / total;

        this.progressBar.setValue(percent);
        // $1 in the pattern becomes progress/total, e.g. "1/3".
        String str = this.analyzedPattern.replace("$1", String.valueOf(progress) + "/" + String.valueOf(total));
        this.progressBar.setString(str);

        // Once every track has been counted, the dialog closes itself.
        if (percent >= 100) {
            dispose();
        }
    }
}
