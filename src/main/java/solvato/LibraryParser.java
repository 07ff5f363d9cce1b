/*
 * Parses an iTunes XML property list with the DOM and fills the given LibraryModel. Each track
 * dict becomes a TrackEntry appended to the model's tracks, and each playlist becomes a
 * LibraryPlaylist whose entries are positions in that list rather than Track IDs. parseLibrary
 * does the work and records success in loaded or a failure code in errorCode. The static helpers
 * walk sibling elements because a plist dict is a flat sequence of alternating key and value
 * elements.
 */
package solvato;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an iTunes library file (an XML property list) into a LibraryModel.
 */
public final class LibraryParser {
   static final int ERROR_FORMAT = 1;
   static final int ERROR_NOT_FOUND = 2;

   private final Logger logger = Logger.getLogger(getClass().getName());
   private final LibraryModel model;
   /**
    * Not final, so setFile can point the parser at another library before the next parse.
    */
   private File file;
   private boolean loaded;
   /**
    * Stays 0 until a parse fails; a later successful parse does not reset it.
    */
   private int errorCode;

   public LibraryParser(LibraryModel model, File file) {
      this.model = model;
      this.file = file;
   }

   public void setFile(File file) {
      this.file = file;
   }

   public boolean isLoaded() {
      return loaded;
   }

   /**
    * @return ERROR_FORMAT or ERROR_NOT_FOUND after a failed load
    */
   public int getErrorCode() {
      return errorCode;
   }

   public void load() {
      parseLibrary();
   }

   public boolean parseLibrary() {
      // A missing path or a directory fails at once with ERROR_NOT_FOUND, before any XML is read.
      if (file == null || !file.isFile()) {
         errorCode = ERROR_NOT_FOUND;
         return false;
      }
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // Stops the parser from fetching the DTD named in the plist's DOCTYPE.
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         Element plist = factory.newDocumentBuilder().parse(file).getDocumentElement();
         // The plist root holds one top-level dict, whose keys include Tracks and Playlists.
         Element library = child(plist, "dict");
         // Maps each Track ID to the index its entry takes in model.tracks, so that playlists can
         // store indexes; for example, the first track added to an empty model with ID 512 maps
         // 512 to 0.
         HashMap byId = new HashMap();
         Element tracks = value(library, "Tracks");
         for (Element t = child(tracks, "dict"); t != null; t = next(t, "dict")) {
            TrackEntry entry = new TrackEntry();
            entry.id = Integer.parseInt(text(value(t, "Track ID")));
            entry.artist = text(value(t, "Artist"));
            entry.title = text(value(t, "Name"));
            entry.genre = text(value(t, "Genre"));
            // A missing Total Time gives 0; a value that is not a number throws and fails the
            // whole parse with ERROR_FORMAT.
            entry.length = value(t, "Total Time") == null ? 0 : Integer.valueOf(text(value(t, "Total Time")));
            entry.location = value(t, "Location") == null ? null : text(value(t, "Location"));
            // The size before the add is the index the entry is about to take; the model is
            // appended to, not cleared.
            byId.put(entry.id, model.tracks.size());
            model.tracks.add(entry);
         }
         Element playlists = value(library, "Playlists");
         // A library without Playlists skips this loop.
         for (Element p = playlists == null ? null : child(playlists, "dict"); p != null; p = next(p, "dict")) {
            LibraryPlaylist playlist = new LibraryPlaylist(Integer.parseInt(text(value(p, "Playlist ID"))), text(value(p, "Name")));
            Element items = value(p, "Playlist Items");
            for (Element i = items == null ? null : child(items, "dict"); i != null; i = next(i, "dict")) {
               // Items whose Track ID matches no parsed track are dropped.
               Object index = byId.get(Integer.valueOf(text(value(i, "Track ID"))));
               if (index != null) {
                  playlist.getTracks().add(index);
               }
            }
            model.playlists.add(playlist);
         }
         loaded = true;
      } catch (Exception e) {
         logger.log(Level.WARNING, file.getPath(), e);
         // Any parse or number error ends the parse with ERROR_FORMAT; tracks and playlists
         // already appended stay in the model.
         errorCode = ERROR_FORMAT;
      }
      // True if this call or any earlier one succeeded, since loaded is never cleared.
      return loaded;
   }

   /**
    * The value element following the &lt;key&gt; of the given name in a dict.
    */
   private static Element value(Element dict, String key) {
      // Scans the key elements in order and returns the next element after the first key whose
      // text matches, whatever that element's tag; returns null when the key is absent.
      for (Element k = child(dict, "key"); k != null; k = next(k, "key")) {
         if (text(k).equals(key)) {
            return next(k, null);
         }
      }
      return null;
   }

   private static Element child(Element parent, String name) {
      Node n = parent.getFirstChild();
      // Skips the text and whitespace nodes that lie between elements.
      while (n != null && !(n instanceof Element && ((Element) n).getTagName().equals(name))) {
         n = n.getNextSibling();
      }
      return (Element) n;
   }

   private static Element next(Element e, String name) {
      Node n = e.getNextSibling();
      // A null name accepts any element, which is how value takes the element that follows a key.
      while (n != null && !(n instanceof Element && (name == null || ((Element) n).getTagName().equals(name)))) {
         n = n.getNextSibling();
      }
      return (Element) n;
   }

   private static String text(Element e) {
      // A missing element reads as empty, so Integer.parseInt on an absent Track ID throws
      // NumberFormatException.
      return e == null ? "" : e.getTextContent();
   }
}
