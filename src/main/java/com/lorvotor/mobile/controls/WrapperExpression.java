/*
 * Base for filter expressions that wrap another expression and evaluate through an inner
 * expression built by the subclass's build. The wrapped expression lives in _expression, and each
 * setExpression marks it dirty. ensureInnerExpression rebuilds only after such a change, so build
 * runs once per change rather than once per evaluated item.
 */
package com.lorvotor.mobile.controls;

public abstract class WrapperExpression extends FilterExpression
{
    private IFilterExpression  _innerExpression;

    protected IFilterExpression setInnerExpression(IFilterExpression value)
    {
        return(_innerExpression = value);
    }

    public IFilterExpression getInnerExpression()
    {
        return _innerExpression;
    }

    private boolean  _expressionDirty;

    private FilterExpression  _expression;

    /**
     * When the passed expression is a property reference, its name goes through setPropertyName,
     * which replaces it with a new reference from this.property.
     */
    public WrapperExpression(FilterExpression expression)
    {
        _expressionDirty = false;

        this.setExpression(expression);

        if (this.getExpression().getIsPropertyReference())
        {
            this.setPropertyName(((PropertyReferenceFilterExpression)this.getExpression()).getPropertyReference());
        }
    }

    public WrapperExpression(String propertyName)
    {
        _expressionDirty = false;

        // The factory reference set here is then replaced by the one setPropertyName gets from
        // this.property.
        this.setExpression(FilterFactory.getInstance().property(propertyName));
        this.setPropertyName(propertyName);
    }

    public FilterExpression setExpression(FilterExpression value)
    {
        this._expression = value;
        _expressionDirty = true;
        return(value);
    }

    public FilterExpression getExpression()
    {
        return _expression;
    }

    public String setPropertyName(String value)
    {
        this.setExpression( (FilterExpression) this.property(value));
        return(value);
    }

    /**
     * Null unless the wrapped expression is a property reference.
     */
    public String getPropertyName()
    {
        if (_expression != null && _expression.getIsPropertyReference())
        {
            return ((PropertyReferenceFilterExpression)_expression).getPropertyReference();
        }

        return null;
    }

    protected FilterFactory getFactory()
    {
        return FilterFactory.getInstance();
    }

    public Object evaluateWithEnvironment(Object item, IDataSourceDataProvider dataProvider, IDataSourceSchema schema, IFilterExpressionEnvironment environment)
    {
        this.ensureInnerExpression();
        return this.getInnerExpression().evaluateWithEnvironment(item, dataProvider, schema, environment);
    }

    /**
     * Builds on first use and after each setExpression; otherwise the same inner expression is
     * reused. Values read inside build, such as the current date in the date subclasses, stay as
     * they were at build time.
     */
    public void ensureInnerExpression()
    {
        if (this.getInnerExpression() == null || _expressionDirty)
        {
            this.setInnerExpression(this.build());
            _expressionDirty = false;
        }
    }

    abstract protected IFilterExpression build();

    protected boolean resolveHasBooleanReturn()
    {
        return true;
    }

    public boolean getIsWrapper()
    {
        return true;
    }

    public abstract FilterExpressionWrapperType getWrapperType();

    public int getPrecedence()
    {
        return 99;
    }
}
