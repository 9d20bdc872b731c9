/*
 * Builds an AxisVisualData snapshot from a live Axis. It reads the viewports, type and name, wraps
 * the axis line, ticks, grid lines and strips as path records, and exports the title with its
 * appearance. It then measures a tick length, creates one label record per label position, and
 * collects the active annotation backings. ExportState carries the axis and the current label
 * position and context through the label loop.
 */
package com.lorvotor.mobile.controls;

class AxisVisualDataManager implements IAxisVisualDataManager
{
    /**
     * Strips every occurrence of "Implementation", so "NumericXAxisImplementation" becomes
     * "NumericXAxis", the form scaleByViewport matches on.
     */
    private String sanitizeTypeName(String typeName)
    {
        return typeName.replace("Implementation", "");
    }

    /**
     * The title's rotated bounds come from VisualExportHelper, so a rotated title reports its
     * on-screen box.
     */
    private Rect exportTitleBounds(Axis element, TextBlock title)
    {
        return VisualExportHelper.getRotatedBounds(title);
    }

    /**
     * The title shares the label panel viewport, and its text area is the rotated title bounds.
     */
    private ChartTitleVisualData exportTitleVisualData(Axis element, SeriesViewer chartControl, String type, TextBlock titleBlock)
    {
        ChartTitleVisualData title = new ChartTitleVisualData();
        AxisView view = element.getView();

        title.setViewport(RectData.fromRect(view.exportLabelsPanelViewport()));
        title.setTextPlotArea(RectData.fromRect(exportTitleBounds(element, titleBlock)));

        // Visible only when the block is VISIBLE and attached to a parent, so a detached title
        // exports as hidden.
        final boolean visible = titleBlock.getVisibility() == Visibility.VISIBLE && titleBlock.getParent() != null;

        FontInfo fontInfo = element.getLabelPanel().getView().getAxisTitleFont();
        Thickness margin = view.exportTitleMargin(titleBlock);

        // The appearance starts from the title block itself, with FontUtil resolving the font
        // against the axis title font as fallback.
        LabelAppearanceData labelAppearance = AppearanceHelper.fromTextElement(titleBlock, getFontInfoForText(element, titleBlock, fontInfo));

        labelAppearance.setMarginLeft(margin.getLeft());
        labelAppearance.setMarginRight(margin.getRight());
        labelAppearance.setMarginTop(margin.getTop());
        labelAppearance.setMarginBottom(margin.getBottom());
        labelAppearance.setFontStretch("Normal");
        labelAppearance.setTextWrapping("Wrap");
        labelAppearance.setVisibility(visible);

        // Without title settings, the TitleSettings defaults fill the alignments and position, so
        // these three fields are always set.
        if (element.getTitleSettings() != null)
        {
            labelAppearance.setHorizontalAlignment(element.getTitleSettings().getHorizontalAlignment().toString());
            labelAppearance.setVerticalAlignment(element.getTitleSettings().getVerticalAlignment().toString());
            labelAppearance.setTextPosition(element.getTitleSettings().getPosition().toString());
        }
        else
        {
            labelAppearance.setHorizontalAlignment(TitleSettings.HorizontalAlignmentPropertyDefaultValue.toString());
            labelAppearance.setVerticalAlignment(TitleSettings.VerticalAlignmentPropertyDefaultValue.toString());
            labelAppearance.setTextPosition(TitleSettings.PositionPropertyDefaultValue.toString());
        }

        title.setAppearance(labelAppearance);

        return title;
    }

    /**
     * Returns an AxisVisualData; the declared return type is Object.
     */
    @Override
    public Object exportVisualData(Axis element)
    {
        ExportState state = new ExportState();
        state.axis = element;

        final AxisVisualData result = new AxisVisualData();

        int i;
        FontInfo defaultFontInfo;

        result.setViewport(RectData.fromRect(state.axis.getViewportRect()));
        result.setLabelsViewport(RectData.fromRect(state.axis.getView().exportLabelsPanelViewport()));

        result.setType(this.sanitizeTypeName(state.axis.getClass().getSimpleName()));
        result.setName(state.axis.getName());

        result.setAxisLine(new PathVisualData("axisLine", state.axis.getView().getAxisLines()));
        result.setTickMarks(new PathVisualData("tickMarks", state.axis.getLabelPanel().getView().getTicks()));

        // When the tick path is not a child of the label panel, its data is emptied. The
        // tick-marks record stays non-null, which scaleByViewport needs, but it draws nothing.
        if (!state.axis.getLabelPanel().getChildren().contains(state.axis.getLabelPanel().getView().getTicks()))
        {
            ((PathVisualData)result.getTickMarks()).getData().clear();
        }

        result.setMinorLines(new PathVisualData("minorLines", state.axis.getView().getMinorLines()));
        result.setMajorLines(new PathVisualData("majorLines", state.axis.getView().getMajorLines()));
        result.setStrips(new PathVisualData("strips", state.axis.getView().getStrips()));

        if (state.axis.getTitle() != null)
        {
            result.setTitle(this.exportTitleVisualData(state.axis, state.axis.getSeriesViewer(), result.getType(), state.axis.getTitleTextBlock()));
        }
        else
        {
            result.setTitle(null);
        }

        // The series viewer's font is the fallback, replaced by the label settings font only when
        // the settings and their text style both exist.
        defaultFontInfo = state.axis.getSeriesViewer().getFontInfo();

        if (state.axis.getLabelSettings() != null)
        {
            if (state.axis.getLabelSettings().getTextStyle() != null)
            {
                defaultFontInfo = state.axis.getLabelSettings().getFontInfo();
            }
        }

        /* Store the length of a tick mark, taken from the second tick. */

        GeometryCollection geoms = ((GeometryGroup)state.axis.getLabelPanel().getView().getTicks().getData()).getChildren();

        // Ticks are cast to GeometryGroup and LineGeometry, and only the j == 1 pass stores a
        // value. For example, a tick from (0,10) to (0,4) gives dx 0, dy 6 and a length of 6.
        if (1 < geoms.getCount())
        {
            for (int j = 1; j < geoms.getCount(); j++)
            {
                LineGeometry g1 = (LineGeometry)geoms.inner[j];
                LineGeometry g0 = (LineGeometry)geoms.inner[j - 1];
                double dx = g1.getStartPoint().getX() - g1.getEndPoint().getX();
                double dy = g1.getStartPoint().getY() - g1.getEndPoint().getY();
                double dx0 = g0.getStartPoint().getX() - g0.getEndPoint().getX();
                double dy0 = g0.getStartPoint().getY() - g0.getEndPoint().getY();

                if (1 == j)
                {
                    double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                    result.setTickMarksLength(distance);
                }
            }
        }

        IEnumerable__1<Object> textBlocks;
        FontInfo fontInfo;

        // The label data context is indexed with the same i, so it must hold at least as many
        // entries as the positions list.
        int positionCount = state.axis.getLabelPanel().getLabelPositions().getCount();
        textBlocks = state.axis.getLabelPanel().getView().getLabels();

        if (positionCount > 0)
        {
            for (i = 0; i < state.axis.getLabelPanel().getLabelPositions().getCount(); i++)
            {
                state.labelPosition = state.axis.getLabelPanel().getLabelPositions().inner[i];
                state.labelContext = state.axis.getLabelPanel().getLabelDataContext().inner[i];

                AxisLabelVisualData label = new AxisLabelVisualData();

                label.setLabelPosition(state.labelPosition.getValue());
                label.setLabelValue(state.labelContext);
                label.setPanelPosition(PointData.fromPoint(state.axis.getView().exportLabelsPanelPosition()));

                // The text blocks are copied into an indexable list on every pass of the loop.
                List__1<TextBlock> textBlocksList = new List__1<TextBlock>(new TypeInfo(TextBlock.class));

                IEnumerator__1<Object> textBlocksEnumerator = textBlocks.getEnumerator();

                while (textBlocksEnumerator.moveNext())
                {
                    TextBlock textBlock = (TextBlock)textBlocksEnumerator.getCurrent();
                    textBlocksList.add(textBlock);
                }

                // Text blocks pair with positions by index. Positions beyond the text block count
                // still yield a label with its value and panel position, but with no appearance,
                // position or size.
                if (i < textBlocksList.getCount())
                {
                    fontInfo = getFontInfoForText(element, textBlocksList.inner[i], defaultFontInfo);
                    label.setAppearance(AppearanceHelper.fromTextElement(textBlocksList.inner[i], fontInfo));
                    label.setPosition(PointData.fromPoint(state.axis.getView().exportLabelPosition(textBlocksList.inner[i])));
                    label.setSize(SizeData.fromSize(new Size(textBlocksList.inner[i].getActualWidth(), textBlocksList.inner[i].getActualHeight())));
                }

                result.getLabels().add(label);
            }
        }

        // Stays null when there are no active backings, which makes the result's backings null and
        // leaves them out of serialization.
        List__1<RectangleVisualData> backings = null;

        if (state.axis.getAnnotationBackings().getActive().getCount() > 0)
        {
            for (i = 0; i < state.axis.getAnnotationBackings().getActive().getCount(); i++)
            {
                if (backings == null)
                {
                    backings = new List__1<RectangleVisualData>(new TypeInfo(RectangleVisualData.class));
                }

                // Records are named annotationBacking_0, annotationBacking_1 and so on, and the
                // canvas offsets are copied onto their appearance.
                RectangleVisualData visualData = new RectangleVisualData("annotationBacking_" + i, state.axis.getAnnotationBackings().getItem(i));
                visualData.getAppearance().setCanvasLeft(state.axis.getAnnotationBackings().getItem(i).getCanvasLeft());
                visualData.getAppearance().setCanvasTop(state.axis.getAnnotationBackings().getItem(i).getCanvasTop());

                backings.add(visualData);
            }
        }

        result.setAnnotationBackings(backings);

        return result;
    }

    /**
     * Delegates to FontUtil with the caller's default font.
     */
    private FontInfo getFontInfoForText(Axis ownerAxis, TextBlock text, FontInfo defaultFontInfo)
    {
        return FontUtil.getFontInfo(text, defaultFontInfo);
    }

    /**
     * A mutable holder shared across the export; labelPosition and labelContext are overwritten on
     * each label pass.
     */
    class ExportState
    {
        public Axis axis;
        public Object labelContext;
        public LabelPosition labelPosition;
    }
}
