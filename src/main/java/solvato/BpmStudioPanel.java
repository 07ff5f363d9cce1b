/*
 * Supplies the BPM-Studio panel for the importer: a directory chooser row for step 2, a progress
 * bar and log for step 3, and the start of a background import. The directory field is read only
 * when startImport runs, so its text at that moment decides which folder or group file is
 * imported, whether it was typed or set by BrowseActionListener. startImport uses the progress bar
 * and log that buildImportPanel creates, so buildImportPanel must run first;
 * ImporterPanel.showImportPanel keeps that order.
 */
package solvato;

import com.solvato.importer.dbimporter.DBImporterPreferences;

import java.awt.Color;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public final class BpmStudioPanel extends DjSoftwarePanel {
    /**
     * Filled from the remembered last directory and rewritten by BrowseActionListener; its text is
     * the import source.
     */
    SearchTextField directoryField;
    /**
     * Created in buildImportPanel and driven by ImportProgressListener from the worker's events.
     */
    ProgressBar     progressBar;
    EditTextArea    logArea;

    public BpmStudioPanel(ImporterPanel importerPanel) {
        super(importerPanel);
    }

    @Override
    public final JPanel buildSelectionPanel(TaskPaneSection dbTaskPane) {        
        JPanel chooserPanel = new JPanel();
        chooserPanel.setBackground(Color.white);
        dbTaskPane.setTitle("2. Choose BPM-Studio data directory");
        dbTaskPane.setToolTipText("Choose the directory where the bpm studio filearchive is located (file groups.gps)");
        directoryField = new SearchTextField();
        // Starts from the last directory kept in the preferences, which BrowseActionListener
        // updates on each approved choice.
        directoryField.setText(DBImporterPreferences.getInstance().getLastDir().getAbsolutePath());
        RepeatButton chooseDataDirButton = new RepeatButton("Browse...");
        chooseDataDirButton.addActionListener(new BrowseActionListener(this));
        // The first column takes the spare width, with a minimum of 10 and a preferred size of 50;
        // the button keeps its natural width.
        MigLayout m = new MigLayout("insets 0 0 0 0", "[10:50:,fill,grow][]", "[]");
        chooserPanel.setLayout(m);
        
        chooserPanel.add(directoryField, "grow"); //$NON-NLS-1$        
        chooserPanel.add(chooseDataDirButton, ""); //$NON-NLS-1$
        return chooserPanel;
    }

    @Override
    public final JPanel buildImportPanel(TaskPaneSection importTaskPane) {
        importTaskPane.setTitle(new StringBuilder("3. Importing database of BPM-Studio...").toString());
        JPanel importPane = new JPanel();
        importPane.setBackground(Color.white);
        progressBar = new ProgressBar();
        logArea = new EditTextArea();
        logArea.setAutoscrolls(true);
        logArea.setRows(10);
        importPane.setLayout(new MigLayout("flowy, insets 0 0 0 0", "[fill,grow]", "[][fill,grow,10:200:]"));        
        importPane.add(progressBar, "");
        importPane.add(new JScrollPane(logArea), "grow, h 10::");
        return importPane;
    }

    @Override
    public final void startImport() {
        // Stays indeterminate until the worker fires precalc_done, when the number of files is
        // known.
        progressBar.setIndeterminate(true);
        // A new worker is made for each run, because a SwingWorker executes only once.
        GroupImporter importer = new GroupImporter();
        importer.setDirectory(new File(directoryField.getText()));
        // The listener is attached before execute so that no early event is missed.
        importer.addPropertyChangeListener(new ImportProgressListener(this, importer));
        importer.execute();
        // Stays disabled until the listener sees task_done, so a second import cannot start while
        // this one runs.
        this.importer.importButton.setEnabled(false);
    }

}
