/*
 * Extends IHasTrendline with a category trendline preparer, an orientation flag and an integer
 * trendline period.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IHasCategoryTrendline extends IHasTrendline
{
    IPreparesCategoryTrendline getTrendlinePreparer();    
    
    boolean getIsVertical();

    int getTrendLinePeriod();
}
