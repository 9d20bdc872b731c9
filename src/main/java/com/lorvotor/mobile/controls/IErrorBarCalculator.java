/*
 * An error-bar calculator that supplies independent and dependent values, a position, a double
 * item column and its calculator type. It also has a Changed handler that can be read and
 * replaced.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IErrorBarCalculator
{

	double getIndependentValue();

	double getPosition();

	IFastItemColumn__1<Double> getItemColumn();

	ErrorBarCalculatorType getCalculatorType();

    boolean hasConstantPosition();

	double getDependentValue(double indepValue);

	EventHandler__1<EventArgs> getChanged();
    void setChanged(EventHandler__1<EventArgs> value);
}
