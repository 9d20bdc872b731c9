/*
 * Abstract polar line base that only adds a cast of the inherited _implementation to
 * PolarLineSeriesBase.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaPolarLineSeriesBase extends IgaPolarBase
{

    protected PolarLineSeriesBase getPolarLineSeriesBase_i()
    {
        return (PolarLineSeriesBase)_implementation;
    }}
