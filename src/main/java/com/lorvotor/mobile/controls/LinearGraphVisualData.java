package com.lorvotor.mobile.controls;

/**
 * Collects everything a linear graph draws: the backing, underlay, overlay and scale paths, the
 * scale labels, tickmarks and ranges, a tooltip, a name and a viewport. scaleFromDevicePixels
 * converts the viewport size and each present appearance out of device pixels. scaleByViewport
 * re-expresses geometry as fractions of the viewport. serialize emits an object-literal string
 * that ends with the viewport. Optional pieces are null-checked before use, while
 * scaleFromDevicePixels and serialize dereference the viewport unconditionally.
 */
abstract class LinearGraphVisualData {
    private PrimitiveVisualData _backingPath;

    public PrimitiveVisualData setBackingPath(PrimitiveVisualData value) {
        this._backingPath = value;
        return value;
    }

    public PrimitiveVisualData getBackingPath() {
        return this._backingPath;
    }

    private PrimitiveVisualData _underlayPath;

    public PrimitiveVisualData setUnderlayPath(PrimitiveVisualData value) {
        this._underlayPath = value;
        return value;
    }

    public PrimitiveVisualData getUnderlayPath() {
        return this._underlayPath;
    }

    private PrimitiveVisualData _overlayPath;

    public PrimitiveVisualData setOverlayPath(PrimitiveVisualData value) {
        this._overlayPath = value;
        return value;
    }

    public PrimitiveVisualData getOverlayPath() {
        return this._overlayPath;
    }

    private PrimitiveVisualData _scalePath;

    public PrimitiveVisualData setScalePath(PrimitiveVisualData value) {
        this._scalePath = value;
        return value;
    }

    public PrimitiveVisualData getScalePath() {
        return this._scalePath;
    }

    /**
     * This class neither rescales nor serializes the scale; it is only stored here.
     */
    private LinearScaleVisualData _scale;

    public LinearScaleVisualData setScale(LinearScaleVisualData value) {
        this._scale = value;
        return value;
    }

    public LinearScaleVisualData getScale() {
        return this._scale;
    }

    private LinearGraphScaleLabelVisualDataList _scaleLabels;

    public LinearGraphScaleLabelVisualDataList setScaleLabels(LinearGraphScaleLabelVisualDataList value) {
        this._scaleLabels = value;
        return value;
    }

    public LinearGraphScaleLabelVisualDataList getScaleLabels() {
        return this._scaleLabels;
    }

    private LinearGraphScaleTickmarkVisualDataList _scaleTickmarks;

    public LinearGraphScaleTickmarkVisualDataList setScaleTickmarks(LinearGraphScaleTickmarkVisualDataList value) {
        this._scaleTickmarks = value;
        return value;
    }

    public LinearGraphScaleTickmarkVisualDataList getScaleTickmarks() {
        return this._scaleTickmarks;
    }

    private LinearGraphRangeVisualDataList _ranges;

    public LinearGraphRangeVisualDataList setRanges(LinearGraphRangeVisualDataList value) {
        this._ranges = value;
        return value;
    }

    public LinearGraphRangeVisualDataList getRanges() {
        return this._ranges;
    }

    /**
     * Serialized, but left untouched by both scaling methods.
     */
    private LinearGraphToolTipVisualData _toolTip;

    public LinearGraphToolTipVisualData setToolTip(LinearGraphToolTipVisualData value) {
        this._toolTip = value;
        return value;
    }

    public LinearGraphToolTipVisualData getToolTip() {
        return this._toolTip;
    }

    private String _name;

    public String setName(String value) {
        this._name = value;
        return value;
    }

    public String getName() {
        return this._name;
    }

    /**
     * Reference rectangle for scaleByViewport and the last entry written by serialize; it must be
     * non-null before scaleFromDevicePixels or serialize runs.
     */
    private RectData _viewport;

    public RectData setViewport(RectData value) {
        this._viewport = value;
        return value;
    }

    public RectData getViewport() {
        return this._viewport;
    }

    public LinearGraphVisualData() {
    }

    /**
     * Passes the same viewport to every path, label, tick path and range path, so all geometry
     * ends up in one shared relative space. A missing piece, or a tickmark or range without its
     * path, is skipped. The tooltip and scale are not converted. Labels overwrite their position
     * and size, so calling this twice divides them a second time.
     */
    public void scaleByViewport() {
        if (getScalePath() != null) {
            getScalePath().scaleByViewport(getViewport());
        }
        if (getBackingPath() != null) {
            getBackingPath().scaleByViewport(getViewport());
        }
        if (getUnderlayPath() != null) {
            getUnderlayPath().scaleByViewport(getViewport());
        }
        if (getOverlayPath() != null) {
            getOverlayPath().scaleByViewport(getViewport());
        }

        if (getScaleLabels() != null) {
            // Labels are not null-checked one by one, so every entry must be a label with a
            // position and a size.
            IEnumerator__1<LinearGraphScaleLabelVisualData> labels = getScaleLabels().getEnumerator();
            while (labels.moveNext()) {
                LinearGraphScaleLabelVisualData label = labels.getCurrent();
                label.scaleByViewport(getViewport());
            }
        }

        if (getScaleTickmarks() != null) {
            IEnumerator__1<LinearGraphScaleTickmarkVisualData> tickmarks = getScaleTickmarks().getEnumerator();
            while (tickmarks.moveNext()) {
                LinearGraphScaleTickmarkVisualData tickmark = tickmarks.getCurrent();
                if (tickmark.getTickPath() != null) {
                    tickmark.getTickPath().scaleByViewport(getViewport());
                }
            }
        }
        if (getRanges() != null) {
            IEnumerator__1<LinearGraphRangeVisualData> ranges = getRanges().getEnumerator();
            while (ranges.moveNext()) {
                LinearGraphRangeVisualData range = ranges.getCurrent();
                if (range.getRangePath() != null) {
                    range.getRangePath().scaleByViewport(getViewport());
                }
            }
        }
    }

    /**
     * Only the viewport's height and width go through DeviceUtils.fromPixelUnits; left and top
     * keep their current units. Paths are converted through their appearances, while the label,
     * tickmark and range lists convert their own entries.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
        getViewport().setHeight(DeviceUtils.fromPixelUnits(getViewport().getHeight()));
        getViewport().setWidth(DeviceUtils.fromPixelUnits(getViewport().getWidth()));

        // A present path must have a non-null appearance, since the appearance is dereferenced
        // without a check.
        if (this.getBackingPath() != null) {
            this.getBackingPath().getAppearance().scaleFromDevicePixels(options);
        }
        if (this.getScalePath() != null) {
            this.getScalePath().getAppearance().scaleFromDevicePixels(options);
        }
        if (this.getUnderlayPath() != null) {
            this.getUnderlayPath().getAppearance().scaleFromDevicePixels(options);
        }
        if (this.getOverlayPath() != null) {
            this.getOverlayPath().getAppearance().scaleFromDevicePixels(options);
        }

        // For labels this converts appearances only; positions and sizes stay as they were set.
        if (this.getScaleLabels() != null) {
            this.getScaleLabels().scaleFromDevicePixels(options);
        }

        if (this.getScaleTickmarks() != null) {
            this.getScaleTickmarks().scaleFromDevicePixels(options);
        }
        if (this.getRanges() != null) {
            this.getRanges().scaleFromDevicePixels(options);
        }
    }

    /**
     * Fields are written in a fixed order: scalePath, backingPath, underlayPath, overlayPath,
     * scaleLabels, scaleTickmarks, ranges, name, toolTip and finally viewport. Absent fields are
     * left out entirely rather than written as null.
     */
    public String serialize() {
        // Stays true until the first field is written, and decides whether each later field needs
        // a leading comma.
        boolean isFirst = true;
        IGStringBuilder sb = new IGStringBuilder();
        sb.appendLine("{");

        // The first possible field, so it needs no separator check and only clears isFirst.
        if (this.getScalePath() != null) {
            sb.append("scalePath: ");
            sb.appendLine(this.getScalePath().serialize());
            isFirst = (false);
        }

        if (this.getBackingPath() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append("backingPath: ");
            sb.appendLine(this.getBackingPath().serialize());
        }

        if (this.getUnderlayPath() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append("underlayPath: ");
            sb.appendLine(this.getUnderlayPath().serialize());
        }

        if (this.getOverlayPath() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append("overlayPath: ");
            sb.appendLine(this.getOverlayPath().serialize());
        }

        if (this.getScaleLabels() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            // Entries are separated by commas using a per-list isFirstItem flag. An empty list
            // yields "scaleLabels: [" followed by a line holding "]".
            sb.append("scaleLabels: [");
            boolean isFirstItem = true;
            IEnumerator__1<LinearGraphScaleLabelVisualData> scaleLabels = this.getScaleLabels().getEnumerator();
            while (scaleLabels.moveNext()) {
                LinearGraphScaleLabelVisualData scaleLabel = scaleLabels.getCurrent();
                if (isFirstItem) {
                    isFirstItem = false;
                } else {
                    sb.append(", ");
                }
                sb.appendLine(scaleLabel.serialize());
            }
            // appendLine after the closing bracket puts the next field's separator at the start of
            // a new line.
            sb.appendLine("]");
        }

        if (this.getScaleTickmarks() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append("scaleTickmarks: [");
            boolean isFirstItem = true;
            IEnumerator__1<LinearGraphScaleTickmarkVisualData> scaleTickmarks = this.getScaleTickmarks().getEnumerator();
            while (scaleTickmarks.moveNext()) {
                LinearGraphScaleTickmarkVisualData tickmarkData = scaleTickmarks.getCurrent();
                if (isFirstItem) {
                    isFirstItem = false;
                } else {
                    sb.append(", ");
                }
                sb.appendLine(tickmarkData.serialize());
            }
            sb.appendLine("]");
        }

        if (this.getRanges() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append("ranges: [");
            boolean isFirstItem = true;
            IEnumerator__1<LinearGraphRangeVisualData> ranges = this.getRanges().getEnumerator();
            while (ranges.moveNext()) {
                LinearGraphRangeVisualData range = ranges.getCurrent();
                if (isFirstItem) {
                    isFirstItem = false;
                } else {
                    sb.append(", ");
                }
                sb.appendLine(range.serialize());
            }
            sb.appendLine("]");
        }

        if (this.getName() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            // Written between single quotes exactly as stored.
            sb.append("name: '");
            sb.append(this.getName());
            sb.appendLine("'");
        }

        // Appended without a line break, so the separator before the viewport lands on the same
        // line.
        if (this.getToolTip() != null) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append("toolTip: ");
            sb.append(this.getToolTip().serialize());
        }

        // The viewport is always written, so a comma is needed only if an earlier field was
        // emitted. Example: with only a name set, the lines are "{", then "name: 'g'", then ",
        // viewport: {left: …, top: …, width: …, height: …}", then "}".
        if (!isFirst) {
            sb.append(", ");
        }
        sb.append("viewport: {");

        // The four viewport numbers are boxed to Double and joined through StringHelper.add in
        // left, top, width, height order.
        String vp = StringHelper.add("left: ", Double.valueOf(this.getViewport().getLeft()));
        vp = StringHelper.add(StringHelper.add(vp, ", top: "), Double.valueOf(this.getViewport().getTop()));
        vp = StringHelper.add(StringHelper.add(vp, ", width: "), Double.valueOf(this.getViewport().getWidth()));
        vp = StringHelper.add(StringHelper.add(vp, ", height: "), Double.valueOf(this.getViewport().getHeight()));
        sb.append(vp);
        sb.appendLine("}");
        sb.append("}");

        return sb.toString();
    }
}
