/*
 * A pie chart view that keeps a typed reference to the XamPieChart model it was built for.
 */
package com.lorvotor.mobile.controls;

class XamPieChartView extends PieChartBaseView {
	private XamPieChart _pieChartModel;

	protected XamPieChart setPieChartModel(XamPieChart value) { return _pieChartModel = value; }

	protected XamPieChart getPieChartModel() { return _pieChartModel; }
	
	public XamPieChartView(XamPieChart model) {
		super(model);

		setPieChartModel(model);
	}
}
