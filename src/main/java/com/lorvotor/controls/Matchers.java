/*
 * Static predicates that test a single value against an optional filter, where a null filter
 * matches everything. Long filters AND together every condition that is set. String filters apply
 * only the first of three branches that is set: equal, then not-equal, then the isNull and text
 * checks. matchInList treats a null or empty list as no restriction.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class Matchers
{
    public static boolean matchBooleanOperator (boolean value, BooleanQueryOperator filter)
    {
        boolean match = true;
        
        if (filter == null)
            return true;
        
        // Only the equal condition is consulted, so a filter with nothing set matches any value.
        if (filter.getHasEqual())
            match = (filter.getEqual() == value);

        return match;
    }
    
    public static boolean matchLongOperator (long value, LongQueryOperator filter)
    {
        boolean match = true;
        
        if (filter == null)
            return true;
        
        if (filter.getHasEqual())
            match = (filter.getEqual() == value);
        
        // Each set condition is ANDed into match, so once it is false no later check can restore
        // it. Example: greaterThen 5 and lessThen 10 match 7 but not 10.
        if (filter.getHasNotEqual())
            match = (match && (filter.getNotEqual() != value));
        
        if (filter.getHasGreaterThen())
            match = (match && (value > filter.getGreaterThen()));

        if (filter.getHasGreaterOrEqual())
            match = (match && (value >= filter.getGreaterOrEqual()));

        if (filter.getHasLessThen())
            match = (match && (value < filter.getLessThen()));

        if (filter.getHasLessOrEqual())
            match = (match && (value <= filter.getLessOrEqual()));

        return match;
    }
    
    public static boolean matchStringOperator (String value, StringQueryOperator filter)
    {
        boolean match = true;
        
        if (filter == null)
            return true;
        
        if (filter.getHasEqual())
        {
            // Equal takes priority over every other condition and skips the isNull and text
            // checks. A null value gives false here because equals is called on the filter's
            // string.
            match = (filter.getEqual().equals(value));
        }
        else if (filter.getHasNotEqual())
        {
            match = (!(filter.getNotEqual().equals(value)));
        }
        else
        {
            if (filter.getHasIsNull())
            {
                // isNull true demands a null value and isNull false demands a non-null one. A
                // failure returns at once; a pass still lets the text check below run.
                if (filter.getIsNull())
                {
                    if (value != null)
                        return false;
                }
                else
                {
                    if (value == null)
                        return false;
                }
            }
            if (filter.getHasText())
            {
            	// A null value never satisfies a text search.
            	if (value == null)
            	{
            		match = false;
            	}
            	else
            	{
					TextProperties searchOp = filter.getText();

					match = NativeStringUtility.contains(value, searchOp.getSearch());
				}
            }
        }
        
        return match;
    }
    
    public static boolean matchInList (ArrayList items, String value)
    {
        boolean match = true;
        
        // A null or empty list places no restriction, so any value matches.
        if (items == null || (items.size() == 0))
            return match;
        
        int foundIndex = ArrayUtility.arrayContains(value, items);
        // A non-negative index from arrayContains counts as found.
        match = (foundIndex >= 0);
        
        return match;
    }
}
