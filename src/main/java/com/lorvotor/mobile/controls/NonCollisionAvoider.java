package com.lorvotor.mobile.controls;

/**
 * The collision detector for when markers may overlap: every rectangle is accepted.
 */
class NonCollisionAvoider implements IDetectsCollisions
{
	private static NonCollisionAvoider _instance;

	public static NonCollisionAvoider getInstance()
	{
		if (_instance == null)
		{
			_instance = new NonCollisionAvoider();
		}
		return _instance;
	}

	public void clear()
	{
	}

	public boolean tryAdd(Rect rect)
	{
		return true;
	}
}
