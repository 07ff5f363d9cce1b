package com.solvato.id3;

import java.io.File;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.reference.GenreTypes;

import solvato.ListSerializer;

/**
 * Shared list of ID3 genre names, read from a file or built from defaults, with each name held at
 * most once.
 */
public class Id3Genres extends Id3Tag_AC {

	//
	// STATIC VARIABLES
	//
	static private Logger logger = Logger.getLogger(Id3Genres.class.getName());
	
	private static Id3Genres instance;
	
	//
	// STATIC METHODS
	//
	
	/**
	 * getInstance(File)
	 * This method accepts a File and then attempts to deserialize it into
	 * an instance of <code>Id3Genres</code>, falling back to the default
	 * genres if it could not be deserialized
	 * 
	 * @return the shared instance of <code>Id3Genres</code>, read from the file
	 * or, if that was not possible, filled with the default genres
	 */
	public static Id3Genres getInstance(File file){
		// Only the first call honours the file argument; afterwards the cached instance is
		// returned unchanged.
		if(instance == null){
			if(file != null && file.exists()){
				try{
					instance = (Id3Genres)new ListSerializer().readFile(file);
					instance.trimToSize();
					
					/* Copy the entries into a fresh list, dropping duplicates
					 */
					Id3Genres tmp = new Id3Genres();
					// The deserialized list may have been written without the add overrides, so
					// copying through add removes any duplicate names it holds.
					for(int i=0;i<instance.size();++i){
						try{
							tmp.add((String)instance.get(i));
						}catch(ArrayIndexOutOfBoundsException e1){
							break;
						}
					}
					instance = tmp;
					
				}catch(Exception e){
					// Any failure, including a cast failure when the file holds another type,
					// falls back to the defaults.
					logger.log(Level.WARNING, "", e);
					
					// fall back to the default genres if the file can't be read
					instance = Id3Genres.createDefaultGenres();
				}
			}

			/*  Create the default id3 genres list since we couldn't find
			 * or error'ed out when trying to read the id3 genre list
			 */
			if(instance == null)
				instance = Id3Genres.createDefaultGenres();
		}

		return instance;
	}
	
	/**
	 * Builds the defaults: an empty entry, three custom styles and the alphabetical genre list
	 * from jaudiotagger, then sorts them. Names that already exist are skipped, and the empty
	 * string sorts first.
	 */
	public static Id3Genres createDefaultGenres(){
		Id3Genres id3Genres = new Id3Genres();
		// add in an empty default entry
		id3Genres.add("");
		
		// add in the custom dance styles
		id3Genres.add("Discofox");
		id3Genres.add("Big Beat");
		id3Genres.add("Fox");
		
		for(String genre:GenreTypes.getInstanceOf().getAlphabeticalValueList()){
			id3Genres.add(genre);
		}
		
		Collections.sort(id3Genres);
		return id3Genres;
	}
	
	//
	// CONSTRUCTOR
	//
	public Id3Genres(){ }
	
	//
	// METHODS
	//

	public static void main(String[] args) {
	}
}
