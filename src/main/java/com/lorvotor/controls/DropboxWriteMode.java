/*
 * Maps the Dropbox write modes to fixed ints. valueOf(int) turns 0 and 1 back into ADD and
 * OVERWRITE and returns null for any other value.
 */
package com.lorvotor.controls;

public enum DropboxWriteMode {
	ADD(0), OVERWRITE(1);

	private int _value;
	public int getValue(){ 
		return _value; 
		}

    DropboxWriteMode(int i) { this._value = i;}

	public static DropboxWriteMode valueOf(int i){
		switch (i) {
        case 0:
            return DropboxWriteMode.ADD;
        case 1:
            return DropboxWriteMode.OVERWRITE;
       default: return null;
		}
	}
}
