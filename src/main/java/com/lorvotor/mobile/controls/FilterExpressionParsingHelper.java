package com.lorvotor.mobile.controls;

/**
* A helper class which can be used to convert a string filter expression into an IFilterExpression implementation.
*/
public class FilterExpressionParsingHelper
{
    
    /**
    * Converts a string expression to the proper IFilterExpression implementation based on the outcome from the parsing.
    */
    public static FilterExpressionParsingResult getFilterExpression(String filterExpressionString)
    {
        FilterExpressionParsingResult fe = new FilterExpressionParsingResult();
        FilterSyntaxParseResult res = new FilterSyntaxParser().parse(filterExpressionString);
        // Syntax errors return at once, before any conversion.
        if (res.getHasErrors())
        {
            fe.setErrors(res.getAllErrorsString());
            return fe;
        }
        FilterExpressionConversionVisitor cv = new FilterExpressionConversionVisitor();
        cv.visit(res.getResult());
        // Conversion errors are joined with CRLF, and the result is then left null.
        if (cv.getErrors() != null && cv.getErrors().length > 0)
        {
            fe.setErrors(StringHelper.join("\r\n", cv.getErrors()));
            return fe;
        }
        fe.setResult(cv.getResult());
        return fe;
    }
}
