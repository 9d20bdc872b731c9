/*
 * Holds the state of one treemap cell that TreemapViewRenderer draws: its bounds, brushes, font,
 * margins, label alignment and header settings. The cell also carries its leaf flag and the list
 * of drawing elements the renderer reuses across frames. Apart from the constructor it is only
 * accessors, and each setter returns the value it stores. The pool callbacks change only the
 * visibility property; render reads most of the rest on every frame.
 */
package com.lorvotor.mobile.controls;

class TreemapVisual {
    /**
     * Render sets this font on the context before measuring the header text, so it should be set
     * before the visual is drawn.
     */
    private FontInfo _fontInfo;
    public FontInfo setFontInfo(FontInfo value)
    {
        _fontInfo = value;
        return value;
    }
    public FontInfo getFontInfo()
    {
        return _fontInfo;
    }

    private Brush _fillBrush;
    public Brush setFillBrush(Brush value)
    {
        _fillBrush = value;
        return value;
    }
    public Brush getFillBrush()
    {
        return _fillBrush;
    }

    private Brush _outlineBrush;
    public Brush setOutlineBrush(Brush value)
    {
        _outlineBrush = value;
        return value;
    }
    public Brush getOutlineBrush()
    {
        return _outlineBrush;
    }


    /**
     * Fills the header bar, which render draws for non-leaf cells only.
     */
    private Brush _headerBrush;
    public Brush setHeaderBrush(Brush value)
    {
        _headerBrush = value;
        return value;
    }
    public Brush getHeaderBrush()
    {
        return _headerBrush;
    }


    /**
     * Positions the header text of non-leaf cells (its left and top sides) and widens an
     * overlaying header (its left and right sides).
     */
    private Thickness _headerLabelMargin;
    public Thickness setHeaderLabelMargin(Thickness value)
    {
        _headerLabelMargin = value;
        return value;
    }
    public Thickness getHeaderLabelMargin()
    {
        return _headerLabelMargin;
    }

    /**
     * Insets leaf labels for LEFT, RIGHT, TOP and BOTTOM alignment; centred labels ignore it.
     */
    private Thickness _labelMargin;
    public Thickness setLabelMargin(Thickness value)
    {
        _labelMargin = value;
        return value;
    }
    public Thickness getLabelMargin()
    {
        return _labelMargin;
    }

    private String _headerText;
    public String setHeaderText(String value)
    {
        _headerText = value;
        return value;
    }
    public String getHeaderText()
    {
        return _headerText;
    }


    private Brush _nodeFontBrush;
    public Brush setNodeFontBrush(Brush value)
    {
        _nodeFontBrush = value;
        return value;
    }
    public Brush getNodeFontBrush()
    {
        return _nodeFontBrush;
    }


    /**
     * The renderer reads _left, _top, _width, _height, _right and _bottom from this rectangle, and
     * also uses it as the text clip.
     */
    private Rect _bounds;
    public Rect setBounds(Rect value)
    {
        _bounds = value;
        return value;
    }
    public Rect getBounds()
    {
        return _bounds;
    }


    /**
     * Set to VISIBLE or COLLAPSED by the pool's activate and disactivate callbacks.
     */
    private Visibility _visibility;
    public Visibility setVisibility(Visibility value)
    {
        _visibility = value;
        return value;
    }
    public Visibility getVisibility()
    {
        return _visibility;
    }


    /**
     * Reused by the renderer as three drawing elements (bounds rectangle, header rectangle, text
     * block), kept across frames so that they are not rebuilt on each render.
     */
    private List__1<Object> _concreteElements;
    public List__1<Object> setConcreteElements(List__1<Object> value)
    {
        _concreteElements = value;
        return value;
    }
    public List__1<Object> getConcreteElements()
    {
        return _concreteElements;
    }


    private double _strokeThickness;
    public double setStrokeThickness(double value)
    {
        _strokeThickness = value;
        return value;
    }
    public double getStrokeThickness()
    {
        return _strokeThickness;
    }


    /**
 is this a leaf of the visual?
     */
    private boolean _isLeaf;
    /**
     * Leaf cells get a label placed by the alignment settings; non-leaf cells get a header bar
     * with text at its top left.
     */
    public boolean setIsLeaf(boolean value)
    {
        _isLeaf = value;
        return value;
    }
    public boolean getIsLeaf()
    {
        return _isLeaf;
    }


    private double _headerWidth;
    public double setHeaderWidth(double value)
    {
        _headerWidth = value;
        return value;
    }
    public double getHeaderWidth()
    {
        return _headerWidth;
    }


    /**
     * Used both as the header bar height and as the label height when vertically centring a leaf
     * label.
     */
    private double _headerHeight;
    public double setHeaderHeight(double value)
    {
        _headerHeight = value;
        return value;
    }
    public double getHeaderHeight()
    {
        return _headerHeight;
    }


    private Visibility _headerVisibility;
    public Visibility setHeaderVisibility(Visibility value)
    {
        _headerVisibility = value;
        return value;
    }
    public Visibility getHeaderVisibility()
    {
        return _headerVisibility;
    }

    /**
     * When VISIBLE, the header is drawn inside the clip at text width on top of the cell;
     * otherwise it spans the cell and is drawn before the clip.
     */
    private Visibility _overlayHeaderVisibility;
    public Visibility setOverlayHeaderVisibility(Visibility value)
    {
        _overlayHeaderVisibility = value;
        return value;
    }
    public Visibility getOverlayHeaderVisibility()
    {
        return _overlayHeaderVisibility;
    }


    private Visibility _leafVisibility;
    public Visibility setLeafVisibility(Visibility value)
    {
        _leafVisibility = value;
        return value;
    }
    public Visibility getLeafVisibility()
    {
        return _leafVisibility;
    }



    /**
     * STRETCH is laid out the same as CENTER.
     */
    private HorizontalAlignment _labelHorizontalAlignment;
    public HorizontalAlignment setLabelHorizontalAlignment(HorizontalAlignment value)
    {
        _labelHorizontalAlignment = value;
        return value;
    }
    public HorizontalAlignment getLabelHorizontalAlignment()
    {
        return _labelHorizontalAlignment;
    }

    private VerticalAlignment _labelVerticalAlignment;
    public VerticalAlignment setLabelVerticalAlignment(VerticalAlignment value)
    {
        _labelVerticalAlignment = value;
        return value;
    }
    public VerticalAlignment getLabelVerticalAlignment()
    {
        return _labelVerticalAlignment;
    }


    public TreemapVisual()
    {
        // Starts empty; the renderer's ensureElements adds the three elements on first draw.
        setConcreteElements((new List__1<Object>(new TypeInfo(Object.class))));
    }
}
