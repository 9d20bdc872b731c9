/*
 * Column definition keyed "self" that shows each row's data object itself as text, converting it
 * with NativeStringUtility.toString; a null object gives null instead of a string.
 */
package com.lorvotor.controls;

public class CPGridViewValueColumnDefinition extends CPGridViewColumnDefinition
{
	public CPGridViewValueColumnDefinition()
	{
		super("self");
	}

	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path, CPGridViewDatasourceHelper dataDelegate)
	{
		return super.getCell(gridView, path, dataDelegate);
	}

	@Override
	public String resolveValueForObject(Object dataObject, CPGridViewDatasourceHelper dataDelegate)
	{
		if(dataObject != null)
		{
			return NativeStringUtility.toString(dataObject);
		}

		return null;
	}
}
