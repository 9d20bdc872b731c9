/*
 * Exposes an EasingFunction through the EasingFunctionHandler delegate type; invoke passes the
 * normalized time straight to its ease method.
 */
package com.lorvotor.mobile.controls;

class EasingFunctionAdapter extends EasingFunctionHandler
{
	public EasingFunctionAdapter(EasingFunction easingFunction)
	{
		_ease = easingFunction;
	}

	private EasingFunction _ease;

	public EasingFunction getEase()
	{
		return _ease;
	}

	public double invoke(double normalizedTime)
	{
		return _ease.ease(normalizedTime);
	}
}
