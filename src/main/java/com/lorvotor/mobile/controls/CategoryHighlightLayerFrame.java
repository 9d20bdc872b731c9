/*
 * Holds one animation frame of the category highlight, a dictionary of highlight rectangles keyed
 * by a long stamp, and blends two such frames into this one. The layer clears and refills the
 * dictionary on each prepare, keying each rectangle by its axis's hash code, so each axis has at
 * most one entry per frame. The constructor pairs that dictionary with a dictionary interpolator
 * configured with interpolateRect as the per-entry blend, the stamp as key, a predicate and a
 * factory for new rectangles. interpolate then has the interpolator fill this frame's dictionary
 * from the start and end frames' dictionaries.
 */
package com.lorvotor.mobile.controls;

class CategoryHighlightLayerFrame extends Frame {
    public CategoryHighlightLayerFrame() {
        // The dictionary is created before the interpolator, so getRects never returns null once
        // construction ends.
        setRects(new Dictionary__2<Long, CategoryHighlightFrameRect>(new TypeInfo(Long.class), new TypeInfo(CategoryHighlightFrameRect.class)));
        _interpolator = new DictInterpolator__3<Long, CategoryHighlightFrameRect, CategoryHighlightLayerFrame>(
            new TypeInfo(Long.class), new TypeInfo(CategoryHighlightFrameRect.class), new TypeInfo(CategoryHighlightLayerFrame.class), new Action__6<CategoryHighlightFrameRect, Float, CategoryHighlightFrameRect, CategoryHighlightFrameRect, CategoryHighlightLayerFrame, CategoryHighlightLayerFrame>(this, "Lorvotor.Controls.Charts.CategoryHighlightLayerFrame.InterpolateRect") {
                @Override
                public void invoke(CategoryHighlightFrameRect target, Float position, CategoryHighlightFrameRect start, CategoryHighlightFrameRect end,
                                   CategoryHighlightLayerFrame outerStart, CategoryHighlightLayerFrame outerEnd) {
                    interpolateRect(target, position, start, end, outerStart, outerEnd);
                }
            },
            new Func__2<CategoryHighlightFrameRect, Long>() {
                @Override
                public Long invoke(CategoryHighlightFrameRect rect) {
                    return rect.getTimeStamp();
                }
            },
            new Func__2<CategoryHighlightFrameRect, Boolean>() {
            	@Override
                public Boolean invoke(CategoryHighlightFrameRect c) { return true; }
            },
            new Func__1<CategoryHighlightFrameRect>() {
            	@Override
                public CategoryHighlightFrameRect invoke() { return new CategoryHighlightFrameRect(); } 
             }
        );
    }

    private Dictionary__2<Long, CategoryHighlightFrameRect> _rects;

    public Dictionary__2<Long, CategoryHighlightFrameRect> setRects(Dictionary__2<Long, CategoryHighlightFrameRect> value) {
        _rects = value;
        return value;
    }

    public Dictionary__2<Long, CategoryHighlightFrameRect> getRects() {
        return _rects;
    }

    private DictInterpolator__3<Long, CategoryHighlightFrameRect, CategoryHighlightLayerFrame> _interpolator;

    /**
     * Either side may be null when an entry exists in only one frame. Each numeric field is
     * blended linearly when both sides have a number; it becomes NaN when only start has one, and
     * copies end's value (or NaN) when start has none. For example, top 10 at start, 30 at end,
     * position 0.25 gives 10 + 0.25 * 20 = 15. A NaN field later makes renderRect collapse the
     * rectangle.
     */
    protected void interpolateRect(CategoryHighlightFrameRect output, float position, CategoryHighlightFrameRect start, CategoryHighlightFrameRect end,
                                   CategoryHighlightLayerFrame outerStart, CategoryHighlightLayerFrame outerEnd) {

        // The stamp prefers end, then start, and falls back to 0 when both are null.
        if (end != null) {
            output.setTimeStamp(end.getTimeStamp());
        } else if (start != null) {
            output.setTimeStamp(start.getTimeStamp());
        } else {
            output.setTimeStamp(0);
        }

        if (start != null && !Double.isNaN(start.getTop())) {
            if (end != null && !Double.isNaN(end.getTop())) {
                output.setTop(start.getTop() + position * (end.getTop() - start.getTop()));
            } else {
                output.setTop(Double.NaN);
            }
        } else {
            output.setTop(end != null ? end.getTop() : Double.NaN);
        }

        if (start != null && !Double.isNaN(start.getLeft())) {
            if (end != null && !Double.isNaN(end.getLeft())) {
                output.setLeft(start.getLeft() + position * (end.getLeft() - start.getLeft()));
            } else {
                output.setLeft(Double.NaN);
            }
        } else {
            output.setLeft(end != null ? end.getLeft() : Double.NaN);
        }

        if (start != null && !Double.isNaN(start.getRight())) {
            if (end != null && !Double.isNaN(end.getRight())) {
                output.setRight(start.getRight() + position * (end.getRight() - start.getRight()));
            } else {
                output.setRight(Double.NaN);
            }
        } else {
            output.setRight(end != null ? end.getRight() : Double.NaN);
        }

        if (start != null && !Double.isNaN(start.getBottom())) {
            if (end != null && !Double.isNaN(end.getBottom())) {
                output.setBottom(start.getBottom() + position * (end.getBottom() - start.getBottom()));
            } else {
                output.setBottom(Double.NaN);
            }
        } else {
            output.setBottom(end != null ? end.getBottom() : Double.NaN);
        }

        if (start != null && !Double.isNaN(start.getStrokeThickness())) {
            if (end != null && !Double.isNaN(end.getStrokeThickness())) {
                output.setStrokeThickness(start.getStrokeThickness() + position * (end.getStrokeThickness() - start.getStrokeThickness()));
            } else {
                output.setStrokeThickness(Double.NaN);
            }
        } else {
            output.setStrokeThickness(end != null ? end.getStrokeThickness() : Double.NaN);
        }

        // Brushes follow the same rule as the numbers, blended in RGB mode; a start brush with no
        // end brush yields null.
        if (start != null && start.getBrush() != null) {
            if (end != null && end.getBrush() != null) {
                output.setBrush(BrushUtil.getInterpolation(start.getBrush(), position, end.getBrush(), InterpolationMode.RGB));
            } else {
                output.setBrush(null);
            }
        } else {
            output.setBrush(end != null ? end.getBrush() : null);
        }

        if (start != null && start.getOutline() != null) {
            if (end != null && end.getOutline() != null) {
                output.setOutline(BrushUtil.getInterpolation(start.getOutline(), position, end.getOutline(), InterpolationMode.RGB));
            } else {
                output.setOutline(null);
            }
        } else {
            output.setOutline(end != null ? end.getOutline() : null);
        }
    }

    @Override
    public void interpolate(float position, Frame start, Frame end) {
        // Both frames must be CategoryHighlightLayerFrame instances, or these casts throw
        // ClassCastException.
        CategoryHighlightLayerFrame s = (CategoryHighlightLayerFrame) start;
        CategoryHighlightLayerFrame e = (CategoryHighlightLayerFrame) end;

        // The blended result is written into this frame's own dictionary, with the two whole
        // frames passed along for the per-rect callback.
        _interpolator.interpolate(this.getRects(), position, s.getRects(), e.getRects(), s, e);
    }
}
