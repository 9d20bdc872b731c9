/*
 * Filter expression that refers to a data property by its string name.
 */
package com.lorvotor.mobile.controls;

public interface IPropertyReferenceFilterExpression extends IFilterExpression {
	String getPropertyReference();
}
