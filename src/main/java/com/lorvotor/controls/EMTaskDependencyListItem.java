/*
 * Wraps an EMTaskDependency for list display and passes through its id, title and completion. It
 * fixes a state code at construction: successors get stateWaitingOn, and all others get
 * stateBlocking.
 */
package com.lorvotor.controls;

class EMTaskDependencyListItem
{
	public static String stateWaitingOn = "a";
	public static String stateBlocking = "b";


	public EMTaskDependencyListItem(EMTaskDependency dependency, boolean isSuccessor)
	{
		this._dependency = dependency;
		this._isSuccessor = isSuccessor;
		this._state = isSuccessor ? stateWaitingOn : stateBlocking;
	}

	private EMTaskDependency _dependency;
	private boolean _isSuccessor;
	private String _state;

	public String getId()
	{
		return this._dependency.getIdentifier();
	}

	public String getTitle()
	{
		return this._dependency.getTitle();
	}

	/**
	 * This public field is not set anywhere in this class.
	 */
	public String error;

	public EMTaskDependency getDependency()
	{
		return this._dependency;
	}

	public boolean getIsComplete()
	{
		return this._dependency.getIsComplete();
	}

	public String getState()
	{
		return _state;
	}

	public boolean getIsSuccessor()
	{
		return _isSuccessor;
	}

}
