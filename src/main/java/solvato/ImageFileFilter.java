package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Usable both as a Swing chooser filter and as a java.io.FileFilter.
 */
public final class ImageFileFilter extends FileFilter 
implements java.io.FileFilter {
    
    private String[] extensions = { "jpg", "jpeg", "gif", "png" };
    
    @Override
    public final boolean accept(File f) {
        // Allow user to list through all folders
        if(f.isDirectory()) {
            return true;
        }
        
        // The match ignores case, so "PNG" or "JPG" is accepted too.
        String extension = FileNames.getExtension(f);
        if(extension != null) {
            for(String ext : extensions) {
                if(extension.equalsIgnoreCase(ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "*.jpg, *.jpeg, *.png, *.gif";
    }
}
