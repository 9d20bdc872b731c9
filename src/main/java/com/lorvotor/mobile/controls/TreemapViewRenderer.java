/*
 * Draws treemap cells onto a RenderingContext: for each TreemapVisual it fills in three reusable
 * drawing elements, which are a bounds rectangle, a header rectangle and a text block, and then
 * renders them in a fixed order under a clip. The constructor wires a Pool of visuals to the four
 * visual* callbacks. Those callbacks add new visuals to the visible list, toggle their visibility
 * and remove them again. `render` does not use that list: it draws whatever list the caller passes
 * in. Before render reads an element by position, it calls ensureElements to create the visual's
 * element list on first use.
 */
package com.lorvotor.mobile.controls;

class TreemapViewRenderer {
    /**
     * Pool whose create, activate, disactivate and destroy hooks are the visualCreate,
     * visualActivate, visualDisactivate and visualDestroy methods set up in the constructor.
     */
    private Pool__1<TreemapVisual> _visuals;
    public Pool__1<TreemapVisual> setVisuals(Pool__1<TreemapVisual> value)
    {
        _visuals = value;
        return value;
    }
    public Pool__1<TreemapVisual> getVisuals()
    {
        return _visuals;
    }

    /**
     * Holds every visual the pool has created and not yet destroyed; collapsing a visual does not
     * take it out of this list.
     */
    private List__1<TreemapVisual> _visibleVisuals;
    protected List__1<TreemapVisual> setVisibleVisuals(List__1<TreemapVisual> value)
    {
        _visibleVisuals = value;
        return value;
    }
    protected List__1<TreemapVisual> getVisibleVisuals()
    {
        return _visibleVisuals;
    }


    public TreemapViewRenderer()
    {
        // The visible list is created before the pool, because the pool's create hook adds to it.
        setVisibleVisuals((new List__1<TreemapVisual>(new TypeInfo(TreemapVisual.class))));
        
        // An anonymous object's invoke builds and configures the pool inline, so the constructor
        // can pass it straight to setVisuals.
        setVisuals((new Object() {
                    public Pool__1<TreemapVisual> invoke()
                    {
                        Pool__1<TreemapVisual> newPool = new Pool__1<TreemapVisual>(new TypeInfo(TreemapVisual.class));
                        newPool.setCreate((new Func__1<TreemapVisual>(this, "Lorvotor.Controls.Charts.Implementation.TreemapViewRenderer.VisualCreate")
                        {
                            @Override
                            public TreemapVisual invoke()
                            {
                                return TreemapViewRenderer.this.visualCreate();
                            }
                        }));
                        newPool.setActivate((new Action__1<TreemapVisual>(this, "Lorvotor.Controls.Charts.Implementation.TreemapViewRenderer.VisualActivate")
                        {
                            @Override
                            public void invoke(TreemapVisual visual)
                            {
                                TreemapViewRenderer.this.visualActivate(visual);
                            }
                        }));
                        newPool.setDisactivate((new Action__1<TreemapVisual>(this, "Lorvotor.Controls.Charts.Implementation.TreemapViewRenderer.VisualDisactivate")
                        {
                            @Override
                            public void invoke(TreemapVisual visual)
                            {
                                TreemapViewRenderer.this.visualDisactivate(visual);
                            }
                        }));
                        newPool.setDestroy((new Action__1<TreemapVisual>(this, "Lorvotor.Controls.Charts.Implementation.TreemapViewRenderer.VisualDestroy")
                        {
                            @Override
                            public void invoke(TreemapVisual visual)
                            {
                                TreemapViewRenderer.this.visualDestroy(visual);
                            }
                        }));
                        return newPool;
                    }
                }).invoke());
    }


    public TreemapVisual visualCreate()
    {
        // A new visual starts with an empty element list, which ensureElements fills on its first
        // render.
        TreemapVisual visual = new TreemapVisual();
        getVisibleVisuals().add(visual);
        return visual;
    }


    public void visualActivate(TreemapVisual visual)
    {
        // Activation only makes a pooled visual visible again; its bounds, brushes and text keep
        // their old values until the next render sets them.
        visual.setVisibility(Visibility.VISIBLE);
    }


    public void visualDisactivate(TreemapVisual visual)
    {
        // COLLAPSED hides the visual but keeps it in the visible list, so it can be reactivated
        // without being created again.
        visual.setVisibility(Visibility.COLLAPSED);
    }


    public void visualDestroy(TreemapVisual visual)
    {
        getVisibleVisuals().remove(visual);
    }


    private Brush _textBrush;
    public Brush setTextBrush(Brush value)
    {
        _textBrush = value;
        return value;
    }
    public Brush getTextBrush()
    {
        return _textBrush;
    }


    private void ensureElements(TreemapVisual visual)
    {
        // A fresh visual has zero elements, so this appends the three elements that render reads
        // by index: 0 is the bounds rectangle, 1 is the header rectangle and 2 is the text block.
        if (visual.getConcreteElements().getCount() != 3)
        {
            visual.getConcreteElements().addObject(new Rectangle());
            visual.getConcreteElements().addObject(new Rectangle());
            visual.getConcreteElements().addObject(new TextBlock());
        }
    }


    public void render(RenderingContext context, Rect viewportRect, List__1<TreemapVisual> visuals, double captionHeight)
    {
        // The viewport is cleared before the null check, so a null list leaves an empty viewport
        // rather than the previous frame.
        context.clearRectangle(viewportRect._left, viewportRect._top, viewportRect._width, viewportRect._height);
        if (visuals == null)
            return;
        for (int i = 0; i < visuals.getCount(); i++)
        {
            TreemapVisual visual = visuals.inner[i];
            ensureElements(visual);
            Rectangle boundsRectangle = (Rectangle)visual.getConcreteElements().inner[0];
            Rectangle headerRectangle = (Rectangle)visual.getConcreteElements().inner[1];
            TextBlock textblock = (TextBlock)visual.getConcreteElements().inner[2];
            boundsRectangle.setFill(visual.getFillBrush());
            boundsRectangle.setStroke(visual.getOutlineBrush());
            boundsRectangle.setStrokeThickness(visual.getStrokeThickness());
            boundsRectangle.setWidth(visual.getBounds()._width);
            boundsRectangle.setHeight(visual.getBounds()._height);
            boundsRectangle.setCanvasLeft(visual.getBounds()._left);
            boundsRectangle.setCanvasTop(visual.getBounds()._top);
            // The visual's font has to be set on the context before measuring, because
            // measureTextWidth measures with the context's current font.
            context.setFontInfo(visual.getFontInfo());
            double headerWidth = context.measureTextWidth(visual.getHeaderText());
            // Leaf cells show only a positioned label; non-leaf cells also get a header bar drawn
            // along their top edge.
            if (visual.getIsLeaf())
            {
                textblock.setText(visual.getHeaderText());
                // horizontal alignment
                switch (visual.getLabelHorizontalAlignment())
                {
                    case LEFT:
                        textblock.setCanvasLeft(visual.getBounds()._left + visual.getLabelMargin().getLeft());
                        break;
                    case CENTER:
                    case STRETCH:
                        // Centres on the measured header width: left 100,
                        // width 80 and header width 30 give 100 + 40 - 15 = 125.
                        textblock.setCanvasLeft(visual.getBounds()._left + visual.getBounds()._width / 2d - headerWidth / 2d);
                        break;
                    case RIGHT:
                        // Right-aligns the text but never lets it start left of the left margin.
                        // With left 100, right 180, left margin 4, right margin 6 and a header
                        // width of 30, the result is max(104, 144) = 144; with a header width of
                        // 100 it is clamped to 104.
                        textblock.setCanvasLeft(Math.max(visual.getBounds()._left + visual.getLabelMargin().getLeft(), visual.getBounds()._right - (headerWidth + visual.getLabelMargin().getRight())));
                        break;
                }
                // vertical alignment
                switch (visual.getLabelVerticalAlignment())
                {
                    case TOP:
                        textblock.setCanvasTop(visual.getBounds()._top + visual.getLabelMargin().getTop());
                        break;
                    case CENTER:
                    case STRETCH:
                        // Vertical centring uses the visual's stored header height, not a measured
                        // text height.
                        textblock.setCanvasTop(visual.getBounds()._top + visual.getBounds()._height / 2d - visual.getHeaderHeight() / 2d);
                        break;
                    case BOTTOM:
                        // Bottom alignment offsets by the captionHeight argument and clamps to the
                        // top margin. With top 50, bottom 150, margins 2 and 3 and a caption
                        // height of 20, the result is max(52, 127) = 127.
                        textblock.setCanvasTop(Math.max(visual.getBounds()._top + visual.getLabelMargin().getTop(), visual.getBounds()._bottom - (captionHeight + visual.getLabelMargin().getBottom())));
                        break;
                }
                textblock.setFill(visual.getNodeFontBrush());
            }
            else
            {
                headerRectangle.setFill(visual.getHeaderBrush());
                headerRectangle.setStroke(visual.getOutlineBrush());
                headerRectangle.setStrokeThickness(visual.getStrokeThickness());
                // The header starts as wide as the cell; in overlay mode the width is replaced
                // just below.
                headerRectangle.setWidth(visual.getBounds()._width);
                headerRectangle.setHeight(visual.getHeaderHeight());
                headerRectangle.setCanvasLeft(visual.getBounds()._left);
                headerRectangle.setCanvasTop(visual.getBounds()._top);
                // An overlaying header shrinks to fit its text. A header width of 30 with left and
                // right margins of 4 gives 38.
                if (visual.getOverlayHeaderVisibility() == Visibility.VISIBLE)
                    headerRectangle.setWidth(headerWidth + visual.getHeaderLabelMargin().getLeft() + visual.getHeaderLabelMargin().getRight());
                textblock.setCanvasLeft(visual.getBounds()._left + visual.getHeaderLabelMargin().getLeft());
                textblock.setCanvasTop(visual.getBounds()._top + visual.getHeaderLabelMargin().getTop());
                textblock.setText(visual.getHeaderText());
                textblock.setFill(visual.getNodeFontBrush());
            }
            // The bounds are drawn first, so that later headers and text paint over the fill.
            context.renderRectangle(boundsRectangle);
            // A non-overlaying header is drawn outside the clip, so its stroke is not cut at the
            // cell edge.
            if (visual.getOverlayHeaderVisibility() != Visibility.VISIBLE && !visual.getIsLeaf())
                // non overlaying header
                context.renderRectangle(headerRectangle);
            // setting the rectangle as a clip for the text
            context.save();
            // The clip is set to the visual's bounds, so long labels and the overlay header cannot
            // spill into neighbouring cells; the save/restore pair keeps this clip from affecting
            // the next visual.
            context.setRectangleClip(visual.getBounds());
            if (visual.getOverlayHeaderVisibility() == Visibility.VISIBLE && !visual.getIsLeaf())
                // overlaying header
                context.renderRectangle(headerRectangle);
            context.renderTextBlock(textblock);
            // return to the original clip
            context.restore();
        }
    }
}
