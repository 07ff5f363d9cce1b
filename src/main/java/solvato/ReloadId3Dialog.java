package solvato;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog that displays analyzing progress
 */
public final class ReloadId3Dialog extends JDialog {

    /** Dialog is cancelled */
    private boolean cancelled = false;
    /** The progress bar */
    private JProgressBar progressBar;
    /** Number of files to process */
    private int total;
    /** The label which displays the name of the file that is beeing analyzed */
    private StyledLabel currentFileLabel;
    /** The label which displays the directory of the file that is beeing analyzed */
    private StyledLabel currentDirLabel;
    /** The second progress bar */
    private JProgressBar secondProgressBar;
    /** text pattern for the number of analyzed files */
    private String fileLabelText;
    /** sub-text for filename label */
    private String dirLabelText;
    /** sub-text for directory label */
    private String dirLabelTextPrefix;
    
    /**
     * Initializes the dialog
     * 
     * @param parent parent frame
     * @param maxValue max. progress value
     */
    public ReloadId3Dialog(JFrame parent, int maxValue) {
        super(parent);
        
        this.total = maxValue;
        // A maximum of zero or less cancels and disposes at once. The labels and bars then stay
        // null, so showCurrentFile and setProgress would throw.
        if(this.total <= 0) {
            this.cancel();
        } else {
            LocalizedStrings lang = LocalizedStrings.getInstance();

            setTitle(lang.getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/title"));
            setLayout(new BorderLayout());

            JPanel content = new JPanel();
            // Six rows: header, gap, directory, file, and two 22-pixel rows holding the two bars,
            // then a bottom gap.
            double t1[][] = { { TableLayout.FILL },
                              { TableLayout.PREFERRED, 10, 
                                TableLayout.PREFERRED, TableLayout.PREFERRED, 
                                22, 22, 
                                10 }
                            };

            TableLayout layout = new TableLayout(t1);
            layout.setVGap(2);
            content.setLayout(layout);

            String beginning = lang.getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_x_files']");
            beginning = beginning.replace("$1", String.valueOf(this.total));
            StyledLabel label = new StyledLabel(beginning);
            content.add(label, "0,0");

            currentDirLabel = new StyledLabel();
            content.add(currentDirLabel,  "0,2");

            currentFileLabel = new StyledLabel();
            content.add(currentFileLabel,  "0,3");

            // setProgress never updates this bar, so it stays at 0.
            progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            progressBar.setStringPainted(true);
            content.add(progressBar,  "0,4");

            secondProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
            secondProgressBar.setStringPainted(true);
            content.add(secondProgressBar,  "0,5");

            content.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

            add(content, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            BundleButton b = new BundleButton();
            LocalizedStrings.getInstance().localize(b, "general/jbutton[@id='cancel']");
            b.addActionListener(new ReloadCancelListener(this));
            buttonPanel.add(b);
            add(buttonPanel, BorderLayout.SOUTH);

            setSize(500, 180);

            this.fileLabelText = lang.getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='x_files_analyzed']");
            this.dirLabelText = lang.getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_file']");
            this.dirLabelTextPrefix = lang.getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_dir']");

            // Shows "0/total" on the second bar.
            setProgress(0);

            addWindowListener(new ReloadCloseListener(this));
        }
        // This runs even when the dialog was cancelled in the constructor.
        setLocationRelativeTo(parent);
    }

    /**
     * The Cancel button and window close both end here. The worker must poll isCancelled to stop.
     */
    final void cancel() {
        this.cancelled = true;

        dispose();
    }
    
    public final boolean isCancelled() {
        return this.cancelled;
    }
    
    /**
     * Displays the file that is currently analyzed
     * 
     * @param x file that is currently analyzed
     */
    public final void showCurrentFile(Track x) {
        // Throws if the file has no parent path.
        File dir = x.getFile().getParentFile();
        // The directory line updates only when the parent exists as a directory.
        if (dir.isDirectory()) {
            currentDirLabel.setText(dirLabelTextPrefix + " " + dir.getAbsolutePath());
            currentDirLabel.setToolTipText(currentDirLabel.getText());
        }
       
        currentFileLabel.setText(dirLabelText + " " + x.getFile().getName());
        currentFileLabel.setToolTipText(currentFileLabel.getText());
    }
    
    /**
     * Sets the progress bar status
     * @param progress number of files processed so far
     */
    public final void setProgress(int progress) {
        // Integer division: 7 of 20 gives 35. A very large progress overflows progress*100.
        int percent = progress * 100 / total;
        
        this.secondProgressBar.setValue(percent);
        // "$1" becomes "progress/total", for example "7/20".
        String str = this.fileLabelText.replace("$1", String.valueOf(progress) + "/" + String.valueOf(total));
        this.secondProgressBar.setString(str);
        
        // The dialog closes itself at 100 percent without setting the cancelled flag.
        if(percent >= 100) {
            dispose();
        }
    }
}
