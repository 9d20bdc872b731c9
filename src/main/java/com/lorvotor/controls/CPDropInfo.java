/*
 * Holds the data of one drop: a file list, a separate list of locked files, a web URL, a title and
 * a dismissPermissionsCheck flag. Each value is a plain field, with a setter that stores and
 * returns its argument and a getter. The lists are stored as given, so the caller and this object
 * share them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPDropInfo {

	public ArrayList setFiles(ArrayList value) { 
		_files = value;        
        return value;        
	}

	public ArrayList getFiles() { 
		return _files;        
	}
	private ArrayList _files;


	
	public ArrayList setLockedFiles(ArrayList value) { 
		_lockedFiles = value;        
        return value;        
	}

	public ArrayList getLockedFiles() { 
		return _lockedFiles;        
	}
	private ArrayList _lockedFiles;
	
	
	public String setWebURL(String value) { 
		_webURL = value;        
        return value;        
	}

	public String getWebURL() { 
		return _webURL;        
	}		
	private String _webURL;
	
	
	public String setTitle(String value) { 
		_title = value;        
        return value;        
	}

	public String getTitle() { 
		return _title;        
	}
	private String _title;
	
	/**
	 * The lists, URL and title stay null, and the flag stays false, until they are set.
	 */
	public CPDropInfo() {
		
	}

	public CPDropInfo(ArrayList files) {
		this.setFiles(files);
	}
	
	public CPDropInfo(ArrayList files, ArrayList lockedFiles) {
		this.setFiles(files);
		this.setLockedFiles(lockedFiles);
	}	

	
	public boolean setDismissPermissionsCheck(boolean value) { 
		_dismissPermissionsCheck = value;        
        return value;        
	}

	public boolean getDismissPermissionsCheck() { 
		return _dismissPermissionsCheck;        
	}		
	private boolean _dismissPermissionsCheck;	
}
