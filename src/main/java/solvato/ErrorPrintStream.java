package solvato;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import javax.swing.JOptionPane;

/**
 * Standard error written to the error log. At the end it tells the user when errors were
 * logged in this run, and where.
 */
public final class ErrorPrintStream extends PrintStream {

    private final File file;

    private boolean written;

    public ErrorPrintStream(File file) throws FileNotFoundException {
        super(file);
        this.file = file;
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        // Any byte marks the run as having errors. Both write forms set the flag, even for output
        // that is empty of text.
        written = true;
        super.write(buf, off, len);
    }

    @Override
    public void write(int b) {
        written = true;
        super.write(b);
    }

    public void flushLog() {
        flush();
    }

    public void reportErrors() {
        // Flushed first, so the log is complete before the user is pointed to it.
        flush();
        if (written) {
            LocalizedStrings strings = LocalizedStrings.getInstance();
            // $1 in the message becomes the log file's absolute path.
            MessageBox.showMessageDialog(null,
                    strings.getString("errors/jdialog[@id='error_report']/message").replace("$1", file.getAbsolutePath()),
                    strings.getString("errors/jdialog[@id='error_report']/title"), JOptionPane.WARNING_MESSAGE);
        }
    }
}
