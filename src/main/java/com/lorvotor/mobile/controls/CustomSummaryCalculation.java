package com.lorvotor.mobile.controls;

class CustomSummaryCalculation implements ISummaryCalculation
{
	private CustomSummaryCalculationHandler handler;
	private XamDataLegend legend;

	public CustomSummaryCalculation(XamDataLegend legend, CustomSummaryCalculationHandler handler)
	{
		this.legend = legend;
		this.handler = handler;
	}

	/**
	 * With no handler the result is DataLegendSummaryResult.empty. Otherwise the handler fills in the args,
	 * and fields it leaves unset come back as null text and 0.
	 */
	public DataLegendSummaryResult calculate(double[] data)
	{
		if (handler == null)
		{
			return DataLegendSummaryResult.empty;
		}

		CustomSummaryCalculationEventArgs args = new CustomSummaryCalculationEventArgs(data);

		handler.invoke(legend, args);

		return new DataLegendSummaryResult(args.getSummaryText(), args.getSummaryValue());
	}
}
