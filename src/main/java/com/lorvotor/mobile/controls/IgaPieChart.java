/*
 * Android pie chart control over a XamPieChart; the public constructor builds a new XamPieChart
 * and passes it, with the context, to the base class.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

public class IgaPieChart extends IgaPieChartBase
{

    protected XamPieChart getXamPieChart_i()
    {
        return (XamPieChart)_implementation;
    }

    public IgaPieChart(Context context)
    {
                this(context, new XamPieChart());
        
    }

    IgaPieChart(Context context, XamPieChart impl)
    {
        super(context, impl);
    }

}
