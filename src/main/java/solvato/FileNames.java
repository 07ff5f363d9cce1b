package solvato;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public final class FileNames {

    private FileNames() {
    }

    /**
     * @return the extension without the dot, or null when the name has none
     */
    public static String getExtension(File file) {
        String ext = FilenameUtils.getExtension(file.getName());
        // The empty extension becomes null, so "song" and "song." both give null.
        return ext.length() == 0 ? null : ext;
    }
}
