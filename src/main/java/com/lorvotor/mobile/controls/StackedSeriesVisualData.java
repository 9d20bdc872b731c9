/*
 * Holds a stacked series' visual data together with a list of visual data, one entry per fragment
 * series. Viewport scaling, device-pixel scaling and serialization each run the base step first
 * and then repeat it for every fragment in list order.
 */
package com.lorvotor.mobile.controls;

class StackedSeriesVisualData extends SeriesVisualData {
    
    //region _fragmentSeries: XVList<SeriesVisualData>

    /// <summary>
    /// A list of fragment series's visual data.
    /// </summary>
    private SeriesVisualDataList _fragmentSeries;

    //#region    FragmentSeries

    /// <summary>
    /// Sets the list of fragment series' visual data.
    /// </summary>
    public SeriesVisualDataList setFragmentSeries(SeriesVisualDataList value) {
        _fragmentSeries = value;
        return value;
    }

    public SeriesVisualDataList getFragmentSeries() {
        return _fragmentSeries;
    }

    //#endregion// _fragmentSeries

    //#endregion// FragmentSeries
    public StackedSeriesVisualData()
	{
		// The constructor starts the list empty rather than null, so scaleByViewport can read its
		// count directly. The setter still accepts null, which is why the other two methods check
		// for it.
		setFragmentSeries(new SeriesVisualDataList());
	}

    public void scaleByViewport() {
        super.scaleByViewport();
        for (int i = 0; i < getFragmentSeries().getCount(); i++)
        {
            getFragmentSeries().inner[i].scaleByViewport();
        }
    }

    public void serializeExtraProperties(IGStringBuilder stringBuilder) {
        super.serializeExtraProperties(stringBuilder);
        // With no fragments, nothing is added. For two fragments A and B, the calls write a
        // leading comma, then "fragmentSeries: [", then A, a separating comma, B, and finally the
        // closing bracket.
        if (getFragmentSeries() != null && getFragmentSeries().getCount() > 0)
        {
            // Add the serialized fragment series to the string builder.
            stringBuilder.appendLine(",");
            stringBuilder.appendLine("fragmentSeries: [");
            for (int i = 0; i < getFragmentSeries().getCount(); i++)
            {
                // The separator goes before every entry except the first, so no comma follows the
                // last fragment.
                if (i > 0)
                {
                    stringBuilder.appendLine(",");
                }
                stringBuilder.append(getFragmentSeries().inner[i].serialize());
            }
            stringBuilder.appendLine("]");
        }
    }

    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
        super.scaleFromDevicePixels(options);
        if (getFragmentSeries() != null && getFragmentSeries().getCount() > 0)
        {
            for (int i = 0; i < getFragmentSeries().getCount(); i++)
            {
                getFragmentSeries().inner[i].scaleFromDevicePixels(options);
            }
        }
    }
}
