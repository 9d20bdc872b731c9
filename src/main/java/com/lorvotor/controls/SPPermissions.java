package com.lorvotor.controls;

/**
 * The effective base permissions of a SharePoint item or list: the two 32-bit halves (High, Low)
 * of SharePoint's permission mask. Kind n is bit n - 1 (Low for kinds 1 to 32).
 */
public class SPPermissions extends CloudFilePermissions
{
	private static final int viewListItems = 1;
	private static final int editListItems = 3;
	private static final int managePermissions = 26;

	int _high;
	int _low;

	public SPPermissions(int high, int low)
	{
		super();
		_high = high;
		_low = low;
	}

	private boolean has(int permissionKind)
	{
		int bit = permissionKind - 1;

		if (bit < 32)
		{
			return (_low & (1 << bit)) != 0;
		}

		return (_high & (1 << (bit - 32))) != 0;
	}

	@Override
	public boolean getView()
	{
		return has(viewListItems);
	}

	@Override
	public boolean getEdit()
	{
		return has(editListItems);
	}

	@Override
	public boolean getShare()
	{
		return has(managePermissions);
	}
}
