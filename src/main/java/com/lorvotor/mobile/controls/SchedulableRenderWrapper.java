/*
 * Forwards each ISchedulableRender call to a target that is set only in the constructor. When that
 * target is null, every call is skipped and each query returns a neutral value: not alive, not
 * dirty, index 0 and not valid. Two wrappers count as equal when their targets are equal.
 */
package com.lorvotor.mobile.controls;

/**
 * Wraps a schedulable render target and forwards calls to it.
 */
class SchedulableRenderWrapper implements ISchedulableRender
{
	private ISchedulableRender _target;
	public SchedulableRenderWrapper(ISchedulableRender target)
	{
				_target = target;

	}

	private ISchedulableRender getTarget()
	{
		return _target;
	}
	public boolean getIsAlive()
	{
		return (getTarget() != null);
	}
	/**
	 * Returns the value passed in even when there is no target, so the result does not confirm
	 * that any flag was stored.
	 */
	public boolean setIsDirty(boolean value)
	{
		ISchedulableRender target = getTarget();
		if (target != null) {
			target.setIsDirty(value);
		}

		return value;
	}
	public boolean getIsDirty()
	{
		ISchedulableRender target = getTarget();
		return ((target != null) ? target.getIsDirty() : false);
	}
	public void undirty(boolean keepScheduledInFlag)
	{
		ISchedulableRender target = getTarget();
		if (target != null) {
			target.undirty(keepScheduledInFlag);
		}
	}


	public int getIndex()
	{
		ISchedulableRender target = getTarget();
		return ((target != null) ? target.getIndex() : 0);
	}

	public void postRender()
	{
		ISchedulableRender target = getTarget();
		if (target != null) {
			target.postRender();
		}
	}


	public void preRender()
	{
		ISchedulableRender target = getTarget();
		if (target != null) {
			target.preRender();
		}
	}
	public boolean isValid()
	{
		ISchedulableRender target;
		target = getTarget();
		if (target != null) {
			return target.isValid();
		}

		return false;
	}

	public boolean equals(Object obj)
	{
		// When the cast yields null, comparison falls back to Object equality; otherwise the
		// targets decide, through ObjectUtil.equalsStatic.
		SchedulableRenderWrapper other = (SchedulableRenderWrapper)Caster.dynamicCast(obj, SchedulableRenderWrapper.class);
		if (other == null) {
			return super.equals(obj);
		}

		return ObjectUtil.equalsStatic(other.getTarget(), getTarget());
	}






}
