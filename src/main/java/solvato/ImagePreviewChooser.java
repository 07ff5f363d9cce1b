/*
 * Sets up a shared chooser for a single image file with a live preview. Only the image filter is
 * offered, with no all-files option. A read-only 200×200 view sits beside the list and is
 * refreshed by a listener whenever the selection changes.
 */
package solvato;

import java.awt.Dimension;

import javax.swing.JFileChooser;

import org.jdesktop.swingx.JXImageView;

public final class ImagePreviewChooser extends BaseFileChooser {

    private static ImagePreviewChooser instance = null;

    public static ImagePreviewChooser getInstance() {
        if(instance == null) {
            instance = new ImagePreviewChooser();
        }
        return instance;
    }
    
    private ImagePreviewChooser() { }

    @Override
    protected final void initialize() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ImageFileFilter());
        setMultiSelectionEnabled(false);

        JXImageView preview = new JXImageView();
        preview.setPreferredSize(new Dimension(200, 200));
        preview.setDragEnabled(false);
        preview.setEditable(false);

        // Bound to the selected-file property, so browsing updates the preview before the user
        // approves a file.
        addPropertyChangeListener(SELECTED_FILE_CHANGED_PROPERTY, new ImagePreviewListener(this, preview));
        setAccessory(preview);
    }
}
