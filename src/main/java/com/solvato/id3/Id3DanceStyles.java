package com.solvato.id3;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.ListSerializer;

/**
 * Shared list of dance style names, created lazily by getInstance and holding each name at most
 * once through the add overrides of Id3Tag_AC.
 */
public class Id3DanceStyles extends Id3Tag_AC {
	
	//
	// STATIC VARIABLES
	//
	
	private static Logger logger = Logger.getLogger(Id3DanceStyles.class.getName());
	private static Id3DanceStyles instance;
	
	//
	// STATIC METHODS
	//
	
	public static Id3DanceStyles getInstance(File file){
		// Only the first call reads the file; later calls return the cached list and ignore their
		// argument. No locking is done, so concurrent first calls can each build a list.
		if(instance == null){
			if(file != null && file.exists()){
				try{
					instance = (Id3DanceStyles)new ListSerializer().readFile(file);
					instance.trimToSize();
				}catch(Exception e){
					logger.log(Level.WARNING, "", e);
					
					// fall back to the default dance styles if the file can't be read
					instance = createDefaultDanceStyles();
					
					/* 
					 * Copy the entries into a fresh list, dropping duplicates
					 */
					Id3DanceStyles tmp = new Id3DanceStyles();
					// The list here is the fresh default list, so copying it drops entries that
					// are already present.
					for(int i=0;i<instance.size();++i){
						try{
							tmp.add((String)instance.get(i));
						}catch(ArrayIndexOutOfBoundsException e1){
							break;
						}
					}
					instance = tmp;
				}
			}

			/*  Create the default dance styles list since we couldn't find
			 * or error'ed out when trying to read the dance styles from file
			 */
			if(instance == null)
				instance = createDefaultDanceStyles();
		}

		return instance;
	}
	public static Id3DanceStyles createDefaultDanceStyles(){
		Id3DanceStyles t = new Id3DanceStyles();
		// The result of this call is discarded and does not affect the list.
		Arrays.asList(DanceStylesEnum.values().toString());
		for(DanceStylesEnum entry:DanceStylesEnum.values()){
			t.add(entry.toString());
		}
		// Sorted so the names come out in alphabetical order whatever the enum declaration order
		// is.
		Collections.sort(t);
		return t;
	}
	
	//
	// CONSTRUCTOR
	//
	public Id3DanceStyles() {
	}
	
	//
	// METHODS
	//

	public static void main(String[] args) {
	}
}
