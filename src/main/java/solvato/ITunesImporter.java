/*
 * Lets the user pick tracks from an iTunes library in a dialog. showDialog builds the playlist
 * combo, a track table over the shared LibraryModel, a search field and add and cancel buttons. It
 * then starts the background load and shows the dialog. Listeners store the outcome in result,
 * which showDialog returns after setVisible: 0 for add, 1 for cancel and -1 for closing the
 * window. The title, hint and button texts only take effect when set before showDialog, since
 * those components are built there. The package-visible fields and static helpers are the state
 * that ImportWorker, ImportTask and the listeners read and write.
 */
package solvato;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingworker.SwingWorker;

public final class ITunesImporter
{

    public ITunesImporter()
    {
        // Empty playlists are listed by default; addPlaylistItems drops them only when this flag is
        // false.
        showEmptyPlaylists = true;
        tracks = new LibraryModel();
        // The parser fills tracks from the library file that LibraryManager locates; importFile
        // can point it at another file before loading.
        importer = new LibraryParser(tracks, LibraryManager.findLibraryFile());
    }

    public final void setDialogTitle(String aDialogTitle)
    {
        dialogTitle = aDialogTitle;
    }

    public final void setStatusText(String aStatusText)
    {

    }

    public final void setSearchHint(String aSearchHint)
    {
        searchHint = aSearchHint;
    }

    public final void setFormatErrorText(String aFormatErrorText)
    {
        formatErrorText = aFormatErrorText;
    }

    /**
     * Returns null when no row is selected, and otherwise one File per selected track that has a
     * path, in selection order.
     */
    public final ArrayList getSelectedFiles()
    {
        int rows[] = trackTable.getSelectedRows();
        for(int j = 0; j < rows.length; j++)
            rows[j] = trackTable.convertRowIndexToModel(rows[j]);
        if(rows == null || rows.length == 0)
            return null;
        ArrayList files = new ArrayList(rows.length);
        for(int j = 0; j < rows.length; j++)
        {
            int i = rows[j];
            try
            {
                // Table rows index the filtered view, so each row goes through visibleIndices
                // before tracks is read.
                String path = ((TrackEntry)(tracks).tracks.get((tracks).visibleIndices[i])).getPath();
                TrackEntry entry = (TrackEntry)(tracks).tracks.get((tracks).visibleIndices[i]);
                // A track without a location has no path and is left out.
                if(path == null)
                    continue;
                // The path was read from this same location, so it parses here too; the URI only
                // feeds the lines printed below.
                URI uri = new URI(entry.location);
                File file = new File(uri.getPath());
                System.out.println((new StringBuilder("file = ")).append(file).toString());
                System.out.println((new StringBuilder("path = ")).append(path).toString());
                if(path != null)
                    files.add(new File(path));
            }
            catch(URISyntaxException e)
            {
                // Only this track is lost; the loop goes on with the next selected row.
                logger.log(Level.INFO, "", e);
            }
        }

        return files;
    }

    public final void setAddText(String aAddText)
    {
        addText = aAddText;
    }

    public final void setCountPattern(String aCountPattern)
    {
        countPattern = aCountPattern;
    }

    public final void importFile(File file)
    {
        importer.setFile(file);
    }

    public final void setCancelText(String aCancelText)
    {
        cancelText = aCancelText;
    }

    public final int showDialog(Frame parent)
    {
        dialog = new ImportDialog(this, parent, dialogTitle, true);


        // Reset so that a dialog closed without any button reports -1.
        result = -1;
        importPanel = new ImportPanel(this);
        importPanel.setBusy(true);
        SwingWorker task = importPanel.getWorker();
        try
        {
            // Blocks until the panel's worker finishes, before any components are built.
            // startImport makes the panel busy again while it loads the library.
            task.get();
            importPanel.setBusy(false);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        } catch (ExecutionException e) {
            logger.log(Level.WARNING, "", e);
        }

        dialog.add(importPanel);
        playlistCombo = new StyledComboBox();
        playlistCombo.addActionListener(new PlaylistSelectionListener(this, (byte) 0));
        trackTable = new ITunesTrackTable(tracks);
        tableModel = trackTable.getTableModel();
        scrollPane = new JScrollPane(trackTable);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The upper-right corner image is only added when isMacOs holds.
        if(isMacOs)
        {
            ImageIcon corner = new ImageIcon(getClass().getResource("/res/pics/Corner.png"));
            JLabel cornerLabel = new JLabel(corner);
            scrollPane.setCorner("UPPER_RIGHT_CORNER", cornerLabel);
        }
        searchable = true;
        // The field starts out holding the hint text in gray; SearchFieldListener watches both its
        // document and its focus.
        searchField = new JTextField(searchHint, 10);
        searchField.setForeground(Color.GRAY);
        SearchFieldListener searchListener = new SearchFieldListener(this, (byte) 0);
        searchField.getDocument().addDocumentListener(searchListener);
        searchField.addFocusListener(searchListener);
        clearIcon = new ImageIcon(getClass().getResource("/res/pics/Clear.png"));
        searchIcon = new StyledLabel(clearIcon);
        searchIcon.addMouseListener(new ClearIconListener(this, (byte) 0));
        statusLabel = new StyledLabel();
        statusLabel.setFont((statusLabel).getFont().deriveFont(10F));
        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        addButton = new RepeatButton(addText);
        cancelButton = new RepeatButton(cancelText);
        // One listener serves both buttons and tells them apart by the event source.
        OkCancelListener l = new OkCancelListener(this, (byte) 0);
        addButton.addActionListener(l);
        cancelButton.addActionListener(l);
        JPanel searchPanel = new JPanel(new MigLayout("ins 0", "push[][][]push", "[]"));
        searchPanel.add(searchField,"");
        searchPanel.add(searchIcon,"");
        searchPanel.add(statusLabel,"");
        JPanel okCancelPanel = new JPanel(new MigLayout("ins 0", "push[]push", "[]"));
        // Both buttons share cell 0 0; the ok and cancel tags let MigLayout order them by platform
        // convention.
        okCancelPanel.add(cancelButton,"cell 0 0, tag cancel");
        okCancelPanel.add(addButton,"cell 0 0, tag ok");
        // Components stack top to bottom: the combo, 10 px, the growing table row, the search row,
        // 10 px, then the buttons.
        importPanel.setLayout(new MigLayout("flowy", "[fill,grow, center]", "[]10[grow][]10[]"));
        importPanel.add(playlistCombo,"wmin 10, gap 5,w 10:pref:");
        importPanel.add(scrollPane,"grow");
        importPanel.add(searchPanel,"grow, gaptop 8");
        importPanel.add(okCancelPanel,"grow");
        dialog.addWindowListener(new ImportWindowListener(this));
        // The load is started only after every component exists, because ImportWorker.done writes
        // to the combo, the status label, the index and the table.
        startImport();
        dialog.setSize(400, 400);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);


        return result;
    }

    /**
     * The library loads only once: if it is already loaded, nothing happens. Otherwise the panel
     * stays disabled and busy until ImportWorker.done clears busy, and re-enables the panel on
     * success.
     */
    private synchronized void startImport()
    {
        if(!importer.isLoaded())
        {
            SwingWorker importWorker = new ImportWorker(this);
            importPanel.setEnabled(false);
            importPanel.setBusy(true);
            importWorker.execute();
        }
    }

    public final void setNotFoundText(String aNotFoundText)
    {
        notFoundText = aNotFoundText;
    }

    /**
     * Hides the dialog without disposing it.
     */
    static void hideDialog(ITunesImporter owner)
    {
        owner.dialog.hide();
    }

    /**
     * Adds one item per playlist, shaped " name (count)", e.g. " Music (250)"; empty playlists are
     * skipped only when showEmptyPlaylists is false.
     */
    static void addPlaylistItems(ITunesImporter owner)
    {
        ArrayList playlists = (owner.tracks).playlists;
        for(Iterator i = playlists.iterator(); i.hasNext(); )
        {
            LibraryPlaylist playlist = (LibraryPlaylist)i.next();
            String item = " " + playlist.getName() + " (" + playlist.getTracks().size() + ")";
            if(!owner.showEmptyPlaylists && playlist.getTracks().size() <= 0)
                continue;
            (owner.playlistCombo).addItem(item);
        }
    }

    /**
     * Redraws the table, then fills the count pattern: with 40 of 250 tracks visible, "$length of
     * $numTracks items" becomes "40 of 250 items".
     */
    static void refreshTrackList(ITunesImporter owner)
    {
        owner.tableModel.fireTableDataChanged();
        String countText = (owner.countPattern).replace("$length", (new StringBuilder()).append((owner.tracks).visibleIndices.length).toString());
        countText = countText.replace("$numTracks", (new StringBuilder()).append(owner.trackCount).toString());
        (owner.statusLabel).setText(countText);
    }

    /**
     * True when the mrj.version system property is present at class load.
     */
    private static boolean isMacOs = System.getProperty("mrj.version") != null;
    LoggedDialog dialog;
    BasePanel importPanel;
    private JScrollPane scrollPane;
    StyledComboBox playlistCombo;
    ITunesTrackTable trackTable;
    JTextField searchField;
    private JLabel searchIcon;
    JLabel statusLabel;
    private JButton addButton;
    JButton cancelButton;
    ImageIcon clearIcon;
    private String addText = "Add...";
    private String cancelText = "Cancel";
    LibraryParser importer;
    AbstractTableModel tableModel;
    private String dialogTitle = "Add iTunes songs...";
    String countPattern = "$length of $numTracks items";
    String searchHint = "Search";
    String notFoundText = "Unfortunatly there was no iTunes found on your system.";
    String formatErrorText = "Unfortunatly the format of the iTunes library file could not be recognized.";
    LibraryModel tracks;
    /**
     * Total tracks in the library, set by ImportWorker.done after loading.
     */
    int trackCount;
    boolean searchable;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Built by ImportTask after the load; ImportWorker.done selects entry 0 on it.
     */
    TrackIndex index;
    boolean showEmptyPlaylists;
    /**
     * Outcome returned by showDialog: 0 for add, 1 for cancel, -1 for closed or not chosen.
     */
    int result;


}
