/*
 * Builds and owns the importer window: a header, three task-pane steps (choose program, choose
 * data, import) and a bottom bar with Import and Close buttons. Steps 2 and 3 start hidden.
 * DjSoftwareSelectionListener opens step 2 and sets djPanel, and ImportButtonListener calls
 * showImportPanel, which opens step 3 and starts the program's import. The constructor also runs a
 * license check and disposes the window when the check rejects it. Other classes in the package
 * read the frame, sections and djPanel directly, so these fields are shared state.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.TextPainter;

public final class ImporterPanel extends JPanel {
    /**
     * Holds the window that contains this panel; close, ImporterWindowListener and the license
     * check dispose it.
     */
    AppFrame        frame;
    public RepeatButton     importButton;
    TaskPaneSection         chooserSection;
    TaskPaneSection         dbSection;
    private TaskPaneSection importSection;
    private StyledComboBox  djCombo;
    /**
     * Null until a program is chosen; the import button is enabled only once the selection
     * listener has set it.
     */
    DjSoftwarePanel         djPanel;

    public ImporterPanel() {
        // Builds no frame or sections, so those fields stay null.
        super(null);        
    }

    /**
     * Builds the whole window and shows it before the license check and the optional preselection
     * run.
     */
    public ImporterPanel(DjSoftware dj) {        
        frame = new AppFrame();
        frame.setTitle("FileArchive-Importer"); //$NON-NLS-1$
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ImporterWindowListener l = new ImporterWindowListener(this);
        frame.addWindowListener(l);                 
        frame.setBounds(50, 50, 392, 570);

        
        TaskPaneContainer importerTaskPaneContainer = new TaskPaneContainer();
        importerTaskPaneContainer.setBackgroundPainter(null);
        importerTaskPaneContainer.setOpaque(true);
        importerTaskPaneContainer.setBackground(new Color(0x777777));        
        
        this.chooserSection = new TaskPaneSection(importerTaskPaneContainer);
        this.chooserSection.setBackground(Color.black);
        this.chooserSection.setForeground(Color.white);
        this.chooserSection.setOpaque(false);
        this.chooserSection.setCollapsed(false);
        this.chooserSection.setTitle("1. Choose DJ-Software"); //$NON-NLS-1$
        JXTaskPane chooserTaskPane = this.chooserSection;
        // The listener is added after the box is built, so the initial NOTHING selection fires no
        // event.
        this.djCombo = new StyledComboBox(DjSoftware.getValues());
        ItemListener djListener = new DjSoftwareSelectionListener(this);
        this.djCombo.addItemListener(djListener);
        chooserTaskPane.add(this.djCombo);

        this.dbSection = new TaskPaneSection(importerTaskPaneContainer);
        this.dbSection.setVisible(false);
        this.dbSection.setCollapsed(true);
        this.dbSection.setTitle("2. Choose database file"); //$NON-NLS-1$

        this.importSection = new TaskPaneSection(importerTaskPaneContainer);
        // Step 3 stays disabled and hidden until showImportPanel opens it.
        this.importSection.setEnabled(false);
        this.importSection.setVisible(false);
        this.importSection.setCollapsed(true);
        this.importSection.setTitle("3. Import"); //$NON-NLS-1$

        importerTaskPaneContainer.addTaskPane(this.chooserSection);        
        importerTaskPaneContainer.addTaskPane(this.dbSection);
        importerTaskPaneContainer.addTaskPane(this.importSection);        

        
        JXPanel headerPanel = new JXPanel();
        MattePainter matteRegular = new MattePainter(new Color(0x444444));
        
        TextPainter textPainter = new TextPainter("FileArchive-Importer");
        textPainter.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 16.0f));
        textPainter.setFillPaint(Color.white);
        textPainter.setFillPaint(Theme.HEADER_TEXT);        
        GlossPainter glossPaint = new GlossPainter();
        
        AlphaPainter alphaLogoPainter = new AlphaPainter();
        alphaLogoPainter.setAlpha(0.4f);        
        alphaLogoPainter.setPainters(glossPaint);
        
        // Painted in order: the dark fill, then the gloss at 40% opacity, then the title text on
        // top.
        CompoundPainter<JXPanel> cp = new CompoundPainter<JXPanel>(matteRegular, alphaLogoPainter, textPainter);
        headerPanel.setBackgroundPainter(cp);

        JPanel bottomPanel = new JPanel();
        
        bottomPanel.setBackground(new Color(0x333333));
        
        this.importButton = new RepeatButton("Import DataBase");
        this.importButton.setOpaque(false);
        // Enabled once a DJ program is chosen.
        this.importButton.setEnabled(false);
        
        this.importButton.addActionListener(new ImportButtonListener(this));
        bottomPanel.add(this.importButton);
        RepeatButton closeButton = new RepeatButton("Close");
        closeButton.setOpaque(false);
        ActionListener al = new ImporterCloseListener(this);
        closeButton.addActionListener(al);
        bottomPanel.add(closeButton);
        
        ImporterPanel thisImporterPanel4 = this;
        // Three rows in a vertical flow with no gaps: a header fixed at 60 pixels, the task panes
        // taking the rest, and the button bar at its preferred height.
        MigLayout importerLayout = new MigLayout("insets 0 0 0 0, flowy", "[fill,grow]", "[fill,grow,60!]0![fill,grow]0![]");
        thisImporterPanel4.setLayout(importerLayout);
        thisImporterPanel4.add(headerPanel, ""); //$NON-NLS-1$
        thisImporterPanel4.add(importerTaskPaneContainer, "grow");        
        thisImporterPanel4.add(bottomPanel, ""); //$NON-NLS-1$
        frame.setResizable(true);
        frame.getContentPane().add(this);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        
        ImporterPanel thisImporterPanel5 = thisImporterPanel4;
        int code;
        ActivationKeys.getInstance();
        code = NativePlayer.verifyLicenseKey(ActivationKeys.getKeyPath(), SystemPreferences.getInstance().getPurchaseID());
        System.out.println("msgcode = " + code);
        // Only code 1 together with neither professional flag shows the error and closes the
        // window; any other code lets the importer continue.
        if (code == 1 && (!NativePlayer.isProfessional()) && !NativePlayer.isProfessionalDemo()) {
            JOptionPane.showMessageDialog(
                    thisImporterPanel5,
                    "<html><div style=\"width: 300px;\">To use the importer tool you need a <b>licence for \"SolvaTo Professional\" or start \"SolvaTo Pro Demo\"</b></div></html>",
                    "Wrong licence", JOptionPane.ERROR_MESSAGE);
            // dispose returns normally, so the constructor goes on to the preselection below.
            thisImporterPanel5.frame.dispose();
        }

        // Selecting the item fires the selection listener, which opens step 2 as if the user had
        // chosen it.
        if (dj != null) {
            djCombo.setSelectedItem(dj);
        }
    }

    /**
     * Order matters: buildImportPanel creates the progress bar and log that startImport and the
     * progress listener use. removeAll drops the panel of an earlier run, so each click shows a
     * fresh bar and log.
     */
    public final void showImportPanel() {
        this.importSection.setVisible(true);
        this.importSection.setEnabled(true);
        this.importSection.setCollapsed(false);
        this.importSection.removeAll();
        this.importSection.add(this.djPanel.buildImportPanel(this.importSection));
        this.djPanel.startImport();
    }

    public final RepeatButton getImportButton() {
        return importButton;
    }

    /**
     * Shows the imported groups in the archive tree after an import finishes.
     */
    public static void releaseResources() {
        PlaylistManager pm = PlaylistManager.getInstance();
        pm.getFileArchiveTree().reloadTreeModel();
    }

    /**
     * Closes the importer window.
     */
    static void close(ImporterPanel owner) {
        owner.frame.dispose();
    }
}
