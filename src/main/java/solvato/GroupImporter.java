/*
 * Imports BPM-Studio groups and their tracks into the archive on a SwingWorker thread and reports
 * progress through property change events. doInBackground calls importGroups, which reads the
 * GROUPS.gps properties index, or treats a single selected file as the only group, and passes each
 * listed group file to importGroupFile. That method parses group headers and track lines, using
 * findParentGroup to nest groups and parseFileEntry to build tracks. The counters are shared
 * across all group files of one run, and setDirectory must be called before execute.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.swingworker.SwingWorker;

public final class GroupImporter extends SwingWorker {
    /**
     * Holds the chosen folder or single group file; importGroups replaces a file with its parent
     * folder.
     */
    private File                directory;
    /**
     * Fetched once in importGroups when useArchive is set, then reused for every group file.
     */
    private ArchiveManager      archive;
    /**
     * Counts the tracks the archive accepted, or every parsed track when useArchive is false;
     * ImportProgressListener compares it with the progress maximum.
     */
    private int                 filesImported  = 0;
    private int                 groupsParsed;
    private File                groupsFile;
    /**
     * When false, no archive calls are made and every group and track counts as imported; no
     * method in this class changes it.
     */
    private boolean             useArchive     = true;
    /**
     * caching and cddb keep the preference values saved at the start of importGroups so that
     * doInBackground can restore them.
     */
    private boolean             caching;
    private boolean             cddb;
    /**
     * Matches a whole line such as "[A.B]" with optional trailing spaces; group 1 is the bracketed
     * text, here "A.B".
     */
    private Pattern             groupHeaderPattern = Pattern.compile("\\[(.+)\\]\\s*"); //$NON-NLS-1$
    /**
     * Case-insensitive match for lines starting with Track, such as "Track12=...", capturing
     * everything after the first "=".
     */
    private Pattern             trackLinePattern = Pattern.compile("(?i)Track[^=]*=(.*)");     //$NON-NLS-1$
    private int                 groupsImported;
    private SystemPreferences   preferences;
    private Logger              logger         = Logger.getLogger(getClass().getName());

    public GroupImporter() {
        preferences = SystemPreferences.getInstance();
    }

    public final int getFilesImported() {
        return filesImported;
    }

    public final void setDirectory(File file) {
        directory = file;
        // The index is looked up under this exact file name inside the directory.
        groupsFile = new File(directory.getAbsolutePath() + File.separator + "GROUPS.gps");
    }

    @Override
    protected final Object doInBackground() {
        // Resets the counts that are reported to the listener for this run.
        filesImported = 0;
        groupsImported = 0;
        try {
            // Any failure is only logged, and the result is always true.
            this.importGroups();
        } catch (Throwable t) {
            logger.log(Level.WARNING, "", t);
        } finally {
            // Restores the preferences that importGroups switched off for the import.
            preferences.setUseFACaching(caching);
            preferences.setReadFromCDDB(cddb);
            // Fired in finally so the listener re-enables the button and shows the summary even
            // after an error.
            firePropertyChange("task_done", false, true);
        }
        return true;
    }

    private boolean importGroups() {
        File groupFile;
        boolean added;
        added = false;
        // Caching and CDDB lookups are turned off during the import and restored at the end.
        caching = preferences.isUseFACaching();
        cddb = preferences.isReadFromCDDB();
        preferences.setUseFACaching(false);
        preferences.setReadFromCDDB(false);

        // Properties.load reads key=value lines; the keys used are NumGroups, NumFiles and Group1
        // to GroupN, which hold group file names.
        Properties props = new Properties();
        try {
            // A single group file (an exported group) is read as the only group.
            if (directory.isFile()) {
                // Builds the keys an index would hold: one group named after the file, and
                // NumFiles 0, which makes the progress maximum 0.
                props.setProperty("NumGroups", "1");
                props.setProperty("NumFiles", "0");
                props.setProperty("Group1", directory.getName());
                // Group file paths are resolved against the folder, so the parent folder takes the
                // place of the file.
                directory = directory.getParentFile();
            } else {
                props.load(new FileInputStream(groupsFile));
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            // A missing or unreadable index ends the import with nothing added; doInBackground
            // still fires task_done.
            return added;
        }

        // NumGroups and NumFiles must be present and numeric. Otherwise the exception ends the
        // import.
        int numberOfGroups = Integer.valueOf(props.getProperty("NumGroups"));
        logger.info("numberOfGroups = " + numberOfGroups);
        int numberOfFiles = Integer.valueOf(props.getProperty("NumFiles"));
        logger.info("numberOfFiles = " + numberOfFiles);

        firePropertyChange("task.logging", null, "Nr of groups to import: " + numberOfGroups);
        firePropertyChange("task.logging", null, "Nr of files to import: " + numberOfFiles);

        if (archive == null && useArchive) {
            archive = ArchiveManager.getInstance();
        }

        // Lets the listener leave indeterminate mode and then set the bar's maximum to the
        // expected number of files.
        firePropertyChange("precalc_done", false, true);
        firePropertyChange("progress_max", 0, numberOfFiles);
        
        // Group keys are numbered from 1. Example: NumGroups=2 reads Group1 and Group2. A missing
        // or empty key, or a file that does not exist, is skipped without a log line.
        for (int i = 1; i <= numberOfGroups; i++) {
            String groupFilename = (props.getProperty("Group" + i));
            if (groupFilename != null && groupFilename.length() > 0) {
                logger.info("> groupFilename = " + groupFilename);
                // A File's string form is its path, so this joins the folder and the group file
                // name.
                groupFile = new File(directory + File.separator + groupFilename);
                if (groupFile.exists()) {
                    firePropertyChange("task.logging", null, "parseGroupFile " + i + "/" + numberOfGroups + " : " + groupFile.getName());                    
                    importGroupFile(groupFile);
                }
			}
		}

        firePropertyChange("task.logging", null, "----------------------");
        firePropertyChange("task.logging", null, "Nr of files to import: " + numberOfFiles);
        firePropertyChange("task.logging", null, "Nr of files imported: " + filesImported);
        firePropertyChange("task.logging", null, "----------------------");

        return added;
    }

    // Reads one group file: a "[...]" line opens a group below the latest group whose
    // original name it starts with, a "Track...=" line adds a file to the current group.
    private void importGroupFile(File file) {
        // Holds every group of this file in parse order; findParentGroup searches it from the end.
        ArrayList                groups = new ArrayList<TreeGroup>();        
        TreeGroup               root;
        if (useArchive) {
            root = archive.getRootGroup();
        } else {
            root = new TreeGroup("root");
        }
        // Copies the root's name and key into a FileGroup so that top-level groups can be handed
        // to the archive with it as their parent; its original name stays empty.
        FileGroup               rootFileGroup = new FileGroup();     
        rootFileGroup.setName(root.getName());
        rootFileGroup.setKey(root.getKey());
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            Track track = null;
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String line = null;
            // Counts the headers read so far; the first header always goes under the root without
            // a parent search.
            int groupLevel = 0;
            FileGroup parentFileGroup = null;
            parentFileGroup = rootFileGroup;
            while ((line = bufferedReader.readLine()) != null) {
                logger.info("\nline = "+line);
                Matcher gm = groupHeaderPattern.matcher(line);
                if (gm.matches()) {
                    String groupName = gm.group(1).trim();
                    // Example: after "[A]" and "[A.B]", the header "[A.C]" finds A as its parent,
                    // while "[X]" finds none and goes under the root.
                    if (groupLevel > 0) {
                        parentFileGroup = findParentGroup(groupName, groups);
                        if (parentFileGroup == null) {
                            parentFileGroup = rootFileGroup;
                        }
                    }
                    String simpleName = groupName;
                    if (parentFileGroup != rootFileGroup) {
                        // Removes the parent's full name and the separator to leave the short
                        // name. Example: parent "A" and "A.B" give "B".
                        simpleName = groupName.substring(parentFileGroup.getOriginalName().length() + 1);
                    }
                    FileGroup thisFileGroup = new FileGroup(simpleName, groupName);
                    // Added before it is linked, so later headers can find it as a parent.
                    groups.add(thisFileGroup);
                    groupLevel++;

                    logger.info("+++ Add " + thisFileGroup + "(" + thisFileGroup.getKey() + ") to " + parentFileGroup + "(" + parentFileGroup.getKey()
                            + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    
                    this.groupsParsed++;
                    boolean s = false;
                    if (useArchive) {
                        // The result of addGroup decides whether the group counts as imported.
                        s = archive.addGroup(parentFileGroup, thisFileGroup);
                    } else {
                        s = true;
                    }
                    
                    if (s) {
                        this.groupsImported++;
                    }
                    firePropertyChange("task.logging", null, "");
                    firePropertyChange("task.logging", null,
                            "Import Group " + thisFileGroup.getName() + " => " + s);
                    // Track lines that follow belong to this group until the next header.
                    parentFileGroup = thisFileGroup;
                } else {
                    gm = trackLinePattern.matcher(line);
                    if (gm.matches()) {
                        String fileLine = gm.group(1).trim();
                        logger.info("fileLine = "+fileLine);
                        // The limit -1 keeps trailing empty fields, so "a|b||" gives four entries
                        // and fields keep their positions.
                        String[] entries = fileLine.split("\\|", -1); //$NON-NLS-1$
                        // A line with fewer fields than parseFileEntry reads is skipped.
                        if (entries.length < 9) {
                            continue;
                        }
                        track = this.parseFileEntry(entries);
                        logger.info("add file " + (this.filesImported + 1) + " to group " + parentFileGroup
                                + " => faf = " + track);
                        boolean s;
                        if (useArchive) {
                            if (archive.contains(track, false)) {
                                // already in the archive: link it to the group unless it is there already
                                if (!archive.isTrackInGroup(track, parentFileGroup)) {
                                    s = archive.addToPlaylist(parentFileGroup, track);
                                } else {
                                    s = true;
                                }
                            } else {
                                // A track not yet in the archive is passed to addTrack with the
                                // current group, and the result decides whether it counts.
                                s = archive.addTrack(parentFileGroup, track);
                            }
                        } else {
                            s = true;
                        }                            
                                                    
                        if (s) {
                            this.filesImported++;
                        }
                        // Sent after every track line that has enough fields, accepted or not,
                        // with the running total that the listener shows as the bar's value.
                        firePropertyChange("progress_value", 0, this.filesImported);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            // Closes both readers; an error while closing is only logged.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Scans from the newest group back, so the deepest recent prefix match wins. Returns null when
     * none matches. Names are separated by ".".
     */
    private static FileGroup findParentGroup(String currentAbsoluteName, ArrayList groups) {
        for (int i = groups.size() - 1; i >= 0; i--) {
            FileGroup bestMatch = null;            
            bestMatch = (FileGroup) groups.get(i);
            // The trailing "." stops "AB" from matching the parent "A", while "A.B" matches it.
            if (currentAbsoluteName.startsWith(bestMatch.getOriginalName() + ".")) {
                return bestMatch;
            }
        }
        return null;
    }

    /**
     * Maps the fixed positions of a split track line onto a Track: 0 path, 2 artist, 3 title, 4
     * genre, 5 album, 6 composer, 7 comment and 8 sort artist, with fields 1 and 9 not read;
     * callers pass at least 9 entries.
     */
    private Track parseFileEntry(String[] entries) {
        Track fileToImport = new Track();
        fileToImport.setPath(entries[0].trim());
        fileToImport.setArtist(entries[2].trim());
        fileToImport.setTitle(entries[3].trim());
        fileToImport.setGenre(entries[4].trim());
        fileToImport.setAlbum(entries[5].trim());
        fileToImport.setComposer(entries[6].trim());
        fileToImport.setComment(entries[7].trim());
        fileToImport.setSortArtist(entries[8].trim());

        try {
            if (entries.length > 10) {
                // Decimal commas become points before parsing, so "3,5" is read as 3.5 and then
                // passed to Utils.round with 2; a value that does not parse is logged and the
                // rating is left unset.
                String rating = entries[10].trim().replaceAll(",", ".");
                fileToImport.setRating(Utils.round(Double.valueOf(rating), 2));
            }
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "", e);
        }

        try {
            if (entries.length > 11) {
                // Field 11, when present, is parsed as a whole number; a value that does not parse
                // is logged and the duration is left unset.
                fileToImport.setDuration(Long.valueOf(entries[11].trim()));
            }
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "", e);
        }

        return fileToImport;
    }
}
