package com.lorvotor.controls;

/***
 * A block that takes in a CloudFile and a boolean value upon invocation.
 */
public class CloudFileBoolBlock
{

/***
 * A method which is called when the desired CloudFileManager's file
 * is returned.
 * @param file the returned value.
 * @param result the returned bool value.
 */
public void invoke(CloudFile file, boolean result)
{
	
}

}
