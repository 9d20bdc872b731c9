/*
 * Supplies a LineFragment as the implementation. Both getters cast the inherited implementation to
 * LineFragment and delegate to it.
 */
package com.lorvotor.mobile.controls;

public class IgaLineFragment extends IgaFragmentBase {

	@Override
	protected LineFragment createImplementation()
	{
		return new LineFragment();
	}
	
	protected LineFragment getLineFragment_i()
	{
		return (LineFragment)_implementation;
	}
public boolean getIsLineOnly(){
return getLineFragment_i().getIsLineOnly();
}
public boolean getIsAreaOrLine(){
return getLineFragment_i().getIsAreaOrLine();
}
}
