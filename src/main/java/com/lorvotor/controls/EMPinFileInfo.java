/*
 * Mutable holder for the pinning status of one linked document: its state, progress, error,
 * permissions and two identifiers. The constructor sets the file and pinning identifier and
 * assigns a freshly generated UID as the own identifier.
 */
package com.lorvotor.controls;

class EMPinFileInfo {
	private LinkedDocument _file;
	private PinFileState _state;
	private double _progress;
	private CloudError _error;

	private String _pinningIdentifer;
	private String _identifier;
	private EMFileMembersPermissions _permissions;

	public EMPinFileInfo(LinkedDocument file, String pinningIdentifer)
	{
		this.setFile(file);
		this.setPinningIdentifer(pinningIdentifer);
		// Every instance gets a new UID, so two infos built with the same file and pinning
		// identifier still differ.
		this.setIdentifier(NativeStringUtility.generateUID());
	}

	/**
	 * Each setter stores the value and returns it, so a call can also be used as an expression.
	 */
	public LinkedDocument setFile(LinkedDocument value)
	{
		_file = value;
		return value;
	}
	public LinkedDocument getFile()
	{
		return _file;
	}

	public PinFileState setState(PinFileState value)
	{
		_state = value;
		return value;
	}
	public PinFileState getState()
	{
		return _state;
	}

	public double setProgress(double value)
	{
		_progress = value;
		return value;
	}
	public double getProgress()
	{
		return _progress;
	}

	public CloudError setError(CloudError value)
	{
		_error = value;
		return value;
	}
	public CloudError getError()
	{
		return _error;
	}

	public String setPinningIdentifer(String value)
	{
		_pinningIdentifer = value;
		return value;
	}
	public String getPinningIdentifer()
	{
		return _pinningIdentifer;
	}

	public String setIdentifier(String value)
	{
		_identifier = value;
		return value;
	}
	public String getIdentifier()
	{
		return _identifier;
	}

	public EMFileMembersPermissions setPermissions(EMFileMembersPermissions value)
	{
		_permissions = value;
		return value;
	}

	public EMFileMembersPermissions getPermissions()
	{
		return _permissions;
	}
}
