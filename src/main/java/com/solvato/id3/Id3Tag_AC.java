/*
 * Keeps a Vector of strings without duplicates: every add path ends in the String overloads, which
 * skip a value already present by equals, and saveToDisk sorts and trims the list before
 * ListSerializer writes it, returning the writer's result.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

import solvato.ListSerializer;

public class Id3Tag_AC extends Vector{

	private static Logger logger = Logger.getLogger(Id3Genres.class.getName());

	public boolean add(String s){
		if(!contains(s))
			return super.add(s);
		
		return false;
	}
	
	public void add(int index, String element){
		if(!contains(element))
			super.add(index, element);
	}
	
	public boolean saveToDisk(File f){
		Collections.sort(this);
		this.trimToSize();
		
		ListSerializer serializer = new ListSerializer();
		
		return serializer.writeFile(f, this);
	}
	
	//
	// overriden methods of Vector class
	//
	@Override
	public void add(int index, Object element){
		// The cast picks the String overload; without it the call would resolve back to this
		// method and recurse.
		this.add(index, (String)element);
	}
	@Override
	public boolean add(Object o){
		return this.add((String)o);
	}
}
