package com.lorvotor.mobilechart;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPSize;

import java.util.ArrayList;
import java.util.Date;

/**
 * Helper class to perform utility type transations.
 */
public class NativeUtility 
	{
    /**
     * Shared by every measurement. measureText sets the typeface and size on each call, so nothing
     * carries over from an earlier call.
     */
    private static Paint _paint = new Paint();
    private static NativeUtility _utility;
    
    /**
     * Singleton entry point into the methods in this class.
     * @return
     */
    public static NativeUtility utility()
    	{
    	// Created lazily on the first call.
    	if(_utility == null)
    		{
    		_utility = new NativeUtility();
    		}
    	return _utility;
    	}
    
    
	/**
	 * Measures the size of a string using the passed in font settings.
	 * @param text
	 * @param typeface
	 * @param fontSize 
	 * @return
	 */
	public CPSize measureText(String text, Typeface typeface, float fontSize)
		{
		// Null or empty text measures 0 x 0 and never touches the shared Paint.
		if (text == null || text.isEmpty())
			{
			return new CPSize(0, 0);
			}
		else
			{
			_paint.setTypeface(typeface);
			_paint.setTextSize(fontSize);
			
			float textWidth =  _paint.measureText(text);
			
			Paint.FontMetrics metrics = _paint.getFontMetrics();
			
			// Ascent is negative (above the baseline), so this is the full line height. For
			// example, ascent -9 and descent 3 give 12. The height depends only on font and size,
			// not on the characters.
			float textHeight = metrics.descent - metrics.ascent;
			
			return new CPSize(textWidth, textHeight);
			}
		}
	/**
	 * Measures the size of a string using the passed in font settings. Disregard the baseline in return value.
	 * @param text
	 * @param typeface
	 * @param fontSize
	 * @return
	 */
	public CPSize measureTextIgnoreBaseline(String text, Typeface typeface, float fontSize)
		{
		// Returns exactly what measureText returns.
		CPSize size = measureText(text, typeface,fontSize);
		return size;
		}
	
	/**
	 * Returns the baseline size for a string with the passed in font settings.
	 * @param text
	 * @param typeface
	 * @param fontSize
	 * @return
	 */
	public float getTextBaseline(String text, Typeface typeface, float fontSize)
		{
		return 0;
		}
	
	/**
	 * Converts the passed in decimal to the string representation.
	 * @param value
	 * @param precision
	 * @param useGrouping
	 * @return
	 */
	public String convertNumberToString(double value, int precision, Boolean useGrouping)
		{
    	 // Precision 2 with grouping builds "%,.2f", which turns 1234.5 into "1,234.50".
    	 // String.format uses the default locale, so separators follow the device. A null
    	 // useGrouping throws when unboxed.
    	 String format = "";
    	 if (useGrouping)
    		 {
    		 format =  "%,." + Integer.toString(precision) + "f";
    		 }
    	 else
    		 {
    		 format =  "%." + Integer.toString(precision) + "f";
    		 }  	
    	 
		return String.format(format, value);
		}
	
	/**
	 * Returns the current time.
	 * @return
	 */
	public double getCurrentTime()
		{
		  double currentTime = new Date().getTime();
		  // Date gives milliseconds since the epoch. Dividing keeps the fraction, so 1500 ms
		  // becomes 1.5 seconds.
		  return currentTime / 1000;
		}
	
	public float getScreenDensity()
		{
		// These are the system display metrics, where 1.0 is the 160 dpi baseline.
		return Resources.getSystem().getDisplayMetrics().density;
		}
	
	// Methods to make cross-platform support possible
	/**
	 * Converts the passed in object to an actual CPRect struct.
	 * @param object
	 * @return
	 */
	public CPRect convertObjectToNativeRect(Object object)
		{
		// Plain cast. Null passes through, and any non-CPRect object throws ClassCastException.
		return (CPRect)object;
	    }
	
	/**
	 * Converts the passed in CPRect struct into a Object pointer.
	 * @param rect
	 * @return
	 */
	public Object convertNativeRectToObject(CPRect rect)
		{
		return rect;
		}
	
	///////////////// Data Processing ///////////////
    
    private DataValueInfo createValueInfo(String valuePath, int count) 
    	{
    	
    	// A null path leaves that value slot null, so the slot is skipped. Min and max start at
    	// the opposite extremes, so the first real value replaces both.
    	if (valuePath != null) 
    		{
	    	DataValueInfo valInfo = new DataValueInfo();
	    	valInfo.min = Double.MAX_VALUE;
	    	valInfo.max = -Double.MAX_VALUE;
	    	valInfo.total = 0;
	    	valInfo.values = new double[count];
	    	return valInfo;
    		}
    	return null;
    	}

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public DataInfo setData(ArrayList list, 
    						String value1Path, 
    						String value2Path, 
    						String value3Path, 
    						String value4Path,
                            String value5Path,
                            String labelPath, 
                            String datePath, 
                            String childrenPath, 
                            boolean replaceNANs,
                            IDataProcessorCallback callback) 
    	{
        // Reads up to five numeric series, labels, dates and nested children from each list item,
        // along with per-series min, max and total. An empty list returns count 0 with every slot
        // left null.
        DataInfo results = new DataInfo();
	    results.count = list.size();
	
	    //  Assume no items
	    if (results.count == 0) 
	    	{
	        return results;
	    	}
	    
	    // There are paths specified, so let's allocate arrays
	    results.value1 = this.createValueInfo(value1Path, results.count);
	    results.value2 = this.createValueInfo(value2Path, results.count);
	    results.value3 = this.createValueInfo(value3Path, results.count);
	    results.value4 = this.createValueInfo(value4Path, results.count);
	    results.value5 = this.createValueInfo(value5Path, results.count);

	    if (childrenPath != null)
	    	{
	    	results.children = new ArrayList<DataInfo>();
	    	}

	    // All resolvers are built against the first item and then applied to every item in the
	    // list.
	    Object item = list.get(0);

	    MCDataResolver val1SimpleResolver    = new MCDataResolver(value1Path, item);
	    MCDataResolver val2SimpleResolver    = new MCDataResolver(value2Path, item);
	    MCDataResolver val3SimpleResolver    = new MCDataResolver(value3Path, item);
	    MCDataResolver val4SimpleResolver    = new MCDataResolver(value4Path, item);
	    MCDataResolver val5SimpleResolver    = new MCDataResolver(value5Path, item);

	    // No first value path and the items are plain numbers: the items themselves are the values
	    boolean autoResolve = false;
	    // Only a missing first path combined with a numeric first item lets the items themselves
	    // become value1.
	    if (results.value1 == null && item != null) 
	    	{
	    	autoResolve = item instanceof Number;
	        if (autoResolve) 
	        	{
	        	results.value1            = new DataValueInfo();
		    	results.value1.min        = Double.MAX_VALUE;
		    	results.value1.max        = -Double.MAX_VALUE;
		    	results.value1.total      = 0;
		    	results.value1.values     = new double[results.count];
	        	}
	    	}

	    MCDataResolver labelsSimpleResolver = new MCDataResolver(labelPath, item);
	    results.labels    = new ArrayList(); // Since we may have nulls, using double array will cause problems

	    MCDataResolver childrenSimpleResolver = new MCDataResolver(childrenPath, item);
	    results.children = new ArrayList<DataInfo>(); // Since we may have nulls, using double array will cause problems
	    
	    MCDataResolver datesSimpleResolver    = new MCDataResolver(datePath, item);
	    results.dates     = new DateValueInfo();
	    results.dates.min = Long.MAX_VALUE;
	    // Any real time is greater than this, so the first date replaces it.
	    results.dates.max = -9223372036854775806L;
	    results.dates.values = new long[results.count];

	    DataValueInfo val;

	    int longestLabelLength = 0;
	    int length;

	    for (int index = 0; index < results.count; index++) 
	    	{
	        // Get reference to current item
	        item = list.get(index);

	        // Each slot has its own try block. A resolver failure, or a null slot reached through
	        // val, is swallowed, and that index keeps the array default of 0. NaN never enters
	        // min, max or total. With replaceNANs it is stored as 0; otherwise it is stored and
	        // hasNans is set.
	        double val1 = 0.0;
	        try {
	        	val1 = val1SimpleResolver.getDouble(item);
	        	if (!Double.isNaN(val1))
	        		{
	        		val = results.value1;
		            val.max = Math.max(val1, val.max);
	                val.min = Math.min(val1, val.min);
	                val.total += val1;
	        		}
	        	else 
	        		{
		            if (replaceNANs) 
		            	{
		                val1 = 0;
		            	} 
		            else 
		            	{
		                results.hasNans = true;
		            	}
			        }
	        	
	            results.value1.values[index] = val1;
			} 
	        catch (Exception e1) 
	        {
	        }
	        
	        double val2 = Double.NaN;
	        
	        try {
	        	val2 = val2SimpleResolver.getDouble(item);
	        	if (!Double.isNaN(val2)) {
	        		val = results.value2;
	                val.max = Math.max(val2, val.max);
	                val.min = Math.min(val2, val.min);
	                val.total += val2;
	        	}
	        	else {
	                if (replaceNANs) {
	                
	                	val2 = 0;
	                }
	                else 
	                	{
	                	results.hasNans = true;
	                	}
	        		}
	        	results.value2.values[index] = val2;	
	        	
	        } catch (Exception e1) {
	        }
	    
	        
	        double val3 = Double.NaN;
	        
	        try {
	        	val3 = val3SimpleResolver.getDouble(item);
	        	if (!Double.isNaN(val3)) {
	            	val = results.value3;
	                val.max = Math.max(val3, val.max);
	                val.min = Math.min(val3, val.min);
	                val.total += val3;
	        	}
	        	else {
	                if (replaceNANs) {
	                	val3 = 0;
	            		}
	                else 
	                	{
	                	results.hasNans = true;
	                	}
	        		}
	        	results.value3.values[index] = val3;	
	        	
	        } catch (Exception e1) {
	        }
	        
	        double val4 = Double.NaN;
	        
	        try {
	        	val4 = val4SimpleResolver.getDouble(item);
	        	if (!Double.isNaN(val4)) {
	            	val = results.value4;
	                val.max = Math.max(val4, val.max);
	                val.min = Math.min(val4, val.min);
	                val.total += val4;
	        		}
	        	else {
	                if (replaceNANs) {
	                	val4 = 0;
	                }
	                else 
	                	{
	                	results.hasNans = true;
	                	}
	        		}
	        	results.value4.values[index] = val4;	
	        	
	        } catch (Exception e1) {
	        }
	        
	        double val5 = Double.NaN;
	        
	        try {
	        	val5 = val5SimpleResolver.getDouble(item);
	        	if (!Double.isNaN(val5)) {
	            	val = results.value5;
	                val.max = Math.max(val5, val.max);
	                val.min = Math.min(val5, val.min);
	                val.total += val5;
	        	}
	        	else {
	                if (replaceNANs) {
	                	val5 = 0;
	            		}
	                else 
	                	{
	                	results.hasNans = true;
	                	}
	        		}
	        	results.value5.values[index] = val5;	
	        	
	        } catch (Exception e1) {
	        }
	        
	        if (autoResolve) 
	        	{
	            // The item itself is the value
	        	double value1 = ((Number) item).doubleValue();
	        	if (!Double.isNaN(value1))
	        		{
	        		val = results.value1;
		            val.max = Math.max(value1, val.max);
		            val.min = Math.min(value1, val.min);
		            val.total += value1;
	        		}
	        	else
	        		{
	            	results.hasNans = true;
	        		}
		            results.value1.values[index] = value1;
	        	}
	        

	        try {
	        	Object label = labelsSimpleResolver.get(item);
	        	String val6 = label == null ? null : label.toString();
	        	// The strict comparison keeps the first of several equally long labels. Null
	        	// labels are still added, so labels stays index-aligned with the values.
	        	if (val6 != null) 
	        		{
		            length = val6.length();
		            if (length > longestLabelLength) 
		            	{
		            	results.longestLabel = val6;
		                longestLabelLength = length;
		                }
	        		}
	        	
	        	results.labels.add(val6); 
	        } catch (Exception e) {
	        }
	        
	        
	        try {
	        	ArrayList val7 = (ArrayList) childrenSimpleResolver.get(item);
	        	// Children are processed recursively with the same paths. depth is one more than
	        	// the depth of the deepest child that had items. A single item without children sets
	        	// results.children to null, even if earlier items added children.
	        	if (val7 != null) 
				{	            	
		            DataInfo info =  setData(val7, 
		            						 value1Path,
		            						 value2Path,
		            						 value3Path,
		            						 value4Path,
		            						 value5Path,
		            						 labelPath,
		            						 datePath,
		            						 childrenPath,
		            						 replaceNANs,
		            						 callback);
		            
		            if (info.count > 0)
		            	{
		            	results.depth = Math.max(results.depth, info.depth + 1);
		            	}
		            
		            results.children.add(info);
				}
	        	else 
	        	{
	        		results.children = null;
	        	}
	         } catch (Exception e) {
	        }
	        
	        
	        
	        
	        try {
	        	// A missing or failing date leaves 0 at this index. min and max cover only the
	        	// dates that were found.
	        	java.util.Date val8 = (java.util.Date) datesSimpleResolver.get(item);
	        	if (val8 != null) 
				{	            	
	        		long time = val8.getTime();
	                results.dates.min = Math.min(time, results.dates.min);
	                results.dates.max = Math.max(time, results.dates.max);
	                results.dates.values[index] = time;
				}
	        } catch (Exception e) {
	        }
	        
	        
	        // Call a callback if you have it
	        if (callback != null) 
	        	{
	        	// Called once per item, after every slot for that index has been written.
	        	callback.itemProcessed(
	        			index, 
	        			results.value1.values[index], 
	        			results.value2.values[index],
	        			results.value3.values[index],
	        			results.value4.values[index],
	        			results.value5.values[index],
	        			(String) results.labels.get(index), 
	        			results.dates.values[index], 
	        			results.children);
	        	}
	    	}
		return results;
	    }
}
