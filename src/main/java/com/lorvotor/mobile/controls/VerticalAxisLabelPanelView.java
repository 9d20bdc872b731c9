package com.lorvotor.mobile.controls;

/**
* @hide
 */
class VerticalAxisLabelPanelView extends AxisLabelPanelBaseView
{
    protected VerticalAxisLabelPanel setVerticalModel(VerticalAxisLabelPanel value)
    {
        this._verticalModel = value;
        return value;
    }

    protected VerticalAxisLabelPanel getVerticalModel()
    {
        return this._verticalModel;
    }

    private VerticalAxisLabelPanel _verticalModel;

    /**
 The Panel containing the AxisLabel elements on a VerticalAxis. 
    */
    public VerticalAxisLabelPanelView( VerticalAxisLabelPanel model)
    {
        super(model);
        this.setVerticalModel(model);
    }

    /**
 Gets the FontInfo to use for the axis title. 
 
 @return The FontInfo to be used by the view.
    */
    public FontInfo getAxisTitleFont()
    {
        // The title font comes from the title settings only when they carry a text style.
        // Otherwise a non-null default vertical-axis font from the viewer wins, and the viewer's
        // own font is the last fallback.
        FontInfo font = this.getModel().getAxis().getSeriesViewer().getFontInfo();
        if (this.getModel().getAxis().getTitleSettings() != null &&
            this.getModel().getAxis().getTitleSettings().getTextStyle() != null)
            font = this.getModel().getAxis().getTitleSettings().getFontInfo();
        else
        {
            FontInfo defaultFont = this.getModel().getAxis().getSeriesViewer().getDefaultVerticalAxisFont();
            if (defaultFont != null) font = defaultFont;
        }
        return font;
    }

    /**
 Gets the Margin to use for the axis title. 
 
 @return The Margin to be used by the view.
    */
    protected Thickness getTitleMargin()
    {
        return this.getModel().getAxis().getSeriesViewer().getDefaultVerticalAxisTitleMargin();
    }

    /**
 Gets the Color to use for the axis title. 
 
 @return The Color to be used by the view.
    */
    public Brush getAxisTitleColor()
    {
        // The same precedence as the title font: an explicit title text color first, then a
        // non-null default vertical-axis color, then the chart's font brush.
        Brush brush = this.getModel().getAxis().getChart().getFontBrush();
        if (this.getModel().getAxis().getTitleSettings() != null &&
            this.getModel().getAxis().getTitleSettings().getTextColor() != null)
        {
            brush = this.getModel().getAxis().getTitleSettings().getTextColor();
        }
        else
        {
            Brush defaultBrush = this.getModel().getAxis().getSeriesViewer().getDefaultverticalAxisColor();
            if (defaultBrush != null) brush = defaultBrush;
        }
        return brush;
    }

    /**
 Helper method that is used to handle HorizontalAlignment.
    */
    public void handleHorizontalAlignment( List__1<Rect> labelRects,  double totalVisibleLength)
    {
        double left = this.getVerticalModel().getLabelLeftOffset();
        double right = this.getVerticalModel().getLabelRightOffset();
        // Labels are centered when no label settings exist.
        HorizontalAlignment hA = this.getModel().getLabelSettings() != null ? this.getModel().getLabelSettings().getHorizontalAlignment() : HorizontalAlignment.CENTER;
        double actualExtent = this.getModel().actualExtent;
        double visibleLabelSpan = this.getVerticalModel().getLabelSpan();
        double visibleLabelSpan_2 = visibleLabelSpan / 2d;

        Rect parentRect = this.getModel().getLabelViewport();
        
        
        // Each Rect is changed in place and only its X moves. Y and width keep the values the
        // caller set.
        for (int i = 0; i < labelRects.getCount(); i++) {
            Rect lr = labelRects.inner[i];
            double labelRect_width_2 = lr.getWidth() / 2d;
            double x_value;
            switch (hA) {
                case LEFT:
                    x_value = parentRect.getLeft() + left;
                    lr.setX(x_value);
                    break;
                // STRETCH is placed exactly like CENTER.
                case CENTER:
                case STRETCH:
                    // The label is centered in the label span after the left offset. For example,
                    // parent left 0, left offset 4, span 40 and width 10 give x = 0 + 4 + 20 - 5 =
                    // 19.
                    x_value = parentRect.getLeft() + left + visibleLabelSpan_2 - labelRect_width_2;
                    lr.setX(x_value);
                    break;
                case RIGHT:
                    // This anchors to the parent's right edge, so the label span plays no part
                    // here.
                    x_value = parentRect.getRight() - right - lr.getWidth();
                    lr.setX(x_value);
                    break;
                default:
                    break;
            }

        }
    }


    public void bindExtent()
    {
        
    }

}
