/*
 * Loads the chooser's current selection into the preview view each time the selected-file property
 * fires.
 */
package solvato;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.jdesktop.swingx.JXImageView;

final class ImagePreviewListener implements PropertyChangeListener {

    private JXImageView preview;
    private ImagePreviewChooser chooser;

    ImagePreviewListener(ImagePreviewChooser chooser, JXImageView preview) {
        this.chooser = chooser;
        this.preview = preview;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        try {
            File file = chooser.getSelectedFile();
            // A null selection or a directory leaves the preview showing whatever image it already
            // had.
            if (file != null && file.isFile()) {
                preview.setImage(file);
            }
        } catch (IOException iex) {
            // An unreadable file clears the preview instead of keeping the previous image.
            preview.setImage((Image) null);
        }
    }
}
