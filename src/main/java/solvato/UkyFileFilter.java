/*
 * Accepts licence key files and directories in choosers; getExtension() returns the suffix without
 * a dot.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class UkyFileFilter extends FileFilter 
implements AudioFileFilter {

    @Override
    public final boolean accept(File f) {
        // Case-sensitive test on the end of the absolute path, so "key.uky" passes and "key.UKY"
        // does not; directories pass so the user can navigate.
        return (f.getAbsolutePath().endsWith("uky") || f.isDirectory());
    }

    public final String getExtension() {
        return "uky";
    }

    @Override
    public final String getDescription() {
        return "*.uky (SolvaTo licence key)";
    }
}
