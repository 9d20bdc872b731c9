package com.lorvotor.controls;

/**
 * OrientationStateDelegate
 */
public interface OrientationStateDelegate
{
	/**
	 * public void orientationChanged(boolean isLandscape);
	 *
	 * @param isLandscape
	 * @return void
	 */
	public void orientationChanged(boolean isLandscape);
}
