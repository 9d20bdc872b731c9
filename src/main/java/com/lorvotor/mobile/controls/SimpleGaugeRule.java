/*
 * Suggests a radial gauge series for each numeric property, or for each property hinted as a
 * primary series value when any exist, but only when the current data source holds exactly one
 * record. Each series carries one value hint, uses the property's non-null value as its data and,
 * when the context allows it, gets a priority raised by fitness. No axis label or additional value
 * paths are offered.
 */
package com.lorvotor.mobile.controls;

public class SimpleGaugeRule implements DataSeriesAdapterRule
{
    public SimpleGaugeRule()
    {
        // default to 10 for priority
        this.setPriority(10);
    }

    private int _priority;

    public int setPriority(int value)
    {
        _priority = value;
        return value;
    }

    public int getPriority()
    {
        return _priority;
    }

    @Override
    public String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext context)
    {
        return null;
    }

    @Override
    public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context)
    {
        return null;
    }

    @Override
    public String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext context)
    {
        return null;
    }

    @Override
    public void evaluate(DataSeriesAdapterRunContext context)
    {
        // On a single-record source the factor becomes 1.2, and 1.44 when there is also only one
        // property, so a base priority of 10 becomes round(10 * 1.44) = 14.
        double priorityAdjustmentFactor = 1.0;

        String[] properties = context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.PRIMARY_SERIES_VALUE.toString());
        // An empty hint result is treated like no hint, so the numeric properties are used
        // instead.
        if (properties.length <= 0)
            properties = null;


        if (properties == null)
        {
            // get all the numeric props
            properties = context.getAnalyzer().getAllNumericProperties();
        }

        if (properties == null || properties.length == 0)
        {
            return;
        }

        // ADD A GOODNESS OF FIT ADJUSTMENT
        int len = context.getCurrentDataSource().getActualCount();
        if (context.getAdjustPrioritiesBasedOnFitness())
        {
            if (len == 1)
            {
                priorityAdjustmentFactor *= 1.20;
            }
        }

        // ADD A GOODNESS OF FIT ADJUSTMENT
        if (context.getAdjustPrioritiesBasedOnFitness())
        {
            if (len == 1 && properties.length == 1)
            {
                priorityAdjustmentFactor *= 1.20;
            }
        }

        // we got at least one value
        for (int i = 0; i < properties.length && len == 1; i++)
        {
            String name = properties[i];

            String [] benchmarkProps = new String[] { name };
            String title = context.getAnalyzer().getTitleString(null, benchmarkProps);

            DataSeries series = new DataSeries();

            // set the value hint
            DataSeriesMemberPathHint hint = new DataSeriesMemberPathHint();
            hint.setIntent(DataSeriesIntent.PRIMARY_SERIES_VALUE);
            hint.setPath(properties[i]);
            series.addMemberPathHint(hint);

            // set the suggested rendering type
            series.setSuggestedSeries(DataSeriesType.RADIAL_GAUGE);
            fallbackTypeIfUnsupported(series, context);

            // the axis types are not applicable
            series.setSuggestedPrimaryAxis(DataSeriesAxisType.NOT_APPLICABLE);
            series.setSuggestedSecondaryAxis(DataSeriesAxisType.NOT_APPLICABLE);

            // set the name
            series.setName(properties[i]);

            // set the title
            if (title != null)
            {
                series.setTitle(title);
            }
            else
            {
                series.setTitle(properties[i]);
                series.setTitle(context.getAnalyzer().expandCamelCasedWords(series.getTitle()));
            }

            // set the raw data for the series
            Object rawData = context.getAnalyzer().getNonNullPropertyValue(properties[i]);

            series.setData(rawData);

            // set the priority
            if (context.getAdjustPrioritiesBasedOnFitness())
            {
                series.setPriority((int)Math.round(this.getPriority() * priorityAdjustmentFactor));
            }

            context.addDataSeries(series, this);
        }
    }

    private void fallbackTypeIfUnsupported(DataSeries series, DataSeriesAdapterRunContext context)
    {
        // When the context rejects the suggested type, radial gauge is tried and then linear
        // gauge.
        if (!context.hasValidType(series))
        {
            series.setSuggestedSeries(DataSeriesType.RADIAL_GAUGE);

            if (!context.hasValidType(series))
            {
                series.setSuggestedSeries(DataSeriesType.LINEAR_GAUGE);

                context.hasValidType(series);
            }
        }
    }
}
