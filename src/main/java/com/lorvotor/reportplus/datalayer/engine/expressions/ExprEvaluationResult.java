package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.datalayer.ReportPlusError;

/**
 * Represents the result of an expression evaluation. Can be in error state or with result otherwise.
 */
public class ExprEvaluationResult {
    //region public ReportPlusError Error
    private ReportPlusError _error;
    /**
     * Each constructor sets exactly one of error or result and leaves the other null. The setters
     * are private, so neither changes afterwards. A literal null argument selects the error
     * constructor, since ReportPlusError is more specific than Object.
     */
    private ReportPlusError setError(ReportPlusError value) {
        return _error = value;
    }

    public ReportPlusError getError() {
        return _error;
    }
    //endregion

    //region public Object Result
    private Object _result;
    private Object setResult(Object value) {
        return _result = value;
    }

    public Object getResult() {
        return _result;
    }
    //endregion

    /**
     * Creates new {@link ExprEvaluationResult} instance setting its `error` property.
     * @param error The evaluation error.
     */
    public ExprEvaluationResult(ReportPlusError error) {
        setError(error);
    }

    /**
     * Creates new {@link ExprEvaluationResult} instance setting its `result` property.
     * @param result The evaluation result.
     */
    public ExprEvaluationResult(Object result) {
        setResult(result);
    }


}
