package com.lorvotor.mobile.controls;

/**
* A simple rule that causes a 
* data series added for each numeric property in the given data source.
*/
public class SimpleScatterSeriesRule 
    implements DataSeriesAdapterRule
{
    public SimpleScatterSeriesRule ()
    {
        // set up defaults

        this.setPriority(9);

        // 10000 is both the item count above which no monotonic scan is done and the limit passed
        // to isMonotonic.
        this.setMonotonicCheckAmount(10000);
    }

    private int _priority;
    /**
     * get and set the priority of multiples in the built in rules.
     * These multiples must be applied to all the results from each rule.
     */
    public int setPriority(int value)
    {
        _priority = value;
        return value;
    }

    /**
     * gets priority from rule.
     */
    @Override
    public int getPriority()
    {
        return _priority;
    }

    private int _monotonicCheckAmount;
    /**
     * Above this many items the monotonic check is skipped and a point series is suggested.
     */
    public int setMonotonicCheckAmount(int value)
    {
        _monotonicCheckAmount = value;
        return value;
    }

    public int getMonotonicCheckAmount()
    {
        return _monotonicCheckAmount;
    }

    /**
     * Run rule evaluation.<br>
     * Each new item to create should be added to "context", with "this", representing this rule, as the source of the item.
     */
    @Override
    public void evaluate(DataSeriesAdapterRunContext context)
    {
        // step 1, for each pair of numeric properties, add a scatter series.

        String[] numericProps = context.getAnalyzer().getAllNumericProperties();


        // Without numeric properties, no scatter series is possible.
        if (numericProps.length == 0)
        {
            return;
        }

        context.getCurrentDataSource().getActualCount();

        // A working copy that getXProps and getYProps remove matches from, so each property is
        // paired at most once.
        List__1<String> unassociatedNumericProps = new List__1<String>(new TypeInfo(String.class));

        for (int i = 0; i < numericProps.length; i++)
        {
            unassociatedNumericProps.add(numericProps[i]);
        }

        // pull out the properties named "X"/"XValue" and "Y"/"YValue".

        List__1<String> xProps = getXProps(unassociatedNumericProps);
        List__1<String> yProps = getYProps(unassociatedNumericProps);

        // look for any planned series items

        String[] plannedXSeriesProperties = null;
        String[] plannedYSeriesProperties = null;

        // try to get the properties that have the SeriesX and SeriesY intent applied to them

        plannedXSeriesProperties = context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.SERIES_X.toString());
        plannedYSeriesProperties = context.getAnalyzer().getAllPropertiesWithIntent(DataSeriesIntent.SERIES_Y.toString());

        // if the planned X and Y properties pair up, use only them

        if (plannedXSeriesProperties.length > 0 && plannedYSeriesProperties.length > 0 && plannedXSeriesProperties.length == plannedYSeriesProperties.length)
        {
            xProps.clear();
            yProps.clear();

            unassociatedNumericProps.clear();

            for (int i = 0; i < plannedXSeriesProperties.length; i++)
            {
                xProps.add(plannedXSeriesProperties[i]);
                yProps.add(plannedYSeriesProperties[i]);
            }
        }

        int i;

        // pick the minimum count to associate to pairs

        for (i = 0; i < Math.min(xProps.getCount(), yProps.getCount()); i++)
        {
            String[] thePairProps = new String[2];
            thePairProps[0] = xProps.inner[i];
            thePairProps[1] = yProps.inner[i];

            String theTitleString = null;
            theTitleString = context.getAnalyzer().getTitleString(null, thePairProps);

            this.createScatterSeries(context, xProps.inner[i], yProps.inner[i], theTitleString);
        }

        // the left overs need to be added to the unassociated lists

        for (; i < xProps.getCount(); i++)
        {
            unassociatedNumericProps.add(xProps.inner[i]);
        }

        for (; i < yProps.getCount(); i++)
        {
            unassociatedNumericProps.add(yProps.inner[i]);
        }

        // take all of the unassociated pieces and pair them up automatically

        for (i = 0; i < unassociatedNumericProps.getCount(); i += 2)
        {
            if (i + 1 < unassociatedNumericProps.getCount())
            {
                String[] thePairProps = new String[2];
                thePairProps[0] = unassociatedNumericProps.inner[i];
                thePairProps[1] = unassociatedNumericProps.inner[i + 1];

                String theTitleString = null;
                theTitleString = context.getAnalyzer().getTitleString(null, thePairProps);

                this.createScatterSeries(context, unassociatedNumericProps.inner[i], unassociatedNumericProps.inner[i + 1], theTitleString);
            }
        }
    }

    private List__1<String> getYProps(List__1<String> props)
    {
        List__1<String> retList = new List__1<String>(new TypeInfo(String.class));

        for (int i = 0; i < props.getCount(); i++)
        {
            if (isYProp(props.inner[i]))
            {
                retList.add(props.inner[i]);
                // Removal shifts later items down one place. The decrement makes the same index be
                // checked again.
                props.removeAt(i);
                i--;
            }
        }

        return retList;
    }

    private boolean isYProp(String prop)
    {
        // Comparing the lowercased name matches "Y", "y", "YValue" and "yvalue" alike.
        return StringHelper.areEqual(prop.toLowerCase(), "y") || StringHelper.areEqual(prop.toLowerCase(), "yvalue");
    }

    private List__1<String> getXProps(List__1<String> props)
    {
        List__1<String> retList = new List__1<String>(new TypeInfo(String.class));

        for (int i = 0; i < props.getCount(); i++)
        {
            if (isXProp(props.inner[i]))
            {
                retList.add(props.inner[i]);
                props.removeAt(i);
                i--;
            }
        }

        return retList;
    }

    private boolean isXProp(String prop)
    {
        return StringHelper.areEqual(prop.toLowerCase(), "x") || StringHelper.areEqual(prop.toLowerCase(), "xvalue");
    }

    private void createScatterSeries(DataSeriesAdapterRunContext context, String xProperty, String yProperty, String titleString)
    {
        DataSeries newSeries = new DataSeries();

        // Name is "x_y", e.g. "Time" and "Speed" give "Time_Speed". The fallback title would be
        // "Time - Speed" before camel-case expansion.
        newSeries.setName(StringHelper.add(StringHelper.add(xProperty, "_"), yProperty));

        if (titleString != null)
        {
            newSeries.setTitle(titleString);
        }
        else
        {
            // make up a title

            newSeries.setTitle(StringHelper.add(StringHelper.add(xProperty, " - "), yProperty));

            newSeries.setTitle(context.getAnalyzer().expandCamelCasedWords(newSeries.getTitle()));
        }

        DataSeriesMemberPathHint xPropSeriesHint = new DataSeriesMemberPathHint();

        xPropSeriesHint.setIntent(DataSeriesIntent.SERIES_X);

        xPropSeriesHint.setPath(xProperty);

        DataSeriesMemberPathHint yPropSeriesHint = new DataSeriesMemberPathHint();

        yPropSeriesHint.setIntent(DataSeriesIntent.SERIES_Y);

        yPropSeriesHint.setPath(yProperty);

        newSeries.addMemberPathHint(xPropSeriesHint);
        newSeries.addMemberPathHint(yPropSeriesHint);

        // suggest a line series when the x values are monotonic, otherwise a point series

        IDataSourceLocalDataProvider dataProvider = context.getCurrentDataSource();

        // Large sets skip the scan and always get points. With 10001 items and the default amount,
        // the result is SCATTER_POINT.
        if (dataProvider.getActualCount() > getMonotonicCheckAmount())
        {
            newSeries.setSuggestedSeries(DataSeriesType.SCATTER_POINT);
        }
        else
        {
            if (context.getAnalyzer().isMonotonic(dataProvider, xProperty, getMonotonicCheckAmount()))
            {
                newSeries.setSuggestedSeries(DataSeriesType.SCATTER_LINE);
            }
            else
            {
                newSeries.setSuggestedSeries(DataSeriesType.SCATTER_POINT);
            }
        }

        newSeries.setSuggestedPrimaryAxis(DataSeriesAxisType.LINEAR);
        newSeries.setSuggestedSecondaryAxis(DataSeriesAxisType.LINEAR);

        context.addDataSeries(newSeries, this);
    }

    @Override
    public String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext context)
    {
        return null;
    }

    @Override
    public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context)
    {
        // getPrimaryAxisLabelsString always returns null here, so this returns null as well.
        String returnVal = this.getPrimaryAxisLabelsString(context);

        if (returnVal == null)
        {
            return null;
        }

        String[] returnStringArray = new String[1];
        returnStringArray[0] = returnVal;

        return returnStringArray;
    }

    @Override
    public String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext context)
    {
        return null;
    }
}
