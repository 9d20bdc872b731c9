/*
 * Base for path segments; each subclass reports its own kind through getType.
 */
package com.lorvotor.mobile.controls;

abstract class PathSegment
{
	abstract public PathSegmentType getType();
}
