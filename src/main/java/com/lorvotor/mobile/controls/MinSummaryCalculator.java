/*
 * Finds the smallest value of one property across a data source's items. beginCalculation clears
 * _currMin, aggregate folds in each item, and endCalculation wraps the result. itemAdded lowers an
 * existing result incrementally. itemRemoved cannot raise the minimum on its own, so it only marks
 * the summary dirty.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Used for calculating the minimum values in a DataSource.
 * Calculates the minimum value on the DataSourceSummaryDescription&#39;s property in a DataSource.
 * 
 */
public class MinSummaryCalculator extends SummaryCalculator
{
    /**
     * Running minimum for the current pass; it stays null until an item with a non-null value is
     * seen.
     */
    private Object _currMin;
  
	/**
	 * Gets the display name of this summary calculator.
	 * 
	 * @return The display name of this SummaryCalculator.
	 */
    public String getDisplayName()
    {
        // Uses the localized string for this key when one exists, and otherwise falls back to the
        // literal "Min".
        String str = BaseDataSource.getString( "DataSource_Summary_Min" );
        if (str != null)
            return str;
        return "Min";
    }

    
    public DataSourceSummaryOperand getOperand() {
    	return DataSourceSummaryOperand.MIN;
    }
    
    /* @hide */
	public MinSummaryCalculator()
	{
		super();
	}

    /* @hide */
    public void beginCalculation(IDataSource ds, String propertyName)
    {
        super.beginCalculation(ds, propertyName);
        
        // Reset after the base setup so a new pass never starts from the previous pass's minimum.
        this._currMin = null;
    }

    /**
     * Ends the calculation of the Minimum.
     * 
     * @return A SummaryResult containing the calculation's result.
     */
    public SummaryResult endCalculation()
    {
        return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.MIN, this._currMin, getShouldDisplay());
    }


    /**
     * Aggregates the minimum value.
     * @param item The aggregated item.
     */
    public void aggregate(Object item)
    {
        // Example: values 5, null, 2, 8 leave _currMin at 5, 5, 2, 2; a null value never replaces
        // a running minimum.
        this._currMin = minimum(item, this._currMin);
    }

	/* @hide */
    public SummaryResult itemAdded(Object item, SummaryResult oldResult, int position)
    {
    	// With no earlier result, the added item's own value, which may be null, becomes the
    	// minimum.
    	if (oldResult == null) {
    		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.MIN, minimum(item, null), getShouldDisplay());
    	}
     	// For example, an old minimum of 2 and an added 1 give 1, while an added 4 keeps 2.
     	Object newMin = this.minimum(item, oldResult.getValue());
     	return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.MIN, newMin, getShouldDisplay());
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

    private Object minimum(Object item, Object oldResult)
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
                        // For booleans, false beats true; once the minimum is false, it stays
                        // false.
                        if (!((Boolean)itemValue).booleanValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case BYTE_VALUE:
                    {
                        if (((Byte)itemValue).byteValue() < ((Byte)oldResult).byteValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case SHORT_VALUE:
                    {
                        if (((Short)itemValue).shortValue() < ((Short)oldResult).shortValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case INT_VALUE:
                    {
                        if (((Integer)itemValue).intValue() < ((Integer)oldResult).intValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case LONG_VALUE:
                    {
                        if (((Long)itemValue).longValue() < ((Long)oldResult).longValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case SINGLE_VALUE:
                    {
                        if (((Float)itemValue).floatValue() < ((Float)oldResult).floatValue())
                        {
                            return itemValue;
                        }
                        break;
                    }
                    case DOUBLE_VALUE:
                        if (((Double)itemValue).doubleValue() < ((Double)oldResult).doubleValue())
                        {
                            return itemValue;
                        }
                        break;
                    case STRING_VALUE:
                        // The comparison is strict, so an equal value keeps the earlier object as
                        // the minimum.
                        if (StringHelper.compare(((String)itemValue), ((String)oldResult)) < 0)
                        {
                            return itemValue;
                        }
                        break;
                    case DATE_TIME_VALUE:
                        if (DateHelpers.compare( ((Calendar)itemValue), (Calendar)oldResult) < 0)
                        {
                            return itemValue;
                        }
                        break;
                    case DECIMAL_VALUE:
                    	// Decimal values are read as Double here, the same as the double case.
                    	if (((Double)itemValue).doubleValue() < ((Double)oldResult).doubleValue())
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
