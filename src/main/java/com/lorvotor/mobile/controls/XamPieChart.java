/*
 * A pie chart control that creates its own XamPieChartView and keeps a typed reference to it once
 * the base class reports that the view was created.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

class XamPieChart extends PieChartBase {
	public XamPieChart()
    {
        setDefaultStyleKey(XamPieChart.class);
    }

    @Override
	public PieChartBaseView createView() {
		return new XamPieChartView(this);
	}

	@Override
	public void onViewCreated(PieChartBaseView value) {
		super.onViewCreated(value);

        // The cast assumes the view came from createView; a view of another type would throw
        // ClassCastException.
        setPieChartView((XamPieChartView)value);
	}
    
    private XamPieChartView _pieChartView;

    public XamPieChartView setPieChartView(XamPieChartView value) { return _pieChartView = value; }

    public XamPieChartView getPieChartView() { return _pieChartView; }

    @Override
    Object _createExternal(Context context)
    {
        return new IgaPieChart(context);
    }

}
