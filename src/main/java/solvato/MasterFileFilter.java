/*
 * Accepts directories, so the chooser can navigate, and files whose path ends with .ume; the check
 * is case-sensitive, so .UME is rejected.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and master-equalizer presets (*.ume).
 */
public final class MasterFileFilter extends FileFilter
implements AudioFileFilter {

    @Override
    public final boolean accept(File f) {
        return (f.getAbsolutePath().endsWith(".ume") || f.isDirectory());
    }

    @Override
    public final String getDescription() {
        return "*.ume";
    }

    public final String getExtension() {
        return "ume";
    }
}
