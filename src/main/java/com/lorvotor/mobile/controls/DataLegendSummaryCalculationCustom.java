/*
 * Builds the summary from a user handler, invoked with the legend as sender, then reads back the
 * text and value it set in the args.
 */
package com.lorvotor.mobile.controls;

class DataLegendSummaryCalculationCustom implements IDataLegendSummaryCalculation {
	
	private DataLegendSummaryCalculationHandler handler;
	private XamDataLegend legend;
	
	public DataLegendSummaryCalculationCustom(XamDataLegend legend, DataLegendSummaryCalculationHandler handler) {
		this.legend = legend;
		this.handler = handler;
	}
	
	@Override
	public DataLegendSummaryResult calculate(double[] data) {
		if (this.handler == null) return DataLegendSummaryResult.empty;
		
		DataLegendSummaryCalculationEventArgs e = new DataLegendSummaryCalculationEventArgs(data);
		handler.invoke(this.legend, e);
		
		// Fields the handler never set come back as null text and 0.0, not as the empty result.
		return new DataLegendSummaryResult(e.getSummaryText(), e.getSummaryValue());
	}
}
