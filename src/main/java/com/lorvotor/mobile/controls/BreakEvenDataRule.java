/*
 * Turns a bound data source into a break-even chart. getDataInfo reads each item's fixed cost,
 * variable cost, units, sales revenue and optional marginal profit into BreakEvenItem records,
 * then has BreakEvenDataInfo generate its area and line points. evaluate calls getDataInfo and,
 * when data comes back, addDataSeries registers three filled polygon series and six line series
 * with the run context. All of them use linear axes on both dimensions and no markers. Line series
 * map the Units member to X and one per-item member to Y, and some also carry generation-input
 * hints naming the source property they came from.
 */
package com.lorvotor.mobile.controls;

public class BreakEvenDataRule extends PriorityDataRule
{
	public BreakEvenDataRule()
	{
		this.setPriority(100);
	}

	/**
	 * Adds nothing when getDataInfo returns null (no items, or a required binding without a path)
	 * or when the returned data's scatter type is UNKNOWN.
	 */
	public void evaluate(DataSeriesAdapterRunContext context)
	{
		BreakEvenDataInfo data = this.getDataInfo(context);

		if (data != null && data.getScatterType() != ScatterType.UNKNOWN)
		{
			this.addDataSeries(context, data);
		}
	}

	/**
	 * Each title is looked up through context.localize by key, with English text passed alongside
	 * it. Series reach the context in the order they are added below: the three areas first, then
	 * the lines.
	 */
	private void addDataSeries(DataSeriesAdapterRunContext context, BreakEvenDataInfo data)
	{
		String seriesNameAreaRevenueProfit = context.localize("BreakEvenTitle_ProfitArea", "Profit Area");
		String seriesNameAreaRevenueLoss = context.localize("BreakEvenTitle_LossArea", "Loss Area");
		String seriesNameAreaProfitSafety = context.localize("BreakEvenTitle_SafetyMargin", "Safety Margin");
		String seriesNameTotalRevenue = context.localize("BreakEvenTitle_SalesRevenue", "Sales Revenue");
		String seriesNameTotalCost = context.localize("BreakEvenTitle_TotalCost", "Total Cost");
		String seriesNameFixedCost = context.localize("BreakEvenTitle_FixedCost", "Fixed Cost");
		String seriesNameVariableCost = context.localize("BreakEvenTitle_VariableCost", "Variable Cost");
		String seriesNameMarginalProfit = context.localize("BreakEvenTitle_MarginalProfit", "Marginal Profit");
		String seriesNameBreakEven = context.localize("BreakEvenTitle_BreakEven", "Break Even");

		// The property paths used by these series are explicitly marked as consumed sources
		// so the adapter does not generate other data series from them.
		String currentPath = context.getCurrentPath();
		
		// Each area series gets a one-element list from toPointList. Its Points member carries the
		// shape intent, so the nested point lists, not individual item values, define the polygon.
		DataSeries seriesAreaRevenueProfit = new DataSeries();
		seriesAreaRevenueProfit.setData(this.toPointList(data.getPositiveRevenuePoints()));
		seriesAreaRevenueProfit.setDataPath("PositiveRevenuePoints");

		seriesAreaRevenueProfit.addMemberPathHint("Points", DataSeriesIntent.SERIES_SHAPE);
		seriesAreaRevenueProfit.setSuggestedSeries(DataSeriesType.SCATTER_POLYGON);
		seriesAreaRevenueProfit.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesAreaRevenueProfit.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesAreaRevenueProfit.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesAreaRevenueProfit.setTitle(seriesNameAreaRevenueProfit);
		context.addDataSeries(seriesAreaRevenueProfit, this);

		DataSeries seriesAreaRevenueLoss = new DataSeries();
		seriesAreaRevenueLoss.setData(this.toPointList(data.getNegativeRevenuePoints()));
		seriesAreaRevenueLoss.setDataPath("NegativeRevenuePoints");
		seriesAreaRevenueLoss.addMemberPathHint("Points", DataSeriesIntent.SERIES_SHAPE);
		seriesAreaRevenueLoss.setSuggestedSeries(DataSeriesType.SCATTER_POLYGON);
		seriesAreaRevenueLoss.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesAreaRevenueLoss.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesAreaRevenueLoss.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesAreaRevenueLoss.setTitle(seriesNameAreaRevenueLoss);
		context.addDataSeries(seriesAreaRevenueLoss, this);

		DataSeries seriesAreaProfitSafety = new DataSeries();
		seriesAreaProfitSafety.setData(this.toPointList(data.getProfitPoints()));
		seriesAreaProfitSafety.setDataPath("ProfitPoints");
		seriesAreaProfitSafety.addMemberPathHint("Points", DataSeriesIntent.SERIES_SHAPE);
		seriesAreaProfitSafety.setSuggestedSeries(DataSeriesType.SCATTER_POLYGON);
		seriesAreaProfitSafety.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesAreaProfitSafety.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesAreaProfitSafety.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesAreaProfitSafety.setTitle(seriesNameAreaProfitSafety);
		context.addDataSeries(seriesAreaProfitSafety, this);

		DataSeries seriesTotalRevenue = new DataSeries();
		// The five line series that follow share the same getActualItems list and differ only in
		// which member is hinted as Y.
		seriesTotalRevenue.setData(data.getActualItems());
		seriesTotalRevenue.setDataPath("SalesRevenue");
		seriesTotalRevenue.addMemberPathHint("SalesRevenue", DataSeriesIntent.SERIES_Y);
		seriesTotalRevenue.addMemberPathHint("Units", DataSeriesIntent.SERIES_X);
		seriesTotalRevenue.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
		seriesTotalRevenue.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesTotalRevenue.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesTotalRevenue.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesTotalRevenue.setTitle(seriesNameTotalRevenue);
		context.addDataSeries(seriesTotalRevenue, this);
		this.markUsedSourcePath(seriesTotalRevenue, context, data.getBindingRevenue(), currentPath);

		DataSeries seriesTotalCost = new DataSeries();
		seriesTotalCost.setData(data.getActualItems());
		seriesTotalCost.setDataPath("TotalCost");
		seriesTotalCost.addMemberPathHint("TotalCost", DataSeriesIntent.SERIES_Y);
		seriesTotalCost.addMemberPathHint("Units", DataSeriesIntent.SERIES_X);
		seriesTotalCost.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
		seriesTotalCost.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesTotalCost.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesTotalCost.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesTotalCost.setTitle(seriesNameTotalCost);
		// No source path is marked for total cost, since getDataInfo reads no total-cost binding.
		// BreakEvenItem computes it as fixed plus variable cost.
		context.addDataSeries(seriesTotalCost, this);

		DataSeries seriesFixedCost = new DataSeries();
		seriesFixedCost.setData(data.getActualItems());
		seriesFixedCost.setDataPath("FixedCost");
		seriesFixedCost.addMemberPathHint("FixedCost", DataSeriesIntent.SERIES_Y);
		seriesFixedCost.addMemberPathHint("Units", DataSeriesIntent.SERIES_X);
		seriesFixedCost.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
		seriesFixedCost.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesFixedCost.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesFixedCost.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesFixedCost.setTitle(seriesNameFixedCost);
		context.addDataSeries(seriesFixedCost, this);
		this.markUsedSourcePath(seriesFixedCost, context, data.getBindingFixedCost(), currentPath);

		DataSeries seriesVariableCost = new DataSeries();
		seriesVariableCost.setData(data.getActualItems());
		seriesVariableCost.setDataPath("VariableCost");
		seriesVariableCost.addMemberPathHint("VariableCost", DataSeriesIntent.SERIES_Y);
		seriesVariableCost.addMemberPathHint("Units", DataSeriesIntent.SERIES_X);
		seriesVariableCost.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
		seriesVariableCost.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesVariableCost.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesVariableCost.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesVariableCost.setTitle(seriesNameVariableCost);
		context.addDataSeries(seriesVariableCost, this);
		this.markUsedSourcePath(seriesVariableCost, context, data.getBindingVariableCost(), currentPath);

		DataSeries seriesMarginalProfit = new DataSeries();
		seriesMarginalProfit.setData(data.getActualItems());
		seriesMarginalProfit.setDataPath("MarginalProfit");
		seriesMarginalProfit.addMemberPathHint("MarginalProfit", DataSeriesIntent.SERIES_Y);
		seriesMarginalProfit.addMemberPathHint("Units", DataSeriesIntent.SERIES_X);
		seriesMarginalProfit.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
		seriesMarginalProfit.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesMarginalProfit.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesMarginalProfit.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesMarginalProfit.setTitle(seriesNameMarginalProfit);
		context.addDataSeries(seriesMarginalProfit, this);
		// Marginal profit is optional, so its source path is marked only when a binding path
		// exists. The hint is attached to seriesAreaProfitSafety.
		if (data.getBindingMarginalProfit().hasPath()) {
		    this.markUsedSourcePath(seriesAreaProfitSafety, context, data.getBindingMarginalProfit(), currentPath);
		}

		// The break-even lines reuse the SalesRevenue and Units member names, so BreakEvenLines
		// items must expose both. The units binding is the one marked here.
		DataSeries seriesBreakEvenLines = new DataSeries();
		seriesBreakEvenLines.setData(data.getBreakEvenLines());
		seriesBreakEvenLines.setDataPath("BreakEvenLines");
		seriesBreakEvenLines.addMemberPathHint("SalesRevenue", DataSeriesIntent.SERIES_Y);
		seriesBreakEvenLines.addMemberPathHint("Units", DataSeriesIntent.SERIES_X);
		seriesBreakEvenLines.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
		seriesBreakEvenLines.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		seriesBreakEvenLines.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);
		seriesBreakEvenLines.setSuggestedMarker(DataSeriesMarker.NONE);
		seriesBreakEvenLines.setTitle(seriesNameBreakEven);
		context.addDataSeries(seriesBreakEvenLines, this);
		this.markUsedSourcePath(seriesBreakEvenLines, context, data.getBindingUnits(), currentPath);
	}

	/**
	 * Wraps the whole list of point lists in a single BreakEvenPoints, so the result always has
	 * exactly one element, even when lists is empty or null.
	 */
	private List__1<BreakEvenPoints> toPointList(List__1<List__1<Point>> lists)
	{
		List__1<BreakEvenPoints> list = new List__1<BreakEvenPoints>(new TypeInfo(BreakEvenPoints.class));
		BreakEvenPoints point = new BreakEvenPoints();
		point.setPoints(lists);

		list.add(point);
		return list;
	}

	/**
	 * Builds a fresh hint with GENERATION_INPUT intent whose path is currentPath, a dot, then the
	 * given hint's path, joined through StringHelper.add, and adds it to ds. Callers pass only
	 * bindings already known to have a path: the four required ones checked in getDataInfo, and
	 * marginal profit behind its hasPath guard.
	 */
	private void markUsedSourcePath(DataSeries ds, DataSeriesAdapterRunContext context, DataSeriesMemberPathHint hint, String currentPath)
	{
		DataSeriesMemberPathHint hint1 = new DataSeriesMemberPathHint();
		hint1.setIntent(DataSeriesIntent.GENERATION_INPUT);
		hint1.setPath(StringHelper.add(StringHelper.add(currentPath, "."), hint.getPath()));
		ds.addMemberPathHint(hint1);
	}

	/**
	 * Returns null when the source has no items, or when, after property analysis, any of the
	 * units, revenue, fixed-cost or variable-cost bindings lacks a path. Otherwise it returns data
	 * with its points generated and its scatter type set to BREAK_EVEN.
	 */
	public BreakEvenDataInfo getDataInfo(DataSeriesAdapterRunContext context)
	{
		BreakEvenDataInfo data = new BreakEvenDataInfo(context);
		if (data.getItemsTotal() == 0)
		{
			return null;
		}

		for (int i = 0; i < data.getItemsTotal(); i++)
		{
			// Property analysis and binding resolution run once, on the first pass, before any
			// item is read. Every later iteration depends on the bindings set here.
			if (i == 0)
			{
				List__1<String> stringProps = toList(data.getAnalyzer().getAllStringProperties());
				List__1<String> numericProps = toList(data.getAnalyzer().getAllNumericProperties());

				data.updateNumericProps(numericProps, null);
				data.updateStringProps(stringProps, null);

				// make sure that our required properties are included
				if (!data.getBindingUnits().hasPath() || !data.getBindingRevenue().hasPath() ||
					!data.getBindingFixedCost().hasPath() || !data.getBindingVariableCost().hasPath())
				{
					return null;
				}
			} 
			
			// Each value is fetched by its binding path, turned into text with toString and parsed
			// with Double.parseDouble. A value whose text is not a number throws
			// NumberFormatException out of getDataInfo, and no data is returned.
			Object item = data.getProvider().getItemAtIndex(i);

			BreakEvenItem itemDetails = new BreakEvenItem();
			itemDetails.setFixedCost(
				Double.parseDouble(
					data.getProvider().getItemValue(item, data.getBindingFixedCost().getPath())
						.toString()));
			itemDetails.setVariableCost(
					Double.parseDouble(
						data.getProvider().getItemValue(item, data.getBindingVariableCost().getPath())
							.toString()));
			itemDetails.setUnits(
					Double.parseDouble(
						data.getProvider().getItemValue(item, data.getBindingUnits().getPath()).toString()));
			itemDetails.setSalesRevenue(
					Double.parseDouble(
						data.getProvider().getItemValue(item, data.getBindingRevenue().getPath())
							.toString()));

			// NaN here means no marginal-profit binding. A bound value whose text parses to NaN or
			// Infinity falls through to the same fallback below.
			double marginalProfit = Double.NaN;
			if (data.getBindingMarginalProfit().hasPath())
			{
				marginalProfit =
					Double.parseDouble(
						data.getProvider().getItemValue(item, data.getBindingMarginalProfit().getPath())
						.toString());
			}
			if (Double.isNaN(marginalProfit) || Double.isInfinite(marginalProfit))
			{
				// Fallback: revenue minus variable cost, without subtracting fixed cost. For
				// example, revenue 500 and variable cost 300 give 200.
				marginalProfit = itemDetails.getSalesRevenue() - itemDetails.getVariableCost();
			}
			itemDetails.setMarginalProfit(marginalProfit);

			// Items are appended in source index order, one per source item.
			data.getOrginalItems().add(itemDetails);

		}

		// Points are generated only after every item is collected. The scatter type is set last,
		// so evaluate sees BREAK_EVEN only on fully built data.
		data.generatePoints();
		data.setScatterType(ScatterType.BREAK_EVEN);
		 return data;
	}
}
