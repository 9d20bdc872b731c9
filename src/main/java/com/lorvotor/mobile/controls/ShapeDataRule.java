package com.lorvotor.mobile.controls;

public class ShapeDataRule extends ScatterDataRule
{
	public ShapeDataRule()
	{
		// This is the base priority, which the fitness-based adjustment scales.
		setPriority(20);
	}

	/**
	 Build a data series for the shape data info.
	 @param context Data series adapter run context
	 @param info Shape data info computed by this rule type
	 */
	@Override
	public void addDataSeries(DataSeriesAdapterRunContext context, ShapeDataInfo info)
	{

		DataSeries ds = new DataSeries();

		if (info.getAdjustPrioritiesBasedOnFitness())
		{
			// The base priority is scaled by fitness and rounded. For example, priority 20 with
			// fitness 0.75 gives 15. Math.round returns a long, so the result is cast to int. When
			// the flag is off, the series keeps whatever priority DataSeries starts with.
			ds.setPriority((int)(Math.round((double)(info.getPriority()) * info.getFitness())));
		}

		// The provider is fetched once. Only the polygon fill checks use it.
		IDataSourceLocalDataProvider provider = context.getCurrentDataSource();

		// Tag each dimension enabled with a member path

		if (info.getBindingX().hasPath())
		{
			// Hints are added in a fixed order: X, Y, value, radius, label, shapes, then fill
			// last.
			ds.addMemberPathHint(info.getBindingX());
		}
		if (info.getBindingY().hasPath())
		{
			ds.addMemberPathHint(info.getBindingY());
		}
		if (info.getBindingValue().hasPath())
		{
			ds.addMemberPathHint(info.getBindingValue());
		}
		if (info.getBindingRadius().hasPath())
		{
			ds.addMemberPathHint(info.getBindingRadius());
		}
		if (info.getBindingLabel().hasPath())
		{
			ds.addMemberPathHint(info.getBindingLabel());
		}
		if (info.getBindingShapes().hasPath())
		{
			ds.addMemberPathHint(info.getBindingShapes());
		}

		// Suggest a series type

		if (info.getScatterType() == ScatterType.UNKNOWN)
		{

			// unable to determine what kind of scatter this is

			ds.setSuggestedSeries(DataSeriesType.UNKNOWN);

		}
		else if (info.getScatterType() == ScatterType.POINT)
		{

			// what amount of data do we have?

			if (info.getPointsTotal() <= getSmallDataSourceThreshold())
			{

				// small data source - use functional relationships
				// between the points if possible

				if (info.getBindingRadius().hasPath())
				{

					// has bubble size mapping

					ds.setSuggestedSeries(DataSeriesType.SCATTER_BUBBLE);
					// In every branch the geographic type overwrites the scatter type set just
					// before it when the data may be geographic.
					if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_BUBBLE);
					ds.setTitle(resolveTitle(context, info.getBindingRadius().getPath()));

				}
				else if (info.getBindingFill().hasPath())
				{

					// has fill color mapping

					ds.setSuggestedSeries(DataSeriesType.SCATTER_AREA);
					if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER_AREA);
					ds.setTitle(resolveTitle(context, info.getBindingFill().getPath()));

				}
				else if (info.getBindingValue().hasPath())
				{

					// has value mapping; draw a contour plot

					ds.setSuggestedSeries(DataSeriesType.SCATTER_CONTOUR);
					if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_CONTOUR);
					ds.setTitle(resolveTitle(context, info.getBindingValue().getPath()));

				}
				else
				{
					// Either axis being monotonic is enough to pick a line. Because &&
					// short-circuits, the analyzer is only asked when the item total is within the
					// monotonic check amount.
					if (info.getItemsTotal() <= getMonotonicCheckAmount() && (info.getAnalyzer().isMonotonic(info.getProvider(), info.getBindingX().getPath(), getMonotonicCheckAmount()) ||
						info.getAnalyzer().isMonotonic(info.getProvider(), info.getBindingY().getPath(), getMonotonicCheckAmount())))
					{

						// x or y values are monotonic; draw a line

						ds.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
						if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_POLYLINE);

					}
					else
					{

						// no bubble sizes, colors, etc. -- traditional scatter point view

						ds.setSuggestedSeries(DataSeriesType.SCATTER_POINT);
						if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER);

					}

					ds.setTitle(resolveCombinedTitle(context, info.getBindingX().getPath(), info.getBindingY().getPath()));
				}

			}
			else if (info.getPointsTotal() <= getHugeDataSourceThreshold())
			{

				// medium data source

				if (info.getBindingFill().hasPath())
				{

					// has fill color mapping

					ds.setSuggestedSeries(DataSeriesType.SCATTER_AREA);
					if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_SCATTER_AREA);
					ds.setTitle(resolveTitle(context, info.getBindingFill().getPath()));

				}
				else if (info.getBindingValue().hasPath())
				{

					// has value mapping; draw a contour plot

					ds.setSuggestedSeries(DataSeriesType.SCATTER_CONTOUR);
					if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_CONTOUR);
					ds.setTitle(resolveTitle(context, info.getBindingValue().getPath()));

				}
				else
				{

					// big jumble of points

					ds.setSuggestedSeries(DataSeriesType.SCATTER_HIGH_DENSITY);
					if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_HIGH_DENSITY);
					ds.setTitle(resolveCombinedTitle(context, info.getBindingX().getPath(), info.getBindingY().getPath()));

				}

			}
			else
			{

				// huge data source -- use high density rendering

				ds.setSuggestedSeries(DataSeriesType.SCATTER_HIGH_DENSITY);
				if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_HIGH_DENSITY);
				ds.setTitle(resolveCombinedTitle(context, info.getBindingX().getPath(), info.getBindingY().getPath()));

			}

		}
		else if (info.getScatterType() == ScatterType.POLYLINE)
		{

			// polyline
			ds.setSuggestedSeries(DataSeriesType.SCATTER_POLYLINE);
			if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_POLYLINE);

		}
		else if (info.getScatterType() == ScatterType.POLYGON)
		{

			// polygon
			ds.setSuggestedSeries(DataSeriesType.SCATTER_POLYGON);
			if (info.getPossiblyGeo()) ds.setSuggestedSeries(DataSeriesType.GEOGRAPHIC_POLYGON);

			// A logarithmic scale is only suggested for a polygon fill that passes
			// isBadFillCandidate. Otherwise a replacement candidate is looked for.
			if (info.getBindingFill().hasPath() && !isBadFillCandidate(context, provider, info, info.getBindingFill().getPath()))
			{
				if (info.getBindingFill().hasPath()) info.getBindingFill().setLogarithmicSuggested(context.getAnalyzer().shouldUseLogarithmicScale(provider, info.getBindingFill().getPath()));
			}
			else
			{

				// no usable fill member; pick another fill candidate if possible

				updateFillCandidate(context, provider, info);

			}

		}

		// fill color

		if (info.getBindingFill().hasPath())
		{
			// The fill hint is added after the type switch, so a fill path chosen by
			// updateFillCandidate in the polygon branch is tagged as well.
			ds.addMemberPathHint(info.getBindingFill());
		}

		// suggest axes

		ds.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
		ds.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);

		// expand data series title

		ds.setTitle(context.getAnalyzer().expandCamelCasedWords(ds.getTitle()));

		// add series created by this rule

		context.addDataSeries(ds, this);

	}
}
