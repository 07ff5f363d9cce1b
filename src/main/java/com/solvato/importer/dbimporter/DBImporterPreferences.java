package com.solvato.importer.dbimporter;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * Settings of the archive importer tool.
 */
public final class DBImporterPreferences {
   private static DBImporterPreferences instance;
   /**
    * This node belongs to the importer's package, so its "last_dir" is kept apart from the main
    * program's settings.
    */
   private final Preferences prefs = Preferences.userNodeForPackage(DBImporterPreferences.class);

   /**
    * Synchronized so that concurrent first calls still create only one instance.
    */
   public static synchronized DBImporterPreferences getInstance() {
      if (instance == null) {
         instance = new DBImporterPreferences();
      }
      return instance;
   }

   /**
    * @return the directory chosen last, the user's home at first
    */
   public File getLastDir() {
      return new File(prefs.get("last_dir", System.getProperty("user.home")));
   }

   public void setLastDir(File dir) {
      // Stored as an absolute path, so a relative directory is resolved against the working
      // directory at the time it is saved.
      prefs.put("last_dir", dir.getAbsolutePath());
   }
}
