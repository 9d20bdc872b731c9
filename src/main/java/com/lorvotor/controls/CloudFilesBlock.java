/*
 * Callback that receives a list of cloud files; invoke does nothing unless overridden.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CloudFilesBlock
{
	public void invoke(ArrayList cloudFiles)
	{
		
	}
}
