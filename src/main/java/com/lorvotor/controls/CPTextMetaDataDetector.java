/*
 * Tracks metadata items and matches them to tracked words, either by the identifier kept in a
 * word's detector tag or, for an untagged word, by start position plus value. _metaDataLookup maps
 * identifier to item and is the source of truth; _cachedList is what resolveMetaData hands out,
 * filled by the add and set methods and rebuilt from the lookup after any removal. An item split
 * across several words forms a group sharing one group id, with index and count, and matching,
 * removal and renumbering all depend on those three values staying in step.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPTextMetaDataDetector extends CPTextDetectorBase {
    
    public static String typeName = "MetaData";

    
    public String getDetectorType() {
    	return typeName;
	}
	
	
    /**
     * With no items stored nothing can match, so the lookup work is skipped.
     */
    public boolean isMatch(CPTextTrackerWord word, String displayedWordText) {
 	   	
    	if (_metaDataLookup.size() > 0) {
    		
	        CPTextMetaData mData = this.getItemForWord(word);
	        
	        
	        if (mData != null) {
	        	
	        	// first test to see if we match by id as a superset for matching
	        	if (this.itemMatches(mData, displayedWordText)) {
	        		
	        		// we match but the lengths are different
					if (displayedWordText.length() > mData.getLength()) {
					
						
						// Flagging the item as modified lets the tracking code see the word grew,
						// and it keeps a later removal from marking the word.
						mData.setModified(true);	
					}
	
					
					
					// we should still return true here and let the manager handle changes
					return true;
				}
	        	
	        	// only remove when the word no longer matches; a shorter word keeps the rest of its group
	        	this.removeMetadataForWord(word, displayedWordText.length() < mData.getValue().length() ? false : true);
	        }
	        else {
	            
	            // Untagged word: the first item with the same start offset whose value fits the
	            // word claims it, and its identifier is written to the word's tag so later calls
	            // take the lookup path above.
	            ArrayList mKeys = NativeDictionaryUtility.getKeys(_metaDataLookup);
	        
		        for (int i = 0; i < mKeys.size(); i++)
				{
		            
					String lookupId = (String) mKeys.get(i);
					CPTextMetaData lookupData = (CPTextMetaData) _metaDataLookup.get(lookupId);
	                 
	                if (word.getStart() == lookupData.getStart()) {
	                    	
	                	if (this.itemMatches(lookupData, displayedWordText)) {
	                	
	                		word.setDetectorTag(lookupData.getIdentifier());
	                		return true;
	            	}
            		}
					}
	        }
		}
        
		return false;
	}
    
    /**
     * A single item matches if the word contains its value. A group head must end the word, a tail
     * must start it, and a middle piece must equal it. For example, head "New" matches "aNew" but
     * not "News".
     */
    private boolean itemMatches(CPTextMetaData data, String text) {
    	

	    // the meta data has not been split
	    if (data.getGroupCount() == 1) {
			       
		    return NativeStringUtility.contains(text, data.getValue());
		}
	    else {
	    	
		    // this is the head of the group
	        if (data.getGroupIndex() == 0) {
	            
	            return NativeStringUtility.endsWith(text, data.getValue());
	        }
	        // this is the tail
	        else if (data.getGroupIndex() == data.getGroupCount()-1) {
	        
	            return NativeStringUtility.startsWith(text, data.getValue());
	        }
	        else {
	            
	            return data.getValue().equals(text);
		}
	    }
    }

	
	
    /**
     * Keeps the stored start in step with the word, since untagged lookups in isMatch compare
     * start offsets.
     */
    public void matchedWordLocationChanged(CPTextTrackerWord word) {
        
        super.matchedWordLocationChanged(word);
        
        CPTextMetaData mData = getItemForWord(word);
        
        if (mData != null) {
            
            mData.setStart(word.getStart());
        }
    }
    

    /**
     * An item with its own colour is also bolded; otherwise the accent colour is used. The offsets
     * cover the first occurrence of the value in the word. With no item for the word, a style with
     * neither colour nor offsets is returned.
     */
    public CPRichTextStylingBlock createStyle(CPTextTrackerWord word, String displayedWordText) {
    	
        CPRichTextStylingBlock metaDataStyle = new CPRichTextStylingBlock();
        
        //set formatting/color etc
        CPTextMetaData item = this.getItemForWord(word);
        
        if(item != null) {
        
	        if(item.getColorToUse() == null) {
	            
	            metaDataStyle.setTextColor(ThemeManager.theme().getAccentColorTextOnly().getColor());
	        }
	        else {
	            metaDataStyle.setTextColor(item.getColorToUse().getColor());
	            
	            metaDataStyle.setBold(true);
	        }
	        
			int startIndex = NativeStringUtility.indexOf(displayedWordText, item.getValue());
	        
	        metaDataStyle.setStartOffset(startIndex);
	        metaDataStyle.setEndOffset(startIndex + item.getValue().length());
        }
        
        return metaDataStyle;
    }
    
    
    /**
     * Passing false keeps the rest of the group, renumbering it instead of dropping it.
     */
    public void matchedWordNoLongerMatched(CPTextTrackerWord word) {
        
        super.matchedWordNoLongerMatched(word);
        
        
        // remove metadata for this word and update the group if there is one associated
        this.removeMetadataForWord(word, false);
    }
    
    
    /**
     * The item is removed from the lookup before the group loop, so the loop never visits the item
     * itself. Afterwards the cached list is rebuilt from what is left.
     */
    private void removeMetadataForWord(CPTextTrackerWord word, boolean removeGroup) {
        
        CPTextMetaData mData = this.getItemForWord(word);
        
        if (mData != null) {
            
            
            ///////////////// manage item //////////////////////////////////////////////////////////////
            
            // remove what we are tracking
            NativeDictionaryUtility.removeValue(_metaDataLookup, mData.getIdentifier());
            
            
            // Only an unmodified item removed without its group marks its word for removal.
            if (removeGroup == false && mData.getModified() == false) {
            
                // mark for removal on the next text change
                this.setWordToRemoveId(word.getIdentifier());
            }
            
            
            ///////////////// manage group /////////////////////////////////////////////////////////////
            
            // the meta data was split into a group: remove or renumber the other members
            if (mData.getGroupId() != null && mData.getGroupCount() > 1) {
                
                
                ArrayList mKeys = NativeDictionaryUtility.getKeys(_metaDataLookup);
                
                 for (int i = 0; i < mKeys.size(); i++)
                 {
                    String lookupId = (String) mKeys.get(i);
                    
                	CPTextMetaData lookupData = (CPTextMetaData) _metaDataLookup.get(lookupId);
                    
                    // make sure this item is a split from the same group
                    if ( mData.getGroupId().equals(lookupData.getGroupId())) {
                        
                        // Dropping the whole group asks for a full restyle, since sibling words
                        // lose their styling too.
                        if (removeGroup) {
                        
                            this.setFullStylingInvalidationNeeded(true);
                            
                            NativeDictionaryUtility.removeValue(_metaDataLookup, lookupData.getIdentifier());
                        }
                        else {
            
                            // update group counts for items located after our associated item
                            if (mData.getGroupIndex() < lookupData.getGroupIndex()) {
                                
                                // Renumbering example: in a group of 3, removing index 1 moves
                                // index 2 to 1, and both survivors end with count 2.
                                lookupData.setGroupIndex(lookupData.getGroupIndex() - 1);
                            }
                            
                            lookupData.setGroupCount(lookupData.getGroupCount() - 1);
                        }
                    }
                }
            }
            
            this.updateCachedList();
        }
    }
    
    /**
     * Returned as-is by resolveMetaData, so callers see later changes made here.
     */
    ArrayList _cachedList = new ArrayList();
    
    HashMap _metaDataLookup = new HashMap();
    
    public CPTextMetaData getItemForWord(CPTextTrackerWord word) {
        
        String detectorTag = word.getDetectorTag();
        
        CPTextMetaData result = null;
        
        // A word with no tag, or a tag no longer in the lookup, yields null.
        if (detectorTag != null && NativeDictionaryUtility.containsKey(_metaDataLookup, detectorTag)) {
            
            result = ((CPTextMetaData)_metaDataLookup.get(detectorTag));
        }
        return result;
    }
    
    /**
     * Any existing identifiers are replaced with fresh ones, and all items share one new group id.
     * A one-item list gets count 1, so it matches by containment; an empty list adds nothing.
     */
    public void addMetaDataGroup(ArrayList metaDataItems) {
    	
        String groupId = NativeStringUtility.generateUID();
        
        int length = metaDataItems.size();
    	
        
        for (int i = 0; i < length; i++) {
        	
        	// set new identifier
	        CPTextMetaData metaData = ((CPTextMetaData)metaDataItems.get(i));
			metaData.setIdentifier(NativeStringUtility.generateUID());
			metaData.setGroupIndex(i);
			metaData.setGroupCount(length);
			metaData.setGroupId(groupId);
			
			// update our dictionary lookup
			_metaDataLookup.put(metaData.getIdentifier(), metaData);
			_cachedList.add(metaData);
        }
    }

    /**
     * Replaces everything and keeps each item's own identifier and group fields. An identifier
     * that repeats overwrites the earlier item in the lookup, yet both stay in the cached list
     * until the next rebuild.
     */
    public void setMetaData(ArrayList value) {
        
    	this.clearMetaData();
    	
        for (int i = 0; i < value.size(); i++) {
        	
        	CPTextMetaData metaData = ((CPTextMetaData)value.get(i));
        	_cachedList.add(metaData);
        	
        	_metaDataLookup.put(metaData.getIdentifier(), metaData);
        }
    }
    
    public void clearMetaData() {
        
        // A new map is assigned rather than the old one cleared, while the cached list object is
        // kept and emptied.
        _metaDataLookup = new HashMap();
        _cachedList.clear();
    }
    
    
    /**
     * Runs the base reset first, then drops all stored items.
     */
    public void cleanup() {
        
    	super.cleanup();
    	
    	this.clearMetaData();
    }
    
    
    private void updateCachedList() {
    
        _cachedList.clear();
        
        ArrayList mKeys = NativeDictionaryUtility.getKeys(_metaDataLookup);
        
        for (int i = 0; i < mKeys.size(); i++) {
                
        	String identifier = (String) mKeys.get(i);
        	
        	CPTextMetaData metaData = ((CPTextMetaData)_metaDataLookup.get(identifier));
        	
        	_cachedList.add(metaData);
        }
    }
    
    
    public ArrayList resolveMetaData() {
        
        return _cachedList;
    }
}
