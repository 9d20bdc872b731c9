/*
 * Extends DependencyObject with one render transform, stored and returned exactly as given.
 */
package com.lorvotor.mobile.controls;

class UIElement extends DependencyObject
{
	private Transform _renderTransform;
	
	public Transform setRenderTransform( Transform value )
	{
		_renderTransform = value;
		return value;
	}
	public Transform getRenderTransform()
	{
		return _renderTransform;
	}
}
