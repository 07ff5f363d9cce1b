/*
 * Checks that the genre list falls back to its defaults when its file is absent, and that a
 * dance-style list survives a save and a reload.
 */
package com.solvato.id3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Id3ListsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void genresFromDefaultsAndDanceStylesFromTheirFile() throws Exception {
        // The file does not exist, so the defaults are loaded.
        Id3Genres genres = Id3Genres.getInstance(new File(folder.getRoot(), "missing.xml"));
        // A set built from the same entries has the same size only if no genre occurs twice.
        assertEquals(genres.size(), new HashSet<Object>(genres).size());
        assertEquals(1, Collections.frequency(genres, "Big Beat"));
        assertTrue(genres.contains("Discofox") && genres.contains("Rock") && genres.get(0).equals(""));

        File file = new File(folder.getRoot(), "dancestyles.xml");
        Id3DanceStyles saved = Id3DanceStyles.createDefaultDanceStyles();
        saved.add("Lindy Hop");
        saved.add("Tango");
        assertTrue(saved.saveToDisk(file));
        Id3DanceStyles read = Id3DanceStyles.getInstance(file);
        assertEquals(saved, read);
        // After two additions, the expected size is only one more than the enum's count.
        assertEquals(DanceStylesEnum.values().length + 1, read.size());
    }
}
