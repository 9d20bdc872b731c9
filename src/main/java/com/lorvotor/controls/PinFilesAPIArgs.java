/*
 * Carries the arguments for a pin request: the files to pin, the pin type and the shared team id.
 * PinContentAPICall reads the files and team id. Each setter stores its value and returns it
 * unchanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// @hide
class PinFilesAPIArgs extends EMAPIArgsBase
{
	/**
	 * Entries are cast to LinkedDocument when pinned, and the first entry may also be a CloudFile.
	 */
	private ArrayList _files ;
    private EMPinFileType _pinFileType;
    private String _sharedTeamId;

    public ArrayList setFiles(ArrayList value)
    {    	
    	_files = value;
        return value;
    }

    public ArrayList getFiles()
    {
        return _files;
    }

    public String setSharedTeamId(String value)
    {
    	_sharedTeamId = value;
        return value;
    }

    public String getSharedTeamId()
    {
        return _sharedTeamId;  
    }

    public EMPinFileType setPinFileType(EMPinFileType value)
    {
    	_pinFileType = value;
        return value;
    }

    public EMPinFileType getPinFileType()
    {
        return _pinFileType;
    }
}
