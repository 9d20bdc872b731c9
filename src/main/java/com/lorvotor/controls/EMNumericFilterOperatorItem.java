/*
 * Holds one numeric comparison, an operator key and a threshold, tagged with a context id, and
 * tests input values against it.
 */
package com.lorvotor.controls;

class EMNumericFilterOperatorItem
{
    String _contextId;
    String _opType;
    double _value;
    
    public EMNumericFilterOperatorItem(String contextId, String opType, double value)
    {
        _contextId = contextId;
        _opType = opType;
        _value = value;
    }
    
    /**
     * Compares the input with the stored threshold using the operator key. For example,
     * GreaterOrEqualKey with 10 accepts 10 and rejects 9.5. An unknown key returns false, and so
     * does NaN on either side for all four operators.
     */
    public boolean isValid(double inputValue)
    {
        boolean retValue = false;
        
        if (CPStringUtility.areStringsEqual(_opType, LongQueryOperator.GreaterThanKey))
        {
            retValue = inputValue > _value;
        }
        else if (CPStringUtility.areStringsEqual(_opType, LongQueryOperator.GreaterOrEqualKey))
        {
            retValue = inputValue >= _value;
        }
        else if (CPStringUtility.areStringsEqual(_opType, LongQueryOperator.LessOrEqualKey))
        {
            retValue = inputValue <= _value;
        }  
        else if (CPStringUtility.areStringsEqual(_opType, LongQueryOperator.LessThanKey))
        {
            retValue = inputValue < _value;
        }   
        
        return retValue;     
    }
        
    public String getContextId()
    {
        return _contextId;
    }
}
