/*
 * Accepts file-archive files and directories in choosers; getExtension() returns the suffix
 * without a dot.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class UfaFileFilter extends FileFilter
implements AudioFileFilter {

    @Override
    public final boolean accept(File f) {
        // Case-sensitive test on the end of the absolute path, so "a.ufa" passes and "a.UFA" does
        // not; directories always pass so the user can navigate.
        return (f.getAbsolutePath().endsWith("ufa") || f.isDirectory());
    }

    @Override
    public final String getDescription() {
        return "*.ufa";
    }

    public final String getExtension() {
        return "ufa";
    }
}
