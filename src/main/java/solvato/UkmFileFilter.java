/*
 * Accepts keymap files and directories in choosers; getExtension() returns the suffix without a
 * dot.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class UkmFileFilter extends FileFilter
implements AudioFileFilter {

    @Override
    public final boolean accept(File f) {
        return (f.getAbsolutePath().endsWith("ukm") || f.isDirectory());
    }

    @Override
    public final String getDescription() {
        return "*.ukm";
    }

    public final String getExtension() {
        // ExportFileChooser appends a dot and this suffix to a chosen name whose extension
        // differs, e.g. "keys" becomes "keys.ukm".
        return "ukm";
    }
}
