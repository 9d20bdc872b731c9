/*
 * List of PathSegment items, created with the list's special-case flag switched on.
 */
package com.lorvotor.mobile.controls;

class PathSegmentCollection extends List__1<PathSegment>
{
	public PathSegmentCollection()
	{
		super(new TypeInfo(PathSegment.class));
		this.setSpecialCase(true);
	}
}
