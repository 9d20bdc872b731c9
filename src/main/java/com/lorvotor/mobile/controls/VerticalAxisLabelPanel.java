/*
 * Lays out tick labels for a vertical axis: it measures each label, records the largest label
 * sizes, builds one bounds rectangle per label, decides on rotation and trimming, and derives the
 * axis extent. createBoundsRectangles fills the largest-size fields; calculateExtent, horizontal
 * alignment and setLabelRotationTransform read them afterwards. Title and tick offsets reserve
 * space on either side of the labels, getTitleBounds places the title in that space, and
 * createTicks draws one horizontal tick per tick value at the panel edge chosen by the label
 * location.
 */
package com.lorvotor.mobile.controls;

class VerticalAxisLabelPanel extends AxisLabelPanelBase {

	
	@Override
	public AxisLabelPanelBaseView createView() {
		return new VerticalAxisLabelPanelView(this);
	}

	
	@Override
	public void onViewCreated(AxisLabelPanelBaseView view) {
		super.onViewCreated(view);
		// getVerticalView returns null until this runs, and bindExtent and horizontal alignment go
		// through it.
		setVerticalView((VerticalAxisLabelPanelView) view);
	}

	private VerticalAxisLabelPanelView _verticalView;

	public VerticalAxisLabelPanelView setVerticalView(VerticalAxisLabelPanelView value) {
		this._verticalView = value;
		return value;
	}

	public VerticalAxisLabelPanelView getVerticalView() {
		return this._verticalView;
	}

	/**
	 * Largest label sizes from the last createBoundsRectangles pass; the plain values include the
	 * label margins, the render values do not.
	 */
	private double _largestWidth;

	public double setLargestWidth(double value) {
		this._largestWidth = value;
		return value;
	}

	public double getLargestWidth() {
		return this._largestWidth;
	}

	private double _largestHeight;

	public double setLargestHeight(double value) {
		this._largestHeight = value;
		return value;
	}

	public double getLargestHeight() {
		return this._largestHeight;
	}

	private double _largestRenderWidth;

	public double setLargestRenderWidth(double value) {
		this._largestRenderWidth = value;
		return value;
	}

	public double getLargestRenderWidth() {
		return this._largestRenderWidth;
	}

	private double _largestRenderHeight;

	public double setLargestRenderHeight(double value) {
		this._largestRenderHeight = value;
		return value;
	}

	public double getLargestRenderHeight() {
		return this._largestRenderHeight;
	}

	@Override
	public void bindExtent() {
		getVerticalView().bindExtent();
	}

	@Override
	public double getTitleEffectiveAngle() {
		// With no title settings the title angle defaults to -90.
		return (getAxis().getTitleSettings() != null ? getAxis().getTitleSettings().getAngle()
				: -90);
	}

	/**
	 * Title width when the title is on the left, plus tick length when labels sit on the right,
	 * because createTicks then draws ticks along the left edge.
	 */
	public double getLabelLeftOffset() {
		double offset = 0;
		if (getTitlePosition(getAxis().getTitleSettings()) == AxisTitlePosition.LEFT) {
			offset += getTitleWidthBounds();
		}

		AxisLabelsLocation loc = getActualLabelLocation();
		if (loc == AxisLabelsLocation.OUTSIDE_RIGHT || loc == AxisLabelsLocation.INSIDE_RIGHT) {
			offset += getAxis().getActualTickLength();
		}

		return offset;
	}

	public double getLabelRightOffset() {
		double offset = 0;
		if (getTitlePosition(getAxis().getTitleSettings()) == AxisTitlePosition.RIGHT) {
			offset += getTitleWidthBounds();
		}

		AxisLabelsLocation loc = getActualLabelLocation();
		if (loc == AxisLabelsLocation.OUTSIDE_LEFT || loc == AxisLabelsLocation.INSIDE_LEFT) {
			offset += getAxis().getActualTickLength();
		}

		return offset;
	}

	/**
	 * Example: extent 100, left offset 30 and right offset 5 give a span of 65; negative spans
	 * clamp to 0.
	 */
	public double getLabelSpan() {
		double span = actualExtent - getLabelLeftOffset() - getLabelRightOffset();
		if (span < 0) {
			return 0;
		}

		return span;
	}

	public double getLabelRenderSpan() {
		double span = getLabelSpan() - getView().getLabelLeftMargin() - getView().getLabelRightMargin();
		if (span < 0) {
			return 0;
		}

		return span;
	}

	@Override
	public List__1<Rect> createBoundsRectangles() {
		List__1<Rect> baseRects = new List__1<Rect>(new TypeInfo(Rect.class));
		setUseStaggering(false);
		setUseRotation(false);
		// Rotation applies only to a user angle that is not a multiple of 360, e.g. 450 rotates
		// and 360 does not.
		if (getLabelSettings() != null && getLabelSettings().hasUserAngle() && (getEffectiveAngle() % 360) != 0) {
			setUseRotation(true);
		}

		// Starting at the most negative double lets the first Math.max take the first label's
		// size.
		double min = -Double.MAX_VALUE;
		setLargestWidth(min);
		setLargestHeight(min);
		setLargestRenderWidth(min);
		setLargestRenderHeight(min);
		double leftMargin = getView().getLabelLeftMargin();
		double topMargin = getView().getLabelTopMargin();
		double rightMargin = getView().getLabelRightMargin();
		double bottomMargin = getView().getLabelBottomMargin();
		
		double overlayX = getLabelLeftOffset();

		// A cached overlay width from an earlier pass seeds the maxima before any label is
		// measured.
		if (!Double.isNaN(getCachedOverlayExtent())) {
			setLargestWidth(Math.max(getCachedOverlayExtent(), getLargestWidth()));
			setLargestRenderWidth(Math.max(getCachedOverlayRenderExtent(), getLargestRenderWidth()));
		}
		boolean resetSet = false;
		for (int i = 0; i < getTextBlocks().getCount(); i++) {
			FrameworkElement frText = getTextBlocks().get(i);
			boolean b = this.getLabelPositions().get(i).getIsOverlay();

			double renderHeight = getDesiredHeight(frText);
			double renderWidth = getDesiredWidth(frText);
			double largestHeight = renderHeight + topMargin + bottomMargin;
			double largestWidth = renderWidth + leftMargin + rightMargin;
			// Each rect starts right of the left offset and is centred on its label position, e.g.
			// position 200 and height 20 give top 190.
			double left = getLabelViewport()._left + overlayX;
			double top = this.getLabelPositions().get(i).getValue() - largestHeight / 2;
			// An overlay label replaces the cached width when it is unset, exceeded, or a reset
			// was requested, and that label's reset flag is cleared; once a resetting label has
			// written the cache, later labels in this pass leave it alone.
			if (b) {
				if (Double.isNaN(getCachedOverlayExtent()) || largestWidth > getCachedOverlayExtent()
						|| this.getLabelPositions().get(i).getResetOverlayExtent()) {
					if (!resetSet) {
						resetSet = this.getLabelPositions().get(i).getResetOverlayExtent();
						this.getLabelPositions().get(i).setResetOverlayExtent(false);
						setCachedOverlayExtent(largestWidth);
						setCachedOverlayRenderExtent(renderWidth);
					}
				}

				// Overlay labels add the cached width to the maxima instead of their own.
				setLargestWidth(Math.max(getCachedOverlayExtent(), getLargestWidth()));
				setLargestHeight(Math.max(largestHeight, getLargestHeight()));
				setLargestRenderWidth(Math.max(getCachedOverlayRenderExtent(), getLargestRenderWidth()));
				setLargestRenderHeight(Math.max(renderHeight, getLargestRenderHeight()));
			} else {
				setLargestWidth(Math.max(largestWidth, getLargestWidth()));
				setLargestHeight(Math.max(largestHeight, getLargestHeight()));
				setLargestRenderWidth(Math.max(renderWidth, getLargestRenderWidth()));
				setLargestRenderHeight(Math.max(renderHeight, getLargestRenderHeight()));
			}

			Rect baseRect = new Rect(left, top, largestWidth, largestHeight);
			baseRects.add(baseRect);
		}

		double effectiveAngle = 0;

		if (getUseRotation()) {
			// Normalised to [0, 360), e.g. -30 becomes 330.
			effectiveAngle = (getEffectiveAngle() % 360.0);
			if (effectiveAngle < 0.0)
				effectiveAngle += 360.0;
		}

		// With a user extent the view binds the extent to settings instead of deriving it from
		// label sizes.
		boolean hasUserExtent = this.getAxis().hasUserExtent();
		if (!hasUserExtent) {
			calculateExtent(effectiveAngle, leftMargin, rightMargin);
		} else {
			getView().bindExtentToSettings();
		}

		if (getUseRotation()) {
			for (int v = 0; v < baseRects.getCount(); v++) {
				Rect r = baseRects.get(v);
				// Rotated rects are re-centred on the tallest label height so every rect has the
				// same offset from its position.
				r.setY(this.getLabelPositions().get(v).getValue() - getLargestHeight() / 2);
				baseRects.set(v, r);
			}
		}

		// Unrotated labels that fit within actualExtent skip the trimming below.
		boolean fits = !getUseRotation() && getLargestWidth() <= actualExtent;
		if (!fits) {
			// Available width is the spacing between the first two label positions, or the
			// viewport height when there is only one label.
			double maxWidth = getLabelViewport()._height;
			double labelSpan = getLabelSpan();
			if (getLabelPositions().getCount() > 1) {
				maxWidth = Math.abs(this.getLabelPositions().get(1).getValue()
						- this.getLabelPositions().get(0).getValue());
			}

			// Example: spacing 20 and largest width 40 give asin(0.5) = 30 degrees, so angles from
			// 30 to 150 and from 210 to 330 count as within range.
			double expectedAngle = Math.abs(Math.asin(maxWidth / getLargestWidth()) * 180.0 / Math.PI);
			boolean isWithinAngleRange = effectiveAngle >= expectedAngle && effectiveAngle <= (180.0 - expectedAngle);
			isWithinAngleRange = isWithinAngleRange
					|| (effectiveAngle - 180.0) >= expectedAngle && (effectiveAngle - 180.0) <= (180 - expectedAngle);

			double meanWidth = labelSpan;

			for (int idx = 0; idx < baseRects.getCount(); idx++) {
				if (getUseRotation()) {
					FrameworkElement b = getTextBlocks().get(idx);
					double widthBound = getWidthBounds(b);

					// Span divided by |cos angle|, capped by the label's width bound; span 60 at
					// 60 degrees gives 120.
					meanWidth = Math.min(labelSpan / Math.abs(Math.cos(effectiveAngle * Math.PI / 180)), widthBound);

					// Within range the width comes from label spacing instead: compatibleAngle is
					// 90 - angle for (0, 90) and angle - 270 for (270, 360), so 60 degrees with
					// spacing 20 gives 20 / cos 30 ≈ 23.1; at other angles it stays 0 and the
					// width equals the spacing.
					if (isWithinAngleRange) {
						double compatibleAngle = 0;
						if (effectiveAngle > 0.0 && effectiveAngle < 90.0) {
							compatibleAngle = 90.0 - effectiveAngle;
						} else if (effectiveAngle > 270.0 && effectiveAngle < 360.0) {
							compatibleAngle = effectiveAngle - 270.0;
						}

						meanWidth = maxWidth / Math.cos(compatibleAngle * Math.PI / 180);
					}
				}

				Rect r = baseRects.get(idx);
				// Rect widths only ever shrink here; text blocks are resized only when trimming
				// changed their text.
				r.setWidth(Math.min(r._width, meanWidth));
				baseRects.set(idx, r);
				if (Caster.dynamicCast(getTextBlocks().get(idx), TextBlock.class) == null) {
					getTextBlocks().get(idx).setWidth(meanWidth);
				}

				TextBlock tb = (TextBlock) Caster.dynamicCast(getTextBlocks().get(idx), TextBlock.class);
				if (tb != null) {
					final String fullText = trimTextBlock(idx, tb, meanWidth, leftMargin, rightMargin);
					final TextBlock ftb = tb;
					if (!tb.getText().equals(fullText)) {
						ftb.setText(fullText);
						getTextBlocks().get(idx).setWidth(meanWidth);
					}
				}
			}

			if (!hasUserExtent) {
				calculateExtent(effectiveAngle, leftMargin, rightMargin);
			}
		}

		// Alignment applies only when labels are neither staggered nor rotated.
		if (shouldHorizontalAlign())
			doHorizontalAlignment(baseRects);

		return baseRects;
	}

	private void calculateExtent(double effectiveAngle, double leftMargin, double rightMargin) {
		double radianAngle = (effectiveAngle * Math.PI / 180.0);
		// Width of the rotated label box plus margins, title and ticks; render width 40 and height
		// 10 give 40 at 0 degrees and 10 at 90, never below the axis minimum extent.
		double extent = Math.abs(getLargestRenderWidth() * Math.cos(radianAngle))
				+ Math.abs((getLargestRenderHeight() * Math.sin(radianAngle))) + leftMargin + rightMargin
				+ getTitleWidthBounds() + getAxis().getActualTickLength();

		setExtent(Math.max(getAxis().getMinExtent(), extent));
	}

	private void doHorizontalAlignment(final List__1<Rect> baseRects) {
		getVerticalView().handleHorizontalAlignment(baseRects, getLargestWidth());
	}

	@Override
	public void setLabelRotationTransform(FrameworkElement label, double effectiveAngle) {

		double centerX = 0d;
		// The rotation pivots on the label's left edge, halfway down the tallest label.
		double centerY = getLargestRenderHeight() / 2;

		TransformGroup transform = new TransformGroup();
		// rotate
		effectiveAngle = AngleSimplifier.simplifyAngle(getEffectiveAngle());
		final double fEffectiveAngle = effectiveAngle;
		final double fCenterX = centerX;
		final double fCenterY = centerY;
		RotateTransform rt = new RotateTransform() {
			{
				this.setAngle(fEffectiveAngle);
				this.setCenterX(fCenterX);
				this.setCenterY(fCenterY);
			}
		};

		double xShift = 0, yShift = 0;

		if (effectiveAngle == 0 || effectiveAngle == 360) {
			// There is no rotation, nothing else to do.
		} else {
			// Shift x so that the rotated labels do not overlap the axis.
			effectiveAngle -= 90;
			// Angles from 90 to 270 pivot on the right edge instead; at 180 the shift is -W + H/2
			// - H/2 = -W, where W and H are the largest render width and height.
			if (effectiveAngle > 0d && effectiveAngle < 180d) {
				// Rotate around the opposite side so that the labels appear
				// to the right of the ticks.
				rt.setCenterX(getLargestRenderWidth());
				xShift = -getLargestRenderWidth() + getLargestRenderHeight() / 2d;

				xShift += Math.sin(MathUtil.radians(effectiveAngle - 180)) * (getLargestRenderHeight() / 2d);
			} else if (effectiveAngle >= 180d) {
				xShift -= Math.cos(MathUtil.radians(effectiveAngle)) * (getLargestRenderHeight() / 2d);
			} else {
				xShift += (Math.cos(MathUtil.radians(effectiveAngle)) * (getLargestRenderHeight() / 2d));
			}
		}

		final double fXShift = xShift;
		// The vertical shift stays 0 on every path.
		final double fYShift = yShift;
		TranslateTransform tt = new TranslateTransform() {
			{
				this.setX(fXShift);
				this.setY(fYShift);
			}
		};

		// Rotation is added before translation, so the shift applies to the rotated label.
		transform.getChildren().add(rt);
		transform.getChildren().add(tt);

		label.setRenderTransform(transform);

	}

	protected boolean shouldHorizontalAlign() {
		return !getUseStaggering() && !getUseRotation();
	}

	
	@Override
	public Rect getTitleBounds() {
		AxisTitlePosition position = getTitlePosition(getAxis().getTitleSettings());
		double w = getTitleWidthBounds();

		double x = 0, y = 0;

		AxisLabelsLocation loc = getActualLabelLocation();

		// A left title starts at the viewport left and moves past the ticks when labels are on the
		// right; a right title ends at the viewport right, before the ticks when labels are on the
		// left.
		if (position == AxisTitlePosition.LEFT) {
			x = getLabelViewport()._left;
			x += 0;

			if (loc == AxisLabelsLocation.OUTSIDE_RIGHT || loc == AxisLabelsLocation.INSIDE_RIGHT) {
				x += getAxis().getActualTickLength();
			}
		} else {
			x = getLabelViewport()._right - w;

			if (loc == AxisLabelsLocation.INSIDE_LEFT || loc == AxisLabelsLocation.OUTSIDE_LEFT) {
				x -= getAxis().getActualTickLength();
			}
		}

		double height = getTitleHeightBounds();
		VerticalAlignment titleVAlign = getAxis().getTitleSettings() == null ? VerticalAlignment.CENTER : getAxis()
				.getTitleSettings().getVerticalAlignment();
		// Top and bottom alignment pin the title to a viewport edge; anything else centres it,
		// e.g. top 0, height 300 and title height 100 give y 100.
		y = titleVAlign == VerticalAlignment.TOP ? getLabelViewport()._top : 
			titleVAlign == VerticalAlignment.BOTTOM ? getLabelViewport()._bottom- height :	
					getLabelViewport()._top + getLabelViewport()._height / 2 - height / 2;		

		return new Rect(x, y, w, height);
	}
	

	
	@Override
	public AxisTitlePosition getTitlePosition(TitleSettings titleSettings) {
		// Null settings and AUTO both use the viewer's default position; only the AUTO path checks
		// for a missing axis or viewer and then falls back to LEFT.
		if (titleSettings == null) {
			return getAxis().getSeriesViewer().getDefaultVerticalAxisTitlePosition(this.getAxis());
		}

		if (titleSettings.getPosition() == AxisTitlePosition.AUTO) {
			if (getAxis() != null && getAxis().getSeriesViewer() != null) {
				return getAxis().getSeriesViewer().getDefaultVerticalAxisTitlePosition(getAxis());
			} else {
				return AxisTitlePosition.LEFT;
			}
		}

		return titleSettings.getPosition();
	}

	
	@Override
	public AxisLabelsLocation getDefaultLabelsLocation() {
		return AxisLabelsLocation.OUTSIDE_LEFT;
	}

	
	@Override
	public boolean validLocation(AxisLabelsLocation location) {
		return location == AxisLabelsLocation.OUTSIDE_LEFT || location == AxisLabelsLocation.OUTSIDE_RIGHT
				|| location == AxisLabelsLocation.INSIDE_LEFT || location == AxisLabelsLocation.INSIDE_RIGHT;
	}

	
	@Override
	protected void createTicks() {
		GeometryCollection geometryGroup = getView().getTicksGeometry();
		// Old ticks are cleared first, so the early returns below leave the panel with no ticks.
		getAxis().clearMarks(geometryGroup);

		if (getLabelSettings() != null && getLabelSettings().getVisibility() != Visibility.VISIBLE) {
			return;
		}

		double tickLength = getAxis().getActualTickLength();
		if (tickLength == 0) {
			return;
		}

		IEnumerable__1<Double> ticks = getTickValues();
		if (ticks == null) {
			return;
		}

		double x1 = getLabelViewport()._left;
		double x2;

		AxisLabelsLocation loc = getActualLabelLocation();
		// Labels on the left get ticks ending at the right edge, e.g. right 100 and length 5 draw
		// from 100 to 95; otherwise ticks run from the left edge rightward.
		if (loc == AxisLabelsLocation.OUTSIDE_LEFT || loc == AxisLabelsLocation.INSIDE_LEFT) {
			x1 = getLabelViewport()._right;
			x2 = x1 - tickLength;
		} else {
			x2 = x1 + tickLength;
		}

		PathRenderingInfo pri = getView().getThicksRenderingInfo();

		IEnumerator__1<Double> iter = ticks.getEnumerator();
		while (iter.moveNext()) {
			horizontalTick(geometryGroup, iter.getCurrent(), x1, x2, getViewportRect(), pri);
		}

		// The contains check adds the tick path to the children only once across repeated calls.
		if (!getChildren().contains(getView().getTicks())) {
			getChildren().add(getView().getTicks());
		}
	}

}
