/*
 * Draws one callout: a text block inside a rounded rectangle, plus a leader line from the target
 * point to the box. setContent and setTargetPoint measure the text through the owner, then call
 * CalloutViewHelper.updateLeader. That call positions the line and returns the margin that shifts
 * the box so the box and the target both fit. render translates to the canvas position, draws the
 * line, then draws the box and text offset by that margin. render and export read _margin, which
 * stays null until setContent runs or setTargetPoint receives a point that differs from the
 * current one.
 */
package com.lorvotor.mobile.controls;

class CalloutView {
	private Line _line;
	private TextBlock _text;
	private Point _targetPoint = new Point(0, 0);
	private CalloutLayerView _owner;
	/**
	 * Only _padding gets an initial value; _margin is assigned solely from updateLeader results.
	 */
	private Thickness _margin, _padding = new Thickness(0);
	private Rectangle _border;
	private double _cornerRadius = 0.0;
	private double _canvasLeft, _canvasTop;
	private Visibility _visibility;

	public CalloutView(CalloutLayerView owner) {
		_line = new Line();
		_line.setIsHitTestVisible(false);
		// The default leader is opaque black, thickness 2, and ignores hit testing; the border
		// starts with no stroke.
		_line.setStroke(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setColor(Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0));
				return brush;
			}
		}.invoke());
		_line.setStrokeThickness(2);
		_text = new TextBlock();
		_border = new Rectangle();
		_border.setStrokeThickness(0);
		_owner = owner;
		setVisibility(Visibility.VISIBLE);
	}

	public Visibility setVisibility(Visibility value) {
		_visibility = value;
		return value;
	}

	public Visibility getVisibility() {
		return _visibility;
	}

	public void render(RenderingContext renderingContext) {
		renderingContext.save();
		// The leader's coordinates from updateLeader already include the margin offset, so the
		// line is drawn before the box's margin transform is applied.
		renderingContext.translate(getCanvasLeft(), getCanvasTop());

		TranslateTransform renderTransform = new TranslateTransform();
		renderTransform.setX(_margin.getLeft());
		renderTransform.setY(_margin.getTop());

		_border.setRenderTransform(renderTransform);

		if (_leaderVisible) {
			renderingContext.renderLine(_line);
		}

		renderingContext.save();

		// The text size comes from what getSize last stored on _text, while the padding is read
		// fresh here. A padding change without re-measuring therefore pairs the new padding with
		// the old text size.
		_border.setWidth(_text.getActualWidth() + _padding.getLeft() + _padding.getRight());
		_border.setHeight(_text.getActualHeight() + _padding.getTop() + _padding.getBottom());

		_border.setRadiusX(_cornerRadius);
		_border.setRadiusY(_cornerRadius);

		renderingContext.applyTransform(_border.getRenderTransform());
		renderingContext.renderRectangle(_border);

		// The text sits inside the border's translated frame, offset by the left and top padding.
		// The two restores undo the inner save and then the outer save.
		_text.setCanvasTop(_padding.getTop());
		_text.setCanvasLeft(_padding.getLeft());

		renderingContext.renderTextBlock(_text);

		renderingContext.restore();
		renderingContext.restore();
	}

	public Point setTargetPoint(Point value) {
		// Recomputes only when a coordinate differs, so while the target stays at its initial (0,
		// 0), this call leaves the margin untouched. The size is measured before the point is
		// stored; it depends only on text and padding.
		if (_targetPoint.getX() != value.getX() || _targetPoint.getY() != value.getY()) {
			Size s = getSize();
			double h = s.getHeight();
			double w = s.getWidth();
			_targetPoint = value;

			_margin = CalloutViewHelper.updateLeader(getTargetPoint(), w, h, _line);
		}
		return value;
	}

	/**
	 * A hidden leader is left out of render; the box keeps its place.
	 */
	private boolean _leaderVisible = true;
	public boolean setLeaderVisible(boolean value) {
		_leaderVisible = value;
		return value;
	}

	public Point getTargetPoint() {
		return _targetPoint;
	}

	public Brush setCalloutTextColor(Brush value) {
		_text.setFill(value);
		return value;
	}

	public Brush getCalloutTextColor() {
		return _text.getFill();
	}

	public Brush setCalloutOutline(Brush value) {
		_border.setStroke(value);
		return value;
	}

	public Brush getCalloutOutline() {
		return _border.getStroke();
	}

	public Brush setCalloutLeaderBrush(Brush value) {
		_line.setStroke(value);
		return value;
	}

	public Brush getCalloutLeaderBrush() {
		return _line.getStroke();
	}

	public Brush setCalloutBackground(Brush value) {
		_border.setFill(value);
		return value;
	}

	public Brush getCalloutBackground() {
		return _border.getFill();
	}

	public double setCalloutStrokeThickness(double value) {
		_border.setStrokeThickness(value);
		return value;
	}

	public double getCalloutStrokeThickness() {
		return _border.getStrokeThickness();
	}

	public Thickness setCalloutPadding(Thickness value) {
		_padding = value;
		return value;
	}

	public Thickness getCalloutPadding() {
		return _padding;
	}

	public double setCalloutCornerRadius(double value) {
		_cornerRadius = value;
		return value;
	}

	public double getCalloutCornerRadius() {
		return _cornerRadius;
	}

	public Object setContent(Object value) {
		// Null is shown as an empty string. getContent returns the text string, not the object
		// passed in.
		if (value == null)
			_text.setText("");
		else
			_text.setText(value.toString());

		// Re-measures and re-runs updateLeader on every call, even for unchanged text, so the
		// margin matches the current target and size.
		Size s = getSize();
		double h = s.getHeight();
		double w = s.getWidth();
		_margin = CalloutViewHelper.updateLeader(getTargetPoint(), w, h, _line);

		return value;
	}

	public Object getContent() {
		return _text.getText();
	}

	public double setCanvasLeft(double value) {
		_canvasLeft = value;
		return value;
	}

	public double getCanvasLeft() {
		return _canvasLeft;
	}

	public double setCanvasTop(double value) {
		_canvasTop = value;
		return value;
	}

	public double getCanvasTop() {
		return _canvasTop;
	}

	private DataContext _context = null;

	public Size getSize() {
		// Besides returning the padded size, this stores the measured text size on _text, which
		// render reads when sizing the border. Example: text 30x10 with padding 2 on each side
		// gives 34x14.
		Size textSize = _owner.measureText(_text);
		_text.setActualWidth(textSize.getWidth());
		_text.setActualHeight(textSize.getHeight());

		return new Size(textSize.getWidth() + _padding.getLeft() + _padding.getRight(),
				textSize.getHeight() + _padding.getTop() + _padding.getBottom());
	}

	public void setContext(Series series, CalloutAnnotationWrapper wrap, Object item) {
		// One DataContext is made on first use and then reused, so each call overwrites its series
		// and item. The label's data is set only when the wrapper has a label.
		if (_context == null)
			_context = new DataContext();
		_context.setSeries(series);
		_context.setItem(item);
		if (wrap.getLabel() != null)
			wrap.getLabel().setData(_context);
	}

	/**
	 * A copy with the same look, content, target and position, owned by the given view or, for
	 * null, by this one's owner.
	 */
	public Object clone(CalloutLayerView owner) {
		// Padding is copied before content, so the copy's setContent measures with it. The target
		// is set after content, so a target other than (0, 0) makes setTargetPoint recompute the
		// leader.
		CalloutView copy = new CalloutView(owner != null ? owner : _owner);
		copy.setCalloutPadding(getCalloutPadding());
		copy.setCalloutCornerRadius(getCalloutCornerRadius());
		copy.setCalloutStrokeThickness(getCalloutStrokeThickness());
		copy.setCalloutBackground(getCalloutBackground());
		copy.setCalloutOutline(getCalloutOutline());
		copy.setCalloutTextColor(getCalloutTextColor());
		copy.setCalloutLeaderBrush(getCalloutLeaderBrush());
		copy.setLeaderVisible(_leaderVisible);
		copy.setContent(getContent());
		// A new Point is passed, so the copy does not share its point object with this view.
		copy.setTargetPoint(new Point(getTargetPoint().getX(), getTargetPoint().getY()));
		copy.setCanvasLeft(getCanvasLeft());
		copy.setCanvasTop(getCanvasTop());
		copy.setVisibility(getVisibility());
		return copy;
	}

	public void export(CalloutLayer layer, FontInfo fontInfo, Object seriesVisualData) {
		// Reads _margin for the box offset, so the same prior measuring as render is needed.
		layer.getSeriesVisualDataManager().exportCalloutData(getCanvasLeft(), getCanvasTop(), _margin.getLeft(),
				_margin.getTop(), seriesVisualData, _border, _text, fontInfo, _line, "callout", new String[] { "Main", "Callout" });
	}
}
