/*
 * Keeps one process-wide manager that locates the iTunes library XML, parses it into a fresh
 * LibraryModel and serves that model's playlists and tracks. Callers get the singleton with
 * getInstance and call importLibrary before reading getPlaylists, getTracks or getPlaylistById,
 * since the model is created during import. Each import replaces both model and parser, so lists
 * handed out before a re-import still belong to the previous model.
 */
package solvato;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jdesktop.swingx.util.OS;

/**
 * Manages iTunes library. Gives playlists and track library. Handles parsing
 * actions.
 */
final public class LibraryManager {

                private LibraryParser parser;
                /**
                 * Null until the first importFile call; the getters dereference it without a
                 * check.
                 */
                private LibraryModel library;
                private static LibraryManager instance;

                private LibraryManager() {

                        Logger.getLogger(getClass().getName());
                }

                /**
                 * Returns a platform guess at the library file: on Windows the registry's My Music
                 * folder plus iTunes and iTunes Music Library.xml, on macOS the newer or older
                 * file name under Music/iTunes in the home folder, and null on any other system or
                 * when the registry lookup returns null. Only the macOS branch checks that a file
                 * exists.
                 */
                public static File findLibraryFile() {

                        File xmlfile = null;

                        if (OS.isWindows()) {
                                String command = "Reg Query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"";
                                String result = Utils.readRegistryValue(command);
                                if (result != null) {
                                        xmlfile = new File(result.concat(File.separator).concat("iTunes").concat(File.separator).concat("iTunes Music Library.xml"));
                                }
                        } else {
                                if (OS.isMacOSX()) {
                                        String home = System.getProperty("user.home");
                                        xmlfile = new File(home, "Music/iTunes/iTunes Library.xml");
                                        // Switches to the older name only when that file exists;
                                        // if neither exists, the newer path is still returned.
                                        if (!xmlfile.exists()) {
                                                File olderFile = new File(home, "Music/iTunes/iTunes Music Library.xml");
                                                if (olderFile.exists()) {
                                                        xmlfile = olderFile;
                                                }
                                        }
                                }
                        }

                        return xmlfile;
                }

                /**
                 * Parses the XML.
                 *
                 * @param xmlfile File that will be parsed. If null, the local
                 * library file is used.
                 * @return result of the parser.
                 */
                synchronized public final boolean importLibrary(
                                File xmlfile) {

                        return importFile(xmlfile);
                }

                /**
                 * Creates the instance lazily under the class lock, so concurrent first calls
                 * share one manager.
                 */
                synchronized public static LibraryManager getInstance() {

                        if (instance == null) {
                                instance = new LibraryManager();
                        }
                        return instance;
                }

                /**
                 * Gets all playlists read from the library file.
                 *
                 * @return playlists.
                 */
                public final ArrayList getPlaylists() {

                        return library.playlists;
                }

                public final LibraryPlaylist getPlaylistById(
                                int id) {

                        // Linear scan that returns the first playlist whose id matches, or null
                        // when none does.
                        Iterator i = getPlaylists().iterator();
                        while (i.hasNext()) {
                                LibraryPlaylist play = (LibraryPlaylist) i.next();
                                if (play.getId() == id) {
                                        return play;
                                }
                        }
                        return null;
                }

                private synchronized boolean importFile(
                                File xmlfile) {

                        // A null argument means the platform default from findLibraryFile, which
                        // can itself be null.
                        if (xmlfile == null) {
                                xmlfile = findLibraryFile();
                        }
                        library = new LibraryModel();
                        parser = new LibraryParser(library, xmlfile);
                        return parser.parseLibrary();
                }

                /**
                 * Gets all tracks.
                 *
                 * @return library with all tracks.
                 */
                public final ArrayList getTracks() {

                        return library.tracks;
                }
        }
