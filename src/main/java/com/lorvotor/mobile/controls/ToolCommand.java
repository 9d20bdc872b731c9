package com.lorvotor.mobile.controls;

/**
* Represents data necessary to command a toolbar action.
*/
public class ToolCommand 
{
    private ToolCommandArgument[] _argumentsList;
    private String _commandId;
    /**
    * Creates an instance of type ToolCommand.
    */
    public ToolCommand()
    {
        // Starts as null, not an empty array, so callers of getArgumentsList() must handle null.
        this.setArgumentsList(null);
    }
    
	public String setCommandId(String value)
    {
        _commandId = value;
        return value;
    }
    public String getCommandId()
    {
        return _commandId;
    }

	/**
	 * The array is stored as given, not copied.
	 */
	public ToolCommandArgument[] setArgumentsList(ToolCommandArgument[] value)
    {
        _argumentsList = value;
        return value;
    }
    public ToolCommandArgument[] getArgumentsList()
    {
        return _argumentsList;
    }


}
