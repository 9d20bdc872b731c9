/*
 * Describes an OData function parameter: a named, typed property plus its direction and whether it
 * may be null.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataParameter extends ODataProperty
{
	private ODataParameterMode setMode(ODataParameterMode value)
	{
		this._mode = value;
		return value;
	}
	private ODataParameterMode _mode;
	public ODataParameterMode getMode()
	{
		return _mode;
	}
	
	private boolean setIsNullable(boolean value)
	{
		this._isNullable = value;
		return value;
	}
	private boolean _isNullable;
	public boolean getIsNullable()
	{
		return _isNullable;
	}
		
	
	// Initializers
    public ODataParameter(String name, String type, ODataParameterMode mode, boolean isNullable)
	{
		super(name, type);
		setMode(mode);
		setIsNullable(isNullable);
	}

    /**
     * True only for the IN and IN_OUT modes; any other mode, or null, is not an input.
     */
    public boolean isInputParameter()
    {
        return this.getMode() == ODataParameterMode.ODATA_PARAMETER_MODE_IN || this.getMode() == ODataParameterMode.ODATA_PARAMETER_MODE_IN_OUT;
    }
}
