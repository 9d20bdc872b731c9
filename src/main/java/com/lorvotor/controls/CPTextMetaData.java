/*
 * Stores one tracked piece of text in a backing-store object under short keys: the value, its
 * start and length, an id, group id, index and count, and optional JSON metadata. The modified
 * flag, colour choice and parsed metadata cache live only in fields, not in the store. The first
 * constructor builds an item from a value and range; the second rebuilds one from stored JSON.
 */
package com.lorvotor.controls;

public class CPTextMetaData extends BackingStoreObjectBase {
		
	public CPTextMetaData(String value, CPRange range, CPJSONObject meta) {
		super();
		
		this.setValue(value);
		this.setStart(range.location);
		this.setLength(range.length);
		this.setMetaData(meta);
	}
	
	public CPTextMetaData(CPJSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Set by the metadata detector when the matched word grows past the stored length; it then
	 * keeps removal from marking the word.
	 */
	private boolean _modified;
	public boolean setModified(boolean value) { 

		return _modified = value; 

	}
	public boolean getModified() { 

		return _modified; 

	}
	
	public String setIdentifier(String id) { 
        this.setValueForKey("id", id);
		return id; 

	}
	public String getIdentifier() { 

		return this.resolveStringForKey("id");
	}
	
	public String setGroupId(String id) { 
        this.setValueForKey("gid", id);
		return id; 

	}
	public String getGroupId() { 

		return this.resolveStringForKey("gid");
	}

	public int setGroupIndex(int index) {
        this.setValueForKey("gi", index);
        return index;
	}
	public int getGroupIndex() {

		return this.resolveIntegerForKey("gi");
	}

	public int setGroupCount(int count) { 
        this.setValueForKey("gc", count);
		return count; 

	}
	public int getGroupCount() { 

		return this.resolveIntegerForKey("gc");
	}
	
	
	public String setValue(String value) {
        this.setValueForKey("v", value);
        return value;
	}
	public String getValue() {

		return this.resolveStringForKey("v");
	}

    
    public int setStart(int value) { 

            this.setValueForKey("s", value);
            return value; 
    }
    public int getStart() {

            return this.resolveIntegerForKey("s");
    }

    
    public int setLength(int value) { 

        this.setValueForKey("l", value);
        return value; 
    }
    public int getLength() { 

        return this.resolveIntegerForKey("l");
    }

    
    /**
     * A null colour makes the detector use the accent colour without bold.
     */
    public CPThemeColor setColorToUse(CPThemeColor value) { 

		this._colorToUse = value; 

		return value;
	}
	public CPThemeColor getColorToUse() { 

		return this._colorToUse;
	}
	private CPThemeColor _colorToUse;
	

	/**
	 * Writes or removes the "m" key. It then drops the cached copy so the next getMetaData
	 * re-reads the stored value.
	 */
	public CPJSONObject setMetaData(CPJSONObject value) {
		
		if(value != null) {
		
			this.setJSONForKey("m", value);
		}
		else {
		
			this.removeForKey("m");
		}
		_metaData = null;

		return value;
	}
    /**
     * Reads "m" once and caches it; later calls return the cached object until setMetaData resets
     * it.
     */
    public CPJSONObject getMetaData() {
		
    	if (_metaData == null && this.containsKey("m"))
    		return _metaData = this.resolveJSONForKey("m");
    	else
			return _metaData;
	}
    
    /*package*/ CPJSONObject _metaData;

}
