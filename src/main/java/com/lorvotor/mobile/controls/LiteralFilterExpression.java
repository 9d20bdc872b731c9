package com.lorvotor.mobile.controls;

/**
 * Represents a literal in an expression
 */
public class LiteralFilterExpression extends FilterExpression implements ILiteralFilterExpression
{

	/**
	 * Creates a new LiteralFilterExpression.
	 */
   public LiteralFilterExpression()
   {
	   this._literalValue = null;
	   this._leaveUnquoted = false;
   }
    
    private Object _literalValue = null;
   
    /**
     * Creates a new LiteralFilterExpression.
     * @param value The value of the literal.
     */
    public LiteralFilterExpression (Object value)
    {
    	this._leaveUnquoted = false;
    	this._literalValue = value;
    }
    
    /**
     * Creates a new LiteralFilterExpression with a manually set value and a LeaveUnquoted property associated 
     * @param value The value to set to the literal object
     * @param leaveUnquoted The LeaveUnquoted value.
     */
    public LiteralFilterExpression (String value, boolean leaveUnquoted)
    {
    	// Only this constructor and setLeaveUnquoted can make a literal unquoted; the other
    	// constructors leave it false.
    	this._literalValue = value;
    	this._leaveUnquoted = leaveUnquoted;
    }

    public boolean getIsNull ()
    {
        // True for a literal built without a value or later set to null.
        return getLiteralValue() == null;
    }
    
    public Object setLiteralValue(Object value)
    {
        _literalValue = value;
        return value;
    }
    
    /**
     * Returns the value associated with this literal.
     * @return Literal value
     */
    public Object getLiteralValue()
    {
        return _literalValue;
    }
    
    private boolean _leaveUnquoted;
	/* @hide */
    public boolean setLeaveUnquoted(boolean value)
    {
        _leaveUnquoted = value;
        return value;
    }
    
    /* @hide */
    public boolean getLeaveUnquoted()
    {
    	return _leaveUnquoted;
    }
    
	/* @hide */
    @Override
    protected boolean resolveHasBooleanReturn()
    {
        // True only when the stored value casts to Boolean.
        return Caster.dynamicCast(getLiteralValue(), Boolean.class) != null;
    }

    /* @hide */
    @Override
    public Object evaluateWithEnvironment(Object source, IDataSourceDataProvider dataProvider, IDataSourceSchema schema, IFilterExpressionEnvironment environment)
    {
        // Ignores the source item, provider, schema and environment; a literal always yields its
        // stored value.
        return getLiteralValue();
    }

    /* @hide */
    @Override
    public boolean getIsLiteral()
    {
        return true;
    }

    /* @hide */
    @Override
    public int getPrecedence()
    {
        // Fixed at 99 for every literal, whatever its value.
        return 99;
    }
    
}
