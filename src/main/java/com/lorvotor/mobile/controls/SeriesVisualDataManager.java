/*
 * Implements ISeriesVisualDataManager by building SeriesVisualData containers for a series and
 * filling them from rendered elements. exportVisualData, exportStackedVisualData and
 * createFragmentVisualData create a container holding the viewport, type and name. The export
 * methods for paths, polygons, polylines, rectangles and trendlines wrap each element with its
 * name and tags and append it to the shape list. Marker methods turn marker position, size,
 * brushes and template into MarkerVisualData, and the tooltip and callout methods append to their
 * own lists. Parameters typed Object are cast to SeriesVisualData, so callers must pass containers
 * made by these factory methods.
 */
package com.lorvotor.mobile.controls;

/**
 * The implementation class of the ISeriesVisualDataManager interface. 
 */
class SeriesVisualDataManager implements ISeriesVisualDataManager
{
    /**
     * Holds the state that the anonymous marker callback shares with the method that creates it;
     * markerData is overwritten for each marker.
     */
    class ExportMarkerClosure
    {
        public MarkerSeries series;
        public SeriesVisualData seriesData;
        public Object markerData;
    }


    /**
     * compound must be a StackedSeriesVisualData; the fragment is appended to its fragment list.
     */
    public void addSubSeriesVisualData(Object compound, Object fragment)
    {
        StackedSeriesVisualData cFrag = (StackedSeriesVisualData)compound;
        SeriesVisualData fFrag = (SeriesVisualData)fragment;
        cFrag.getFragmentSeries().add(fFrag);
    }

    /**
     * Appends fragment's shape and marker objects themselves to series, so both containers then
     * hold the same objects. Only shapes, markers, the pixel array reference and the pixel width
     * carry over; tooltips, callouts and pixel height stay as they were on series.
     */
    public void copyVisualData(Object series, Object fragment)
    {
        SeriesVisualData s = (SeriesVisualData)series;
        SeriesVisualData f = (SeriesVisualData)fragment;

        IEnumerator__1<PrimitiveVisualData> enumShapes = f.getShapes().getEnumerator();
        for (; enumShapes.moveNext(); )
        {
            PrimitiveVisualData shape = enumShapes.getCurrent();
            s.getShapes().add(shape);
        }

        IEnumerator__1<MarkerVisualData> enumMarkerShapes = f.getMarkerShapes().getEnumerator();
        for (; enumMarkerShapes.moveNext(); )
        {
            MarkerVisualData shape = enumMarkerShapes.getCurrent();
            s.getMarkerShapes().add(shape);
        }

        s.setPixels(f.getPixels());
        s.setPixelWidth(f.getPixelWidth());
    }

    /**
     * Gives the fragment the viewport, type and name it is handed, with no change to the type
     * name; opacity keeps its default of 0.
     */
    public Object createFragmentVisualData(Series parentSeries, Rect subsetViewport, String subsetType, String subsetName)
    {
        SeriesVisualData subSeries = new SeriesVisualData();
        subSeries.setViewport(RectData.fromRect(subsetViewport));
        subSeries.setType(subsetType);
        subSeries.setName(subsetName);

        return subSeries;
    }

    public void exportMarkerVisualData(MarkerSeries series, Object seriesData)
    {
        final ExportMarkerClosure closureObj = new ExportMarkerClosure();
        closureObj.series = series;
        closureObj.seriesData = (SeriesVisualData)seriesData;
        // Runs the callback once per marker. Each marker is converted using the series' cached
        // marker template and appended, in visit order, to the marker list.
        closureObj.series.getMarkerView().doToAllMarkers(new Action__1<Marker>()
                                                         {
                                                             public void invoke(Marker marker)
                                                             {
                                                                 closureObj.markerData = getMarkerVisualData(closureObj.series, marker, closureObj.series.cachedActualMarkerTemplate);

                                                                 closureObj.seriesData.getMarkerShapes().add((MarkerVisualData)Caster.dynamicCast(closureObj.markerData, MarkerVisualData.class));
                                                             }
                                                         }
                                                        );
    }

    /**
     * Treats the canvas position as the marker's centre. Example: left 50, top 30, width 10,
     * height 6 gives bounds (45, 27, 10, 6).
     */
    public Object getMarkerVisualData(Series parentSeries, Marker marker, DataTemplate markerTemplate)
    {
        MarkerVisualData markerData = new MarkerVisualData();
        PrimitiveAppearanceData markerAppearance = new PrimitiveAppearanceData();
        markerData.setX(marker.getCanvasLeft());
        markerData.setY(marker.getCanvasTop());
        markerData.setBounds(new RectData(marker.getCanvasLeft() - marker.getActualWidth() / 2, marker.getCanvasTop() - marker.getActualHeight() / 2, marker.getActualWidth(), marker.getActualHeight()));

        // Defaults fill and stroke to colours with alpha 0, meaning fully transparent; these stay
        // in place unless the content branch below replaces them.
        markerAppearance.setFill(ColorData.fromColor(Color.fromArgb((byte)0, (byte)0, (byte)0, (byte)0)));
        markerAppearance.setStroke(ColorData.fromColor(Color.fromArgb((byte)0, (byte)0, (byte)0, (byte)0)));
        // -1 means no data item was linked to the marker.
        markerData.setIndex(-1);
        markerData.setContentTemplate(marker.getContentTemplate());
        if (marker.getContent() != null)
        {
            // Brushes, extended brushes, stroke thickness and the item index are taken only for
            // visible markers whose content is a DataContext.
            if (Caster.dynamicCast(marker.getContent(), DataContext.class) != null && marker.getVisibility() == Visibility.VISIBLE)
            {
                DataContext dContext = (DataContext)marker.getContent();
                markerAppearance.setFill(AppearanceHelper.fromBrush(dContext.getActualItemBrush()));
                markerAppearance.setFillExtended(AppearanceHelper.fromBrushExtended(dContext.getActualItemBrush()));
                markerAppearance.setStroke(AppearanceHelper.fromBrush(dContext.getOutline()));
                markerAppearance.setStrokeExtended(AppearanceHelper.fromBrushExtended(dContext.getOutline()));
                markerAppearance.setStrokeThickness(parentSeries.getActualMarkerThickness());
                if (dContext.getItem() != null)
                    markerData.setIndex(parentSeries.getFastItemsSource().indexOf(dContext.getItem()));
            }
        }

        markerAppearance.setIsVisible(marker.getVisibility() == Visibility.VISIBLE);
        markerData.setIsVisible(marker.getVisibility() == Visibility.VISIBLE ? true : false);
        markerData.setMarkerAppearance(markerAppearance);
        // The marker type comes from the template argument, not from the marker's own content
        // template.
        markerData.setMarkerType(getMarkerType(parentSeries, markerTemplate));

        return markerData;
    }

    /**
     * Compares contentTemplate by reference against each built-in template of the series viewer,
     * in a fixed order. Any template that is not one of those yields "None".
     */
    public String getMarkerType(Series series, DataTemplate contentTemplate)
    {
        String mType = "None";
        if (contentTemplate == series.getSeriesViewer().getCircleMarkerTemplate())
            mType = "Circle";
        else if (contentTemplate == series.getSeriesViewer().getDiamondMarkerTemplate())
            mType = "Diamond";
        else if (contentTemplate == series.getSeriesViewer().getHexagonMarkerTemplate())
            mType = "Hexagon";
        else if (contentTemplate == series.getSeriesViewer().getHexagramMarkerTemplate())
            mType = "Hexagram";
        else if (contentTemplate == series.getSeriesViewer().getPentagonMarkerTemplate())
            mType = "Pentagon";
        else if (contentTemplate == series.getSeriesViewer().getPentagramMarkerTemplate())
            mType = "Pentagram";
        else if (contentTemplate == series.getSeriesViewer().getPyramidMarkerTemplate())
            mType = "Pyramid";
        else if (contentTemplate == series.getSeriesViewer().getSquareMarkerTemplate())
            mType = "Square";
        else if (contentTemplate == series.getSeriesViewer().getTetragramMarkerTemplate())
            mType = "Tetragram";
        else if (contentTemplate == series.getSeriesViewer().getTriangleMarkerTemplate())
            mType = "Triangle";

        return mType;
    }

    /**
     * Works like getMarkerVisualData, with these differences: the brushes are read whatever the
     * visibility, no extended brushes or stroke thickness are set, the shape type comes from the
     * control's own content template, and the result is appended directly to the series' marker
     * list.
     */
    public void exportMarkerVisualDataFromMarker(Series series, Object seriesData, ContentControl markerContent)
    {
        SeriesVisualData seriesVisualData = (SeriesVisualData)seriesData;
        MarkerVisualData markerData = new MarkerVisualData();
        PrimitiveAppearanceData markerAppearance = new PrimitiveAppearanceData();
        markerData.setX(markerContent.getCanvasLeft());
        markerData.setY(markerContent.getCanvasTop());
        // Bounds are centred on the canvas position, as in getMarkerVisualData.
        markerData.setBounds(new RectData(markerContent.getCanvasLeft() - markerContent.getActualWidth() / 2, markerContent.getCanvasTop() - markerContent.getActualHeight() / 2, markerContent.getActualWidth(), markerContent.getActualHeight()));

        markerData.setIndex(-1);
        markerData.setContentTemplate(markerContent.getContentTemplate());
        if (Caster.dynamicCast(markerContent.getContent(), DataContext.class) != null)
        {
            DataContext dContext = (DataContext)markerContent.getContent();
            markerAppearance.setFill(AppearanceHelper.fromBrush(dContext.getActualItemBrush()));
            markerAppearance.setStroke(AppearanceHelper.fromBrush(dContext.getOutline()));
        }

        markerData.setIsVisible(markerContent.getVisibility() == Visibility.VISIBLE);
        markerData.setMarkerAppearance(markerAppearance);

        if (markerContent.getContentTemplate() == series.getSeriesViewer().getCircleMarkerTemplate())
            markerData.setMarkerType("Circle");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getDiamondMarkerTemplate())
            markerData.setMarkerType("Diamond");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getHexagonMarkerTemplate())
            markerData.setMarkerType("Hexagon");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getHexagramMarkerTemplate())
            markerData.setMarkerType("Hexagram");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getPentagonMarkerTemplate())
            markerData.setMarkerType("Pentagon");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getPentagramMarkerTemplate())
            markerData.setMarkerType("Pentagram");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getPyramidMarkerTemplate())
            markerData.setMarkerType("Pyramid");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getSquareMarkerTemplate())
            markerData.setMarkerType("Square");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getTetragramMarkerTemplate())
            markerData.setMarkerType("Tetragram");
        else if (markerContent.getContentTemplate() == series.getSeriesViewer().getTriangleMarkerTemplate())
            markerData.setMarkerType("Triangle");
        else
            markerData.setMarkerType("None");

        seriesVisualData.getMarkerShapes().add(markerData);
    }

    /**
     * Tags are added in array order, and a null tag array adds none; the same pattern holds for
     * the polygon, polyline and rectangle exporters below.
     */
    public void exportPathData(Object seriesData, Path pathElement, String name, String[] tags)
    {
        SeriesVisualData series = (SeriesVisualData)seriesData;
        PathVisualData path = new PathVisualData(name, pathElement);
        if (tags != null)
        {
            for (int i = 0; i < tags.length; i++)
            {
                path.getTags().add(tags[i]);
            }
        }

        series.getShapes().add(path);
    }

    public void exportPolygonData(Object seriesData, Polygon polygonElement, String name, String[] tags)
    {
        SeriesVisualData series = (SeriesVisualData)seriesData;
        PolygonVisualData polygon = new PolygonVisualData(name, polygonElement);
        if (tags != null)
        {
            for (int i = 0; i < tags.length; i++)
            {
                polygon.getTags().add(tags[i]);
            }
        }

        series.getShapes().add(polygon);
    }

    public void exportPolylineData(Object seriesData, Polyline polylineElement, String name, String[] tags)
    {
        SeriesVisualData series = (SeriesVisualData)seriesData;
        PolyLineVisualData polyline = new PolyLineVisualData(name, polylineElement);
        if (tags != null)
        {
            for (int i = 0; i < tags.length; i++)
            {
                polyline.getTags().add(tags[i]);
            }
        }

        series.getShapes().add(polyline);
    }

    public void exportRectangleData(Object seriesData, Rectangle rectangleElement, String name, String[] tags)
    {
        SeriesVisualData series = (SeriesVisualData)seriesData;
        RectangleVisualData rectangle = new RectangleVisualData(name, rectangleElement);
        if (tags != null)
        {
            for (int i = 0; i < tags.length; i++)
            {
                rectangle.getTags().add(tags[i]);
            }
        }

        series.getShapes().add(rectangle);
    }

    /**
     * Uses the raw class simple name, without stripping the text that sanitizeTypeName removes,
     * and leaves opacity at its default of 0.
     */
    public Object exportStackedVisualData(Series series, Rect viewport)
    {
        StackedSeriesVisualData visualData = new StackedSeriesVisualData();
        visualData.setViewport(RectData.fromRect(viewport));
        visualData.setType(series.getClass().getSimpleName());
        visualData.setName(series.getName());

        return visualData;
    }

    /**
     * The trendline always gets the name "trendLine" and the single tag "Trend", so consumers can
     * tell it apart from ordinary polylines.
     */
    public void exportTrendlineData(Series series, Object seriesData, Polyline trendlineElement)
    {
        SeriesVisualData realData = (SeriesVisualData)seriesData;
        PolyLineVisualData polyline = new PolyLineVisualData("trendLine", trendlineElement);
        polyline.getTags().add("Trend");
        realData.getShapes().add(polyline);
    }

    /**
     * Example: a series class named AreaSeriesImplementation is exported with type "AreaSeries".
     */
    public Object exportVisualData(Series series, Rect viewport)
    {
        SeriesVisualData visualData = new SeriesVisualData();
        visualData.setViewport(RectData.fromRect(viewport));
        visualData.setType(sanitizeTypeName(series.getClass().getSimpleName()));
        visualData.setName(series.getName());
        visualData.setOpacity(series.getOpacity());

        return visualData;
    }

    /**
     * Stores the array by reference, together with both dimensions.
     */
    public void exportSeriesPixelsData(Object seriesData, int[] pixels, int width, int height)
    {
        SeriesVisualData visualData = (SeriesVisualData)seriesData;
        visualData.setPixels(pixels);
        visualData.setPixelWidth(width);
        visualData.setPixelHeight(height);
    }

    private String sanitizeTypeName(String str)
    {
        // Removes every occurrence, not just a suffix, so "ImplementationXImplementation" becomes
        // "X".
        return str.replace("Implementation", "");
    }

    public void addPointerTooltipData(Object seriesData, Object visualData, double left, double top, List__1<String> categoryNames)
    {
        // A null tooltip is ignored with no error, which lets callers pass the result of a tooltip
        // export that produced nothing.
        if (visualData == null)
                return;

        SeriesVisualData series = (SeriesVisualData)seriesData;
        PointerTooltipVisualData tooltipData = (PointerTooltipVisualData)visualData;
        tooltipData.setOffsetX(left);
        tooltipData.setOffsetY(top);
        tooltipData.setCategoryNames(categoryNames);

        series.getPointerTooltips().add(tooltipData);
    }

    /**
     * Adds the tooltip like addPointerTooltipData, with the data legend it shows instead of
     * category names.
     */
    public void addPointerTooltipWithDataLegend(Object seriesData, Object visualData, double left, double top, DataLegendVisualData legendData)
    {
        // Same null guard as addPointerTooltipData.
        if (visualData == null)
                return;

        PointerTooltipVisualData tooltipData = (PointerTooltipVisualData)visualData;
        tooltipData.setOffsetX(left);
        tooltipData.setOffsetY(top);
        tooltipData.setDataLegend(legendData);

        ((SeriesVisualData)seriesData).getPointerTooltips().add(tooltipData);
    }

    /**
     * Builds the tooltip from its three shapes and viewport. The result is meant for
     * addPointerTooltipData or addPointerTooltipWithDataLegend, which set the offsets and append
     * it.
     */
    public Object exportPointerTooltipData(Polygon fillShapeElement, Polyline outlineShapeElement, Rectangle boxShapeElement, Rect viewport)
    {
        PointerTooltipVisualData visualData = new PointerTooltipVisualData();
        visualData.setPointerFillShape(new PolygonVisualData("fillShape", fillShapeElement));
        visualData.setPointerOutlineShape(new PolyLineVisualData("outlineShape", outlineShapeElement));
        visualData.setBoxShape(new RectangleVisualData("boxShape", boxShapeElement));
        visualData.setViewport(RectData.fromRect(viewport));
        return visualData;
    }

    /**
     * Builds a callout from a background rectangle, a text block rendered with the given font, and
     * a leader line. The series must still have a non-null callout list, which the
     * SeriesVisualData constructor provides.
     */
    public void exportCalloutData(double left, double top, double calloutWidth, double calloutHeight, Object series, Rectangle backgroundElement, TextBlock textElement, FontInfo font, Line lineElement, String name, String[] tags)
    {
        CalloutVisualData calloutData = new CalloutVisualData();
        calloutData.setLeft(left);
        calloutData.setTop(top);
        // The callout's width and height are stored as its left and top margins.
        calloutData.setMarginLeft(calloutWidth);
        calloutData.setMarginTop(calloutHeight);
        calloutData.setBackground(new RectangleVisualData("calloutBackground", backgroundElement));
        calloutData.setText(AppearanceHelper.fromTextElement(textElement, font));
        calloutData.setLine(new LineVisualData("calloutLeaderLine", lineElement));

        ((SeriesVisualData)series).getCalloutShapes().add(calloutData);
    }
}
