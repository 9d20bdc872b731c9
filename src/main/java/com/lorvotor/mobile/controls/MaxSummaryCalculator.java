/*
 * Finds the largest value of one property across a data source's items. A full pass calls
 * beginCalculation, then aggregate for each item, then endCalculation, keeping the running value
 * in _currMax. itemAdded updates an existing result without a full pass. itemRemoved cannot lower
 * the maximum, so it only marks the summary dirty.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Used for calculating the maximum values in a DataSource.
 * Calculates the maximum value on the DataSourceSummaryDescription&#39;s property in a DataSource.
 * 
 */
public class MaxSummaryCalculator extends SummaryCalculator
{
    /**
     * Running maximum for the current pass; it stays null until an item with a non-null value is
     * seen.
     */
    private Object _currMax;
    
	/**
	 * Gets the display name of this summary calculator.
	 * 
	 * @return The display name of this SummaryCalculator.
	 */
    public String getDisplayName()
    {
        // Uses the localized string for this key when one exists, and otherwise falls back to the
        // literal "Max".
        String str = BaseDataSource.getString( "DataSource_Summary_Max" );
        if (str != null)
            return str;
        return "Max";
    }

    
    public DataSourceSummaryOperand getOperand() {
    	return DataSourceSummaryOperand.MAX;
    }
    
    /* @hide */
	public MaxSummaryCalculator()
	{
		super();
	}

    /* @hide */
    public void beginCalculation(IDataSource ds, String propertyName)
    {
        super.beginCalculation(ds, propertyName);
        
        // Reset after the base setup so a new pass never starts from the previous pass's maximum.
        this._currMax = null;
    }

    /**
     * Ends the calculation of the Maximum.
     * 
     * @return A SummaryResult containing the calculation's result.
     */
    public SummaryResult endCalculation()
    {
        return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.MAX, this._currMax, getShouldDisplay());
    }


    /**
     * Aggregates the maximum value.
     * @param item The aggregated item.
     */
    public void aggregate(Object item)
    {
        // Example: values 3, null, 7, 5 leave _currMax at 3, 3, 7, 7; a null value never replaces
        // a running maximum.
        this._currMax = maximum(item, this._currMax);
    }

	/* @hide */
    public SummaryResult itemAdded(Object item, SummaryResult oldResult, int position)
    {
    	// With no earlier result, the added item's own value, which may be null, becomes the
    	// maximum.
    	if (oldResult == null) {
    		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.MAX, maximum(item, null), getShouldDisplay());
     	}
     	// For example, an old maximum of 7 and an added 9 give 9, while an added 4 keeps 7.
     	Object newMax = this.maximum(item, oldResult.getValue());
     	return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.MAX, newMax, getShouldDisplay());
    }

	/* @hide */
    public SummaryResult itemRemoved(Object item, SummaryResult oldResult, int position)
    {
    	Object itemValue = getDataSource().getItemProperty(item, getPropertyName());
    	
    	// if the item we removed has the same value as the summary result, we might
    	// be removing the sole contributor and need to recalculate...
    	if (itemValue != null && itemValue.equals(oldResult.getValue())) {
    		setIsSummaryDirty(true);
    	}

        // The stale result is returned as is; the dirty flag is the only sign that it needs
        // recalculating.
        return oldResult;
    }

    private Object maximum(Object item, Object oldResult)
    {
        Object itemValue = getDataSource().getItemProperty(item, getPropertyName());

        // With no running value, the item's value wins outright even if it is null; with a null
        // item value, the running value is kept.
        if (oldResult != null)
        {
            if (itemValue != null)
            {
                // The casts assume the item and running values are boxed as the property type, so
                // a mismatch throws ClassCastException. A property type with no case here keeps
                // the first non-null value.
                switch (getPropertyType())
                {
                    case BOOLEAN_VALUE:
                    {
                        // For booleans, true beats false; once the maximum is true, it stays true.
                        if (((Boolean)itemValue).booleanValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case BYTE_VALUE:
                    {
                        if (((Byte)itemValue).byteValue() > ((Byte)oldResult).byteValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case SHORT_VALUE:
                    {
                        if (((Short)itemValue).shortValue() > ((Short)oldResult).shortValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case INT_VALUE:
                    {
                        if (((Integer)itemValue).intValue() > ((Integer)oldResult).intValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case LONG_VALUE:
                    {
                        if (((Long)itemValue).longValue() > ((Long)oldResult).longValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case SINGLE_VALUE:
                    {
                        if (((Float)itemValue).floatValue() > ((Float)oldResult).floatValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case DOUBLE_VALUE:
                        if (((Double)itemValue).doubleValue() > ((Double)oldResult).doubleValue())
                        {
                            return itemValue;
                        }
                        break;
                    case STRING_VALUE:
                        // The comparison is strict, so an equal value keeps the earlier object as
                        // the maximum.
                        if (StringHelper.compare(((String)itemValue), ((String)oldResult)) > 0)
                        {
                            return itemValue;
                        }
                        break;
                    case DATE_TIME_VALUE:
                        if (DateHelpers.compare( ((Calendar)itemValue), ((Calendar)oldResult)) > 0)
                        {
                            return itemValue;
                        }
                        break;
                    case DECIMAL_VALUE:
                    	// Decimal values are read as Double here, the same as the double case.
                    	if (((Double)itemValue).doubleValue() > ((Double)oldResult).doubleValue())
                        {
                            return itemValue;
                        }
                        break;
                }
                return oldResult;
            }
            return oldResult;
        }
        return itemValue;
    }
}
