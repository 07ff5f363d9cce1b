package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a stream to its end on its own thread; the text is there once the thread has ended.
 */
public final class StreamReaderThread extends Thread {

    private final InputStream in;

    private final StringBuilder output = new StringBuilder();

    public StreamReaderThread(InputStream in) {
        this.in = in;
    }

    @Override
    public void run() {
        try {
            // Decodes with the platform's default charset.
            Reader reader = new InputStreamReader(in);
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
            }
        } catch (IOException e) {
            // On a read error, the text read so far stays in output.
            e.printStackTrace();
        }
    }

    public String getOutput() {
        // Call only after join(); before that, the unsynchronized builder may still be appended
        // to.
        return output.toString();
    }
}
