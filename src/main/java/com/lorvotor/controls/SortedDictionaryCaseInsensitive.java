/*
 * Stores string pairs in a hash map and keeps the keys in a list sorted alphabetically without
 * regard to case. getKeys returns them in that order, while getValue looks keys up by exact case.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SortedDictionaryCaseInsensitive
{
	private ArrayList orderedKeys = new ArrayList();
	private HashMap dictionary = new HashMap();
	
	public ArrayList getKeys()
	{
		return ArrayUtility.copyCPList(this.orderedKeys);
	}
    
    public void add(String key, String value)
    {
    	// Adding an existing key appends it to the list again while the map keeps only the newest
    	// value, so count can exceed the number of distinct keys.
    	this.orderedKeys.add(key);
    	
    	// The whole list is re-sorted on every add, comparing lower-cased keys, so "apple" comes
    	// before "Banana".
    	NativeSortUtility.sortListCustom( orderedKeys, null, new CustomSortComparisonBlock(){
    		public int invoke(Object val1, Object val2, ArrayList arr)
            {
                String a = (String)val1;
                String b = (String)val2;
                return NativeStringUtility.compare(NativeStringUtility.toLowerInvariant(a), NativeStringUtility.toLowerInvariant(b));
            }
    	});
    	
        this.dictionary.put(key, value);
    }
    
    public String getValue(String key)
    {
        // The lookup is case-sensitive, so a key with different casing returns null.
        return (String)this.dictionary.get(key);
    }

    public int count()
    {
        return this.orderedKeys.size();
    }
}
