package com.lorvotor.mobile.controls;

/**
* A result class that encapsulates the output of the FilterExpressionParsingHelper.getFilterExpression method.
*/
public class FilterExpressionParsingResult
{
    
    /**
    * The result from converting a filter expression string.
    */
    public IFilterExpression setResult(IFilterExpression value)
    {
        this._result = value;
        return this._result;
    }
    public IFilterExpression getResult()
    {
        return this._result;
    }
    private IFilterExpression _result;
    
    /**
    * The errors encountered during the parsing of the filter expression string.
    */
    public String setErrors(String value)
    {
        this._errors = value;
        return this._errors;
    }
    public String getErrors()
    {
        return this._errors;
    }
    /**
     * getFilterExpression sets either this or the result, never both. This stays null on success.
     */
    private String _errors;
    
}
