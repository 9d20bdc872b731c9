/*
 * Builds a ChartVisualData snapshot of a XamDataChart. Each axis and then each series exports its
 * own visual data into the snapshot, and the chart name and the device DIP scaling ratio are
 * recorded. Two private helpers then add the title and subtitle data and the view geometry, and
 * both read the chart's SeriesViewerView. The subtitle's layout depends on the title height worked
 * out just before it.
 */
package com.lorvotor.mobile.controls;

class DataChartVisualDataManager implements IDataChartVisualDataManager 
{
    // <summary>
    // Exports the visual data from a chart.
    // </summary>
    // <param name="chart">The chart from which to export visual data</param>
    public Object exportVisualData(XamDataChart chart)
    {
        ChartVisualData data = new ChartVisualData();
    
        // Axes are walked by index up to getCount over the inner array, so the exported list keeps
        // the chart's axis order; series below are handled the same way.
        for (int i = 0; i < chart.getAxes().getCount(); i++)
        {
            AxisVisualData axisData = chart.getAxes().inner[i].exportVisualData();            
            data.getAxes().add(axisData);           
        }                
        for (int i = 0; i < chart.getSeries().getCount(); i++)
        {
            SeriesVisualData seriesData = chart.getSeries().inner[i].exportVisualData();
            data.getSeries().add(seriesData);            
        }
    
        data.setName(chart.getName());
        data.setDipScalingRatio(DeviceUtils.getDIPScalingRatio());
    
        // Title data is filled before view data, and each helper writes its own properties on the
        // same snapshot.
        exportChartTitleData(chart, data);
        exportChartViewData(chart, data);    
        return data;
    }
    
    
    // <summary>
    // Exports the chart view data
    // </summary>
    // <param name="chart">The chart</param>
    // <param name="data">The data to which to add chart view data</param>
    private void exportChartViewData(XamDataChart chart, ChartVisualData data)
    {
        SeriesViewerView view = chart.getView();
    
        data.setWidth(view.getContainerWidth());
        data.setHeight(view.getContainerHeight());
    
        data.setContentArea(RectData.fromRect(view.getContentArea()));
    
        // The central area is the container minus the view's actual margins, with its top fixed at
        // 0. With a 400-wide container and left and right margins of 10 and 20, it starts at x 10
        // and is 370 wide.
        data.setCentralArea(new RectData(
            view.getActualLeftMargin(),
            0,
            view.getContainerWidth() - (view.getActualLeftMargin() + view.getActualRightMargin()),
            view.getContainerHeight() - (view.getActualTopMargin() + view.getActualBottomMargin())));
    
        // The plot area is the chart's viewport rectangle, converted directly.
        data.setPlotArea(RectData.fromRect(chart.getViewportRect()));
    }
    
    // <summary>
    // Exports an external title element's bounding rectangle
    // </summary>
    public Rect exportTitleBounds(TextBlock textElement, SeriesViewer chart)
    {
        // The bounds come from the text element alone, through
        // VisualExportHelper.getRotatedBounds; the chart argument plays no part.
        return VisualExportHelper.getRotatedBounds(textElement);                
    }
    
    // <summary>
    // Exports the title data
    // </summary>
    // <param name="chart">The chart</param>
    // <param name="data">The data object to which to add the title data</param>
    private void exportChartTitleData(XamDataChart chart, ChartVisualData data)
    {
        SeriesViewerView view = chart.getView();
    
        // Both heights stay 0 when a title is absent, so the subtitle then starts at the top of
        // the content area.
        double titleHeight = 0;
        double subTitleHeight = 0;
    
        // Title and subtitle are cleared first, so the snapshot holds null for any text the view
        // does not show.
        data.setTitle(null);
        data.setSubtitle(null);
    
        Thickness titleMargin = view.getTitleMargin();
    
        if (view.getTitleText() != null)
        {
            FontInfo fontInfo = view.getTitleFont();
            FontInfo forTitle = getFontInfoForText(view, view.getTitleText(), fontInfo);
    
            Point titleOrigin = new Point(0, 0);
            // The title band's height is the text height plus its top and bottom margins. With
            // text 20 high and margins of 5 and 5, the band is 30.
            titleHeight = view.getTitleText().getActualHeight() + titleMargin.getBottom() + titleMargin.getTop();                                      
    
            ChartTitleVisualData titleData = new ChartTitleVisualData();
    
            Rect contentArea = view.getContentArea();
            // The title viewport spans the content area's full width, from its top, for the band
            // height only.
            titleData.setViewport(new RectData(contentArea._left, contentArea._top, contentArea._width, titleHeight));
    
            titleData.setTextPlotArea(RectData.fromRect(exportTitleBounds(view.getTitleText(), chart)));
    
            titleData.setTextPlotArea(new RectData(
                view.getTitleText().getCanvasLeft(),
                view.getTitleText().getCanvasTop(),
                view.getTitleText().getActualWidth(),
                view.getTitleText().getActualHeight()));
    
            subTitleHeight = titleData.getHeight();                        
    
            // Margins and horizontal alignment are copied onto the appearance after it is built
            // from the text element and the resolved font.
            titleData.setAppearance(AppearanceHelper.fromTextElement(view.getTitleText(), forTitle));
    
            Thickness margin = view.getTitleMargin();
    
            titleData.getAppearance().setMarginTop(margin.getTop());
            titleData.getAppearance().setMarginLeft(margin.getLeft());
            titleData.getAppearance().setMarginRight(margin.getRight());
            titleData.getAppearance().setMarginBottom(margin.getBottom());
    
            HorizontalAlignment align = view.getTitleAlignment();
            titleData.getAppearance().setHorizontalAlignment(align.toString());
    
            data.setTitle(titleData);
        }
    
        if (view.getSubTitleText() != null)
        {
            FontInfo fontInfo = view.getSubtitleFont();
            FontInfo forSubtitle = getFontInfoForText(view, view.getSubTitleText(), fontInfo);
    
            Point subTitleOrigin = new Point(0, subTitleHeight);
            Thickness subtitleMargin = view.getSubtitleMargin();
    
            // The subtitle band is measured the same way, from the subtitle text and the subtitle
            // margin.
            double subtitleHeight = view.getSubTitleText().getActualHeight() + subtitleMargin.getBottom() + subtitleMargin.getTop();
    
            ChartTitleVisualData subtitleData = new ChartTitleVisualData();
            Rect content = view.getContentArea();
            // The subtitle viewport is pushed down by the title band. With a 30-high title band,
            // it starts 30 below the content top.
            subtitleData.setViewport(new RectData(content._left, content._top + titleHeight, content._width, subtitleHeight));
    
            subtitleData.setTextPlotArea(RectData.fromRect(exportTitleBounds(view.getSubTitleText(), chart)));
    
            subtitleData.setAppearance(AppearanceHelper.fromTextElement(view.getSubTitleText(), forSubtitle));
    
            Thickness margin = view.getSubtitleMargin();
    
            subtitleData.getAppearance().setMarginTop(margin.getTop());
            subtitleData.getAppearance().setMarginLeft(margin.getLeft());
            subtitleData.getAppearance().setMarginRight(margin.getRight());
            subtitleData.getAppearance().setMarginBottom(margin.getBottom());
    
            HorizontalAlignment align = view.getSubtitleAlignment();
            subtitleData.getAppearance().setHorizontalAlignment(align.toString());
    
            data.setSubtitle(subtitleData);            
        }
    }
    
    
    // <summary>
    // Gets the FontInfo for the title text
    // </summary>
    // <param name="chart">The owning chart</param>
    // <param name="titleElement">The title text in the view</param>
    // <param name="fontToUse">The font info applied to the title text</param>
    private FontInfo getFontInfoForText(SeriesViewerView chart, TextBlock titleElement, FontInfo fontToUse)
    {
        // The font is resolved by FontUtil.getFontInfo from the element and the given font; the
        // view argument is not read.
        FontInfo forTitle = FontUtil.getFontInfo(titleElement, fontToUse);
    
        return forTitle;
    }
}
