/*
 * Builds a dialog that lists CD drives, shows the artist, title, length, year and genre of the
 * loaded CD with a table of its tracks, and offers refresh, CDDB, add-tracks and cancel buttons.
 * Showing the dialog starts a DialogInitializer thread. loadCdInfo reads the CdInfo for the drive
 * in driveRef through the first audio player, and that CdInfo is shared package-wide with the
 * listeners, workers and track table. addToPlaylist archives any selected track not yet archived,
 * hands each one either to the TrackCollector given at construction or to a playlist, and then
 * disposes the dialog.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import info.clearthought.layout.TableLayout;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingworker.SwingWorker;

/** Displays the contents of an audio CD and the corresponding CDDB
 *  info and allows the user to import the tracks into the playlist.
 */
public final class OpenCdDialog extends JDialog {

    /**
     * Package-visible so RefreshButtonListener can check whether CDDB lookups are enabled.
     */
    SystemPreferences preferences = SystemPreferences.getInstance();
    /* Members */
    private JPanel mainPanel;
    Vector cdList;
    StyledComboBox deviceCombo;
    /**
     * Info for the currently loaded CD. It is null until loadCdInfo finds one, and addToPlaylist
     * does nothing while it is null.
     */
    CdInfo cdInfo;
    /**
     * Selected drive whose name is passed to the player; loadCdInfo returns early while this is
     * null.
     */
    LabelPair driveRef;
    CdTrackTable trackTable;
    StyledLabel artistLabel, titleLabel, lengthLabel, yearLabel, genreLabel;
    /**
     * Optional receiver of the selected tracks; when it is null, the tracks go to a playlist
     * instead.
     */
    private TrackCollector callback;
    private LocalizedStrings strings = LocalizedStrings.getInstance();

    /* Constructor */
    /** Creates the dialog.
     */
    public OpenCdDialog(TrackCollector ca) {

        super(MainFrame.getInstance());
        callback = ca;
        mainPanel = new JPanel();

        /* Frame settings */
        setTitle(strings.getText("general/dialogs/opencd/txt[@id='frame_title']"));

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBounds(50, 50, 500, 400);

        /* Get the list of CD devices */
        cdList = AudioEngine.getInstance().getCdDrives();

        /*  Build main Panel */
        double[][] columns = {{TableLayout.FILL}, {0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}};
        // One filling column. The rows are a zero-height spacer, the device panel, the info panel,
        // the track table (which takes the remaining height) and the button panel, matching the
        // "0,1" to "0,4" constraints below.
        TableLayout layout = new TableLayout(columns);
        layout.setVGap(10);

        mainPanel.setLayout(layout);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        {/* Build Device list panel */

            double[][] deviceColums = {{TableLayout.FILL}, {TableLayout.FILL}};
            TableLayout dLayout = new TableLayout(deviceColums);
            JPanel deviceListPanel = new JPanel(dLayout);

            deviceListPanel.setBorder(BorderFactory.createTitledBorder(strings.getText("general/dialogs/opencd/txt[@id='cd_device']")));


            deviceCombo = new StyledComboBox();
            deviceCombo.setModel(new DeviceComboModel(this));
            deviceCombo.addItemListener(new DeviceSelectionListener(this));
            deviceListPanel.add(deviceCombo, "0,0");

            mainPanel.add(deviceListPanel, "0,1");
        }

        /*  Build Info Panel */

        {
            // Captions sit in column 0, then comes a 10-pixel gap, then values in column 2, with
            // one row for each of the five CD fields.
            double[][] infoColumns = {{TableLayout.PREFERRED, 10, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}};
            TableLayout infoLayout = new TableLayout(infoColumns);
            JPanel infoPanel = new JPanel(infoLayout);
            infoPanel.setBorder(BorderFactory.createTitledBorder(strings.getText("general/dialogs/opencd/txt[@id='cd_info']")));

            infoPanel.add(new StyledLabel(strings.getText("soundplayer/playlist/jlabel[@id='col_artist']")), "0,0");
            artistLabel = new StyledLabel();
            infoPanel.add(artistLabel, "2,0");

            infoPanel.add(new StyledLabel(strings.getText("soundplayer/playlist/jlabel[@id='col_title']")), "0,1");
            titleLabel = new StyledLabel();
            infoPanel.add(titleLabel, "2,1");

            infoPanel.add(new StyledLabel(strings.getText("soundplayer/playlist/jlabel[@id='col_length']")), "0,2");
            lengthLabel = new StyledLabel();
            infoPanel.add(lengthLabel, "2,2");

            infoPanel.add(new StyledLabel(strings.getTextByKeys("soundplayer,playlist,id3tag,l_year")), "0,3");
            yearLabel = new StyledLabel();
            infoPanel.add(yearLabel, "2,3");

            infoPanel.add(new StyledLabel(strings.getTextByKeys("soundplayer,playlist,id3tag,l_genre")), "0,4");
            genreLabel = new StyledLabel();
            infoPanel.add(genreLabel, "2,4");

            mainPanel.add(infoPanel, "0,2");
        }

        /* Build Track Panel */

        trackTable = new CdTrackTable(this);
        mainPanel.add(new JScrollPane(trackTable), "0,3");


        /* Build Button Panel */
        {
            JPanel buttonPanel = new JPanel();

            DialogButton refreshButton = new DialogButton(strings.getText("general/dialogs/opencd/button[@id='refresh']/label"));
            refreshButton.addActionListener(new RefreshButtonListener(this));
            buttonPanel.add(refreshButton);

            DialogButton cddbButton = new DialogButton(strings.getText("general/dialogs/opencd/button[@id='cddb']/label"));
            cddbButton.addActionListener(new CddbButtonListener(this));
            buttonPanel.add(cddbButton);

            DialogButton addTracksButton = new DialogButton(strings.getText("general/dialogs/opencd/button[@id='add_tracks']/label"));
            addTracksButton.addActionListener(new AddTracksListener(this));
            buttonPanel.add(addTracksButton);


            DialogButton cancelButton = new DialogButton();
            LocalizedStrings.getInstance().localize(cancelButton, "general/jbutton[@id='cancel']");
            cancelButton.addActionListener(new CancelListener(this));
            buttonPanel.add(cancelButton);

            mainPanel.add(buttonPanel, "0,4");
        }

        setLocationRelativeTo(MainFrame.getInstance());

        getContentPane().add(mainPanel);
        // pack resizes the dialog to its preferred layout size, replacing the 500 by 400 bounds
        // set earlier.
        pack();

    }

    public final CdInfo getCdInfo() {
        return cdInfo;
    }

    /** Adds the selected tracks to the playlist.
     */
    public final void addToPlaylist() {

        // check whether a playlist is selected

        TreeGroup playList = null;

        // Without loaded CD info there is nothing to add, and the dialog stays open.
        if (cdInfo == null) {
            return;
        }
        // The selected playlist is used if there is one. Otherwise, without a callback, a new
        // playlist named after artist and title, e.g. "Artist - Album", is created and registered.
        // With a callback and no selection, playList stays null, which the callback path never
        // reads.
        if (PlaylistManager.getInstance().getSelectedPlaylist() != null) {
            playList = PlaylistManager.getInstance().getSelectedPlaylist();
        } else if (callback == null) {

            String cname = cdInfo.artist + " - " + cdInfo.title;

            playList = new TreeGroup(cname);
            PlaylistManager.getInstance().addPlaylist(null, playList, false);
            
        }

        CdTrack[] selected = this.trackTable.getSelectedTracks();
        for (CdTrack track : selected) {
            // Do not add Duplicates
            boolean exists = ArchiveManager.getInstance().contains(track, true);
            if (!exists) {
                ArchiveManager.getInstance().add(track);
            }
            if (callback != null) {
                callback.addTrack(track);
            } else {
                ArchiveManager.getInstance().addToPlaylist(playList, track);
            }
        }

        // With a callback, finishAdding closes the batch; otherwise the target playlist is
        // refreshed.
        if (callback != null) {
            callback.finishAdding();
        } else {
            PlaylistManager.getInstance().updatePlaylist(playList);

            // Select the newly added Playlist if there is no selection
        
            if (PlaylistManager.getInstance().getSelectedPlaylist() == null) {
                FileArchiveTree tree = PlaylistManager.getInstance().getTree();
                DefaultMutableTreeNode node = PlaylistManager.getInstance().findNode(
                        (DefaultMutableTreeNode) tree.getModel().getRoot(),
                        playList);
                if (node != null) {
                    TreePath path = new TreePath(node.getPath());
                    tree.setSelectionPath(path);
                    tree.expandPath(path);
                }
            }
        }
        // Reached whenever CD info was loaded, even if no track was selected.
        dispose();

    }

    /** Starts a CDDB lookup for the loaded CD.
     */
    public final void lookupCddb() {
        // Both SwingWorkers run off the calling thread, so this method returns without waiting for
        // either of them.
        SwingWorker worker = new CddbLookupWorker(this);
        worker.execute();

        KeyBlacklistWorker w2 = new KeyBlacklistWorker();
        w2.execute();
    }

    /** Loads the CD info for the selected device.
     */
    public final void loadCdInfo() {
        if (driveRef == null) {
            return;
        }
        // A null result clears cdInfo, so addToPlaylist then does nothing, while the track table
        // keeps its previous rows.
        cdInfo = doLookup(driveRef.name);
        if (cdInfo != null) {
            trackTable.refresh();
        }
    }

    /** Shows / hides the dialog; showing starts the dialog initializer in a new thread.
     */
    @Override
    public final void setVisible(boolean visible) {
        // The dialog is shown before the initializer starts; hiding it starts nothing.
        super.setVisible(visible);

        if (visible) {
            // A new initializer thread is started on every show, not only the first one.
            Thread callThread = new Thread(new DialogInitializer(this));
            callThread.start();
        }
    }

    private final CdInfo doLookup(String device) {
        CdInfo info = null;

        // The first player from the engine reads the CD info for the device name, so the player
        // list must not be empty.
        Player localCdDb = AudioEngine.getInstance().getPlayers().get(0);

        info = localCdDb.readCdInfo(device);

        return info;
    }

    void refreshTrackTable() {
        trackTable.refresh();
    }

    /** Shows the loaded CD info in the labels; the length is given in seconds.
     */
    void updateLabels() {
        // Requires cdInfo to be non-null.
        artistLabel.setText(cdInfo.artist);
        titleLabel.setText(cdInfo.title);
        yearLabel.setText(cdInfo.year);
        long length = cdInfo.lengthSeconds;
        // Minutes and seconds come from the total seconds, zero-padded: 3725 seconds gives "
        // 62:05". Minutes are not wrapped into hours, and the text keeps a leading space.
        lengthLabel.setText(String.format(" %02d:%02d", Long.valueOf(length / 60L), Long.valueOf(length % 60L)));
        genreLabel.setText(cdInfo.genre);
    }
}
