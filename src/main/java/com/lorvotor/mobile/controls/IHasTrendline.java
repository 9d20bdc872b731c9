/*
 * Read access to the trendline type of whatever implements it.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IHasTrendline
{
    TrendLineType getTrendLineType();    
}
