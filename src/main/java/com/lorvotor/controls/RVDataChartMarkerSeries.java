/*
 * Gives series that draw point markers their marker settings. Each setter casts getSeriesElement()
 * to IgaMarkerSeries and forwards the value, so a subclass must return a marker series there;
 * RVDataChartLineSeries returns its IgaLineSeries. Colors are wrapped in a new solid brush on each
 * call.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaMarkerSeries;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.MarkerType;

public class RVDataChartMarkerSeries extends RVDataChartSeries
{
    public RVDataChartMarkerSeries()
    {
    }

    /**
     * The int color goes into the brush unchanged, with no conversion through NativeColorUtility.
     */
    public void setMarkerBrush(int color)
    {
        ((IgaMarkerSeries)getSeriesElement()).setMarkerBrush(new IgaSolidColorBrush(color));
    }

    public void setMarkerOutline(int color)
    {
        ((IgaMarkerSeries)getSeriesElement()).setMarkerOutline(new IgaSolidColorBrush(color));
    }

    public void setMarkerThickness(double thickness)
    {
        ((IgaMarkerSeries)getSeriesElement()).setMarkerThickness(thickness);
    }

    /**
     * Maps each shape to the native marker type of the same name; a null shape throws
     * NullPointerException at the switch.
     */
    public void setMarkerType(RVDataChartMarkerShape shape)
    {
        IgaMarkerSeries seriesElement = (IgaMarkerSeries)getSeriesElement();
        switch (shape) {
            case NONE:
                seriesElement.setMarkerType(MarkerType.NONE);
                break;
            case HIDDEN:
                seriesElement.setMarkerType(MarkerType.HIDDEN);
                break;
            case CIRCLE:
            // LINE has no case of its own and falls through, so it renders exactly as CIRCLE.
            case LINE:
                seriesElement.setMarkerType(MarkerType.CIRCLE);
                break;
            case SQUARE:
                seriesElement.setMarkerType(MarkerType.SQUARE);
                break;
            case TRIANGLE:
                seriesElement.setMarkerType(MarkerType.TRIANGLE);
                break;
            case DIAMOND:
                seriesElement.setMarkerType(MarkerType.DIAMOND);
                break;
            case PYRAMID:
                seriesElement.setMarkerType(MarkerType.PYRAMID);
                break;
            case PENTAGON:
                seriesElement.setMarkerType(MarkerType.PENTAGON);
                break;
            case HEXAGON:
                seriesElement.setMarkerType(MarkerType.HEXAGON);
                break;
            case TETRAGRAM:
                seriesElement.setMarkerType(MarkerType.TETRAGRAM);
                break;
            case PENTAGRAM:
                seriesElement.setMarkerType(MarkerType.PENTAGRAM);
                break;
            case HEXAGRAM:
                seriesElement.setMarkerType(MarkerType.HEXAGRAM);
                break;
        }
    }
}
