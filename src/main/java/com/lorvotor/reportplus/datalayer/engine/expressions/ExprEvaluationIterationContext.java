package com.lorvotor.reportplus.datalayer.engine.expressions;

/**
 * A special {@link ExprEvaluationContext} specialized for the purpose of allowing iterating over the rows data provided by the context specified.
 */
public class ExprEvaluationIterationContext extends ExprEvaluationContext {
    /**
     * The parent is kept, but column values come only from the iterator. super() passes no
     * provider, so column types and runtime values are not taken from the parent.
     */
    private ExprEvaluationContext parent;
    private IExprDataIterator iterator;

    /**
     * Creates new {@link ExprEvaluationIterationContext} instance.
     * @param parent The context this iteration context was created from.
     * @param iterator The row iterator, may be null.
     */
    public ExprEvaluationIterationContext(ExprEvaluationContext parent, IExprDataIterator iterator) {
        super();
        this.parent = parent;
        this.iterator = iterator;
    }

    /**
     * Iterates to the next row in the data.
     * @return True if there are more rows, false otherwise.
     */
    public boolean moveNext()
    {
        // A null iterator behaves as having no rows.
        return iterator == null ? false : iterator.moveNext();
    }

    @Override
    public Object getColumnValue(String columnName) {
        // Reads from the iterator's current row and requires a non-null iterator.
        return this.iterator.getColumnValue(columnName);
    }
}
