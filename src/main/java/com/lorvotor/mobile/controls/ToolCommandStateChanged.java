/*
 * Holds a command ID together with a state value and the ToolCommandStateType that describes that
 * state; each setter stores its argument and returns it unchanged, and no field is checked or
 * defaulted.
 */
package com.lorvotor.mobile.controls;

class ToolCommandStateChanged 
{
    private String _commandId;
    private Object _state;
    private ToolCommandStateType _stateType;
	public String setCommandId(String value)
    {
        _commandId = value;
        return value;
    }
    public String getCommandId()
    {
        return _commandId;
    }
	public ToolCommandStateType setStateType(ToolCommandStateType value)
    {
        _stateType = value;
        return value;
    }
    public ToolCommandStateType getStateType()
    {
        return _stateType;
    }

	public Object setState(Object value)
    {
        _state = value;
        return value;
    }
    public Object getState()
    {
        return _state;
    }
}
