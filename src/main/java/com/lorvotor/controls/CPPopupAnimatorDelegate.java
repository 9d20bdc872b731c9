/*
 * Animation delegate that reports a fixed duration, does nothing on each tick, and runs the finish
 * block, if one was given, when the animation ends.
 */
package com.lorvotor.controls;

public class CPPopupAnimatorDelegate implements AnimationHelperDelegate
{
	ExecutionBlock _finished;
	double _animationDuration;
	
	public CPPopupAnimatorDelegate(ExecutionBlock finished, double animationDuration)
	{
		_finished = finished;
		_animationDuration = animationDuration;
	}
	
	public double animationDuration()
	{
		return _animationDuration;
	}
	
	public void animationTick(double position)
	{
	}
	
	public void animationFinished()
	{
		if (_finished != null)
		{
			_finished.invoke();
		}
	}
}
