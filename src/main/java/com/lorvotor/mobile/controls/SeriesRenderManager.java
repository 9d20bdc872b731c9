/*
 * Holds the style values one series is drawn with. initial* fields hold the series' own settings
 * and actual* fields hold what is finally applied. The init methods copy series values into both
 * sets and, when overrides are enabled, create an args object seeded with viewer-wide highlighting
 * progress. For each style pass, the pre method resets actual to initial and copies it into the
 * args, callers may change the args, and the post method reads them back and applies built-in
 * highlighting. setShapeAppearance and setMarkerAppearance then write the actual values onto a
 * shape or data context.
 */
package com.lorvotor.mobile.controls;

/**
Processes rendering styles, applies highlighting, and handles style overrides for a series.
*/
class SeriesRenderManager {
	public Brush actualMarkerRenderFill;
	public double actualMarkerRenderOpacity;
	public Brush actualMarkerRenderOutline;
	public double actualMarkerRenderThickness;
	public boolean actualNegativeMarkerShape;
	public boolean actualNegativeShape;
	public DoubleCollection actualRenderDashArray;
	public PenLineCap actualRenderDashCap;
	public PenLineCap actualRenderEndCap;
	public Brush actualRenderFill;
	public double actualRenderMiterLimit;
	public double actualRenderOpacity;
	public Brush actualRenderOutline;
	public double actualRenderRadiusX;
	public double actualRenderRadiusY;
	public PenLineCap actualRenderStartCap;
	public double actualRenderThickness;
	/**
	 * Stays null unless initMarkerRenderSettings ran with overrideEnabled true. The marker pre and
	 * post methods dereference it.
	 */
	private AssigningSeriesStyleEventArgsBase _markerOverrideArgs;
	/**
	 * Stays null unless initRenderSettings ran with overrideEnabled true. prePerformStyleOverride
	 * and postPerformStyleOverride dereference it.
	 */
	private AssigningSeriesShapeStyleEventArgsBase _overrideArgs;
	public Brush initialMarkerRenderFill;
	public double initialMarkerRenderOpacity;
	public Brush initialMarkerRenderOutline;
	public double initialMarkerRenderThickness;
	public DoubleCollection initialRenderDashArray;
	public PenLineCap initialRenderDashCap;
	public PenLineCap initialRenderEndCap;
	public Brush initialRenderFill;
	public double initialRenderMiterLimit;
	public double initialRenderOpacity;
	public Brush initialRenderOutline;
	public double initialRenderRadiusX;
	public double initialRenderRadiusY;
	public PenLineCap initialRenderStartCap;
	public double initialRenderThickness;

	public AssigningSeriesShapeStyleEventArgsBase setOverrideArgs(AssigningSeriesShapeStyleEventArgsBase value) {
		this._overrideArgs = value;
		return value;
	}

public AssigningSeriesShapeStyleEventArgsBase getOverrideArgs() {
	return this._overrideArgs;
	}

	public AssigningSeriesStyleEventArgsBase setMarkerOverrideArgs(AssigningSeriesStyleEventArgsBase value) {
		this._markerOverrideArgs = value;
		return value;
	}

public AssigningSeriesStyleEventArgsBase getMarkerOverrideArgs() {
	return this._markerOverrideArgs;
	}

	/**
	Initializes the rendering settings for markers for this series manager.
	*/
	public void initMarkerRenderSettings(Series series, boolean overrideEnabled, GetCategoryItemsHandler getItems) {
		this.actualNegativeMarkerShape = false;
		this.initialMarkerRenderFill = series.fetchActualMarkerBrush();
		this.initialMarkerRenderOutline = series.fetchActualMarkerOutlineBrush();
		// Marker opacity always starts at 1, whatever the series has.
		this.initialMarkerRenderOpacity = 1d;
		this.initialMarkerRenderThickness = series.getActualMarkerThickness();
		this.actualMarkerRenderFill = this.initialMarkerRenderFill;
		this.actualMarkerRenderOutline = this.initialMarkerRenderOutline;
		this.actualMarkerRenderOpacity = this.initialMarkerRenderOpacity;
		this.actualMarkerRenderThickness = this.initialMarkerRenderThickness;
		// Cleared first so that a call with overrides disabled leaves no args from an earlier
		// call.
		this.setMarkerOverrideArgs(null);
		if (overrideEnabled) {
			this.setMarkerOverrideArgs(this.createMarkerOverrideArgs());
			// Progress values default to 0. They take the viewer's marker progress only when the
			// series has a viewer and a highlighting mode other than NONE.
			this.getMarkerOverrideArgs().setMaxAllSeriesHighlightingProgress(0d);
			this.getMarkerOverrideArgs().setSumAllSeriesHighlightingProgress(0d);
			this.getMarkerOverrideArgs().setTotalAllSeriesHighlightingProgress(0d);
			if (series.getSeriesViewer() != null && series.getActualHighlightingMode() != SeriesHighlightingMode.NONE) {
				this.getMarkerOverrideArgs().setMaxAllSeriesHighlightingProgress(series.getSeriesViewer().getHighlightingManager().getMaxMarkerHighlightingProgress());
				this.getMarkerOverrideArgs().setSumAllSeriesHighlightingProgress(series.getSeriesViewer().getHighlightingManager().getSumMarkerHighlightingProgress());
				this.getMarkerOverrideArgs().setTotalAllSeriesHighlightingProgress(series.getSeriesViewer().getHighlightingManager().getTotalHighlightingProgress());
			}
			// getItems is attached only in the enabled branch, because no args object exists
			// otherwise.
			this.getMarkerOverrideArgs().setGetItems(getItems);
		}
	}

	/**
	Initializes the rendering settings for this series manager.
	*/
	public void initRenderSettings(Series series, boolean overrideEnabled, GetCategoryItemsHandler getItems) {
		this.actualNegativeShape = false;
		this.initialRenderFill = series.getActualBrush();
		this.initialRenderOutline = series.getActualOutline();
		this.initialRenderThickness = series.getActualThickness();
		this.initialRenderDashArray = series.getDashArray();
		this.initialRenderDashCap = series.getDashCap();
		// Radii start at 0 and opacity at 1. After the init, only the post step's read-back from
		// the args changes them.
		this.initialRenderRadiusX = 0d;
		this.initialRenderRadiusY = 0d;
		this.initialRenderOpacity = 1d;
		this.initialRenderMiterLimit = series.getMiterLimit();
		this.initialRenderStartCap = series.getStartCap();
		this.initialRenderEndCap = series.getEndCap();
		this.actualRenderFill = this.initialRenderFill;
		this.actualRenderOutline = this.initialRenderOutline;
		this.actualRenderThickness = this.initialRenderThickness;
		this.actualRenderDashArray = this.initialRenderDashArray;
		this.actualRenderDashCap = this.initialRenderDashCap;
		this.actualRenderRadiusX = this.initialRenderRadiusX;
		this.actualRenderRadiusY = this.initialRenderRadiusY;
		this.actualRenderOpacity = this.initialRenderOpacity;
		this.actualRenderMiterLimit = this.initialRenderMiterLimit;
		this.actualRenderStartCap = this.initialRenderStartCap;
		this.actualRenderEndCap = this.initialRenderEndCap;
		// Cleared first, so override args exist only after a call with overrideEnabled true.
		this.setOverrideArgs(null);
		if (overrideEnabled) {
			// In this class the factory returns null, so a true flag throws on the next line
			// unless a subclass supplies args.
			this.setOverrideArgs(this.createShapeStyleOverrideArgs());
			this.getOverrideArgs().setMaxAllSeriesHighlightingProgress(0d);
			this.getOverrideArgs().setSumAllSeriesHighlightingProgress(0d);
			this.getOverrideArgs().setTotalAllSeriesHighlightingProgress(0d);
			if (series.getSeriesViewer() != null && series.getActualHighlightingMode() != SeriesHighlightingMode.NONE) {
				this.getOverrideArgs().setMaxAllSeriesHighlightingProgress(series.getSeriesViewer().getHighlightingManager().getMaxHighlightingProgress());
				this.getOverrideArgs().setSumAllSeriesHighlightingProgress(series.getSeriesViewer().getHighlightingManager().getSumHighlightingProgress());
				this.getOverrideArgs().setTotalAllSeriesHighlightingProgress(series.getSeriesViewer().getHighlightingManager().getTotalHighlightingProgress());
			}
			this.getOverrideArgs().setGetItems(getItems);
		}
	}

	/**
	Applies the rendering settings to the given Shape.
	*/
	public void setShapeAppearance(Shape shape, boolean paintOutlineOnly, boolean paintFillOnly, boolean viaInheritance, boolean useOutlineAsFill) {
		//ignore viaInheritance;
		Brush fill = this.actualRenderFill;
		// The outline brush then serves as fill and, in outline-only mode, as the stroke.
		if (useOutlineAsFill) {
			fill = this.actualRenderOutline;
		}
		// paintFillOnly takes priority over paintOutlineOnly: only fill and opacity are set, and
		// the shape's stroke settings stay as they were.
		if (paintFillOnly) {
			shape.setFill(fill);
		} else {
			if (paintOutlineOnly) {
				// In outline-only mode the stroke gets the fill brush, which is the outline only
				// if useOutlineAsFill is set, and the shape's fill is left alone.
				shape.setStroke(fill);
			} else {
				shape.setFill(fill);
				shape.setStroke(this.actualRenderOutline);
			}
			shape.setStrokeThickness(this.actualRenderThickness);
			shape.setStrokeDashArray(this.actualRenderDashArray);
			// getValue is called on the cap, so actualRenderDashCap must be non-null in the
			// stroking branches.
			shape.setStrokeDashCap(this.actualRenderDashCap.getValue());
		}
		// Opacity is applied in every branch.
		shape.setOpacity(this.actualRenderOpacity);
	}

	/**
	Renders the style settings for the given Marker to the given DataContext based on the marker rendering settings.
	*/
	public void setMarkerAppearance(Marker marker, DataContext context) {
		// Only opacity goes on the marker itself. Fill, thickness and outline go on the data
		// context.
		marker.setOpacity(this.actualMarkerRenderOpacity);
		context.setItemBrush(this.actualMarkerRenderFill);
		context.setThickness(this.actualMarkerRenderThickness);
		// ActualItemBrush copies the item brush just set, so both hold the marker fill.
		context.setActualItemBrush(context.getItemBrush());
		context.setOutline(this.actualMarkerRenderOutline);
	}

	/**
	Applies the highlighting style to the given Series manager for the given HighlightingInfo. 
	*/
	protected void applyHighlightingStyle(Series series, HighlightingInfo info, double highlightingProgress, double allSeriesHighlightingProgress, double totalAllSeriesHighlightingProgress, boolean isNegative) {
		// if our series doesn't support highlighting, do nothing.
		if (series.getActualHighlightingMode() == SeriesHighlightingMode.NONE) 
			return ;
		// Opacity is passed through the interaction manager from its current value. Because this
		// runs after the read-back, it builds on any override values rather than on the initial
		// ones.
		this.actualRenderOpacity = series.getSeriesInteractionManager().applyHighlightingOpacity(series, info, this.actualRenderOpacity, highlightingProgress, allSeriesHighlightingProgress, totalAllSeriesHighlightingProgress, isNegative);
		this.actualRenderFill = series.getSeriesInteractionManager().applyHighlightingColor(series, info, this.actualRenderFill);
		this.actualRenderOutline = series.getSeriesInteractionManager().applyHighlightingColor(series, info, this.actualRenderOutline);
	}

	/**
	 * Mirrors applyHighlightingStyle for marker values, with isNegative always passed as false.
	 */
	protected void applyMarkerHighlightingStyle(Series series, HighlightingInfo info, double highlightingProgress, double allSeriesHighlightingProgress, double totalAllSeriesHighlightingProgress) {
		// if our series doesn't support highlighting, do nothing.
		if (series.getActualHighlightingMode() == SeriesHighlightingMode.NONE) 
			return ;
		// Like the shape version, this starts from the values read back from the marker args.
		this.actualMarkerRenderOpacity = series.getSeriesInteractionManager().applyHighlightingOpacity(series, info, this.actualMarkerRenderOpacity, highlightingProgress, allSeriesHighlightingProgress, totalAllSeriesHighlightingProgress, false);
		this.actualMarkerRenderFill = series.getSeriesInteractionManager().applyHighlightingColor(series, info, this.actualMarkerRenderFill);
		this.actualMarkerRenderOutline = series.getSeriesInteractionManager().applyHighlightingColor(series, info, this.actualMarkerRenderOutline);
	}

	/**
	Applies fade and style overrides to the Series manager prior to performing style overrides.
	*/
	public void prePerformStyleOverride(double fadeOpacity) {
		// Resets eight shape values to initial so each pass starts from series defaults instead of
		// a previous pass's overrides. Miter limit and caps are neither reset nor placed in the
		// args.
		this.actualRenderFill = this.initialRenderFill;
		this.actualRenderOutline = this.initialRenderOutline;
		this.actualRenderThickness = this.initialRenderThickness;
		this.actualRenderDashArray = this.initialRenderDashArray;
		this.actualRenderDashCap = this.initialRenderDashCap;
		this.actualRenderRadiusX = this.initialRenderRadiusX;
		this.actualRenderRadiusY = this.initialRenderRadiusY;
		this.actualRenderOpacity = this.initialRenderOpacity;
		// setup the override args.
		AssigningSeriesShapeStyleEventArgsBase args = this.getOverrideArgs();
		args.setFill(this.actualRenderFill);
		args.setStroke(this.actualRenderOutline);
		args.setStrokeThickness(this.actualRenderThickness);
		args.setStrokeDashArray(this.actualRenderDashArray);
		args.setStrokeDashCap(this.actualRenderDashCap);
		args.setRadiusX(this.actualRenderRadiusX);
		args.setRadiusY(this.actualRenderRadiusY);
		args.setOpacity(this.actualRenderOpacity);
		args.setIsNegativeShape(this.actualNegativeShape);
		args.setFadeOpacity(fadeOpacity);
		// The flag starts false, and the post step skips built-in highlighting only if something
		// set it to true.
		args.setHighlightingHandled(false);
	}

	/**
	Performs the steps after style overrides have been performed.
	*/
	public void postPerformStyleOverride(Series series, HighlightingInfo info, boolean performingFade, boolean overrideEnabled, boolean enableHighlightingProgress) {
		// read back from the args.
		AssigningSeriesShapeStyleEventArgsBase args = this.getOverrideArgs();
		// Reads all eight values back, so any change made to the args between pre and post takes
		// effect.
		this.actualRenderFill = args.getFill();
		this.actualRenderOutline = args.getStroke();
		this.actualRenderThickness = args.getStrokeThickness();
		this.actualRenderDashArray = args.getStrokeDashArray();
		this.actualRenderDashCap = args.getStrokeDashCap();
		this.actualRenderRadiusX = args.getRadiusX();
		this.actualRenderRadiusY = args.getRadiusY();
		this.actualRenderOpacity = args.getOpacity();
		// The read-back above runs even when overrideEnabled is false, so the args object must
		// exist for any call.
		if (overrideEnabled) {
			// check to see if the highlighting is handled.
			if (!args.getHighlightingHandled()) {
				if (!performingFade) {
					// Built-in highlighting runs only when overrides are on, the flag is still
					// false and no fade is in progress. With performingFade true, the read-back
					// values are final.
					this.applyHighlightingStyle(series, info, args.getTotalAllSeriesHighlightingProgress(), args.getTotalAllSeriesHighlightingProgress(), args.getFadeOpacity(), enableHighlightingProgress);
				}
			}
		}
	}

	/**
	Applies fade and style overrides to the Series manager prior to performing style overrides.
	*/
	public void prePerformMarkerStyleOverride(double fadeOpacity) {
		// Only fill, outline and opacity are reset. Marker thickness is not part of the args and
		// keeps its init value.
		this.actualMarkerRenderFill = this.initialMarkerRenderFill;
		this.actualMarkerRenderOutline = this.initialMarkerRenderOutline;
		this.actualMarkerRenderOpacity = this.initialMarkerRenderOpacity;
		// setup the override args.
		AssigningSeriesStyleEventArgsBase args = this.getMarkerOverrideArgs();
		args.setFill(this.actualMarkerRenderFill);
		args.setStroke(this.actualMarkerRenderOutline);
		args.setOpacity(this.actualMarkerRenderOpacity);
		args.setIsNegativeShape(this.actualNegativeMarkerShape);
		args.setFadeOpacity(fadeOpacity);
		args.setHighlightingHandled(false);
	}

	/**
	Performs the steps after style overrides have been performed.
	*/
	public void postPerformMarkerStyleOverride(Series series, HighlightingInfo info, boolean performingFade, boolean overrideEnabled, double allSeriesHighlightingProgress, double totalAllSeriesHighlightingProgress) {
		// read back from the args.
		AssigningSeriesStyleEventArgsBase args = this.getMarkerOverrideArgs();
		// Reads back the three marker values the pre step placed in the args.
		this.actualMarkerRenderFill = args.getFill();
		this.actualMarkerRenderOutline = args.getStroke();
		this.actualMarkerRenderOpacity = args.getOpacity();
		if (overrideEnabled) {
			// check to see if the highlighting is handled.
			if (!args.getHighlightingHandled()) {
				if (!performingFade) {
					// As with shapes, this runs only when overrides are on, the args are not
					// marked handled and no fade is running.
					this.applyMarkerHighlightingStyle(series, info, allSeriesHighlightingProgress, totalAllSeriesHighlightingProgress, args.getFadeOpacity());
				}
			}
		}
	}

	/**
	 * Returns null in this class, so enabling marker overrides needs a subclass that returns an
	 * args object.
	 */
	protected AssigningSeriesStyleEventArgsBase createMarkerOverrideArgs() {
		return null;
	}

	/**
	 * Returns null in this class, so initRenderSettings with overrideEnabled true needs a subclass
	 * that returns an args object.
	 */
	protected AssigningSeriesShapeStyleEventArgsBase createShapeStyleOverrideArgs() {
		return null;
	}

}
