package solvato;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File helpers over commons-io.
 */
public final class FileUtil {

    private static final Logger logger = Logger.getLogger(FileUtil.class.getName());

    private FileUtil() {
    }

    /**
     * @return true when the copy was made
     */
    public static boolean copyFile(File source, File target) {
        // An IOException is logged and turned into false, so callers only see the flag.
        try {
            FileUtils.copyFile(source, target);
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    /**
     * Reads the stream as UTF-8 and closes it.
     *
     * @return the text, or null when it could not be read
     */
    public static String readAsString(InputStream in) {
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        } finally {
            // Closes the stream even after a successful read, so callers must not reuse it.
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Writes the text as UTF-8.
     *
     * @return true on success
     */
    public static boolean writeString(File file, String text) {
        try {
            // Always UTF-8, whatever the platform charset.
            FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    /**
     * @return the absolute path with "." and ".." resolved
     */
    public static File normalize(File file) {
        // A relative path resolves against the working directory, so "a/../b.mp3" becomes
        // <cwd>/b.mp3. Symbolic links are not resolved.
        return file.toPath().toAbsolutePath().normalize().toFile();
    }
}
