/*
 * Base of all parse-tree nodes; each subclass implements accept by calling its own visitor method.
 */
package com.lorvotor.mobile.controls;

abstract class FilterSyntaxExpressionSyntax
{
	public abstract void accept(FilterSyntaxVisitor visitor);
}
