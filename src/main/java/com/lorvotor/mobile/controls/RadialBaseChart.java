/*
 * Holds the axis configuration for a chart with one angle axis and one value axis, and pushes it
 * onto those two Axis objects, which subclasses supply through resolveAngleAxis and
 * resolveValueAxis. Each property is a field with a setter that stores a changed value and reports
 * it through onPropertyUpdated. The update handlers then copy that single value onto the resolved
 * axis, its AxisLabelSettings or its TitleSettings, while initializeAxes copies every stored value
 * at once, angle axis first. initializeChart and releaseChart add the two axes to the data chart's
 * axis collection and remove them again. Label text colours pass through a derived Actual value,
 * and a label location change also resets the matching label alignment before the location is
 * written.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

abstract class RadialBaseChart extends DomainChart {
	/**
	 * Each constant's value is the exact property name carried in update notifications, and the
	 * switch statements dispatch on these strings. Changing a value without changing the matching
	 * case means the axis stops receiving that property. The protected and public ones can be read
	 * outside this class.
	 */
	private static final String ValueAxisLabelTextColorPropertyName = "ValueAxisLabelTextColor";
	private static final String ValueAxisLabelVerticalAlignmentPropertyName = "ValueAxisLabelVerticalAlignment";
	private static final String ValueAxisLabelTopMarginPropertyName = "ValueAxisLabelTopMargin";
	private static final String ValueAxisLabelTextStylePropertyName = "ValueAxisLabelTextStyle";
	private static final String ValueAxisLabelRightMarginPropertyName = "ValueAxisLabelRightMargin";
	protected static final String ValueAxisLabelVisibilityPropertyName = "ValueAxisLabelVisibility";
	private static final String ValueAxisLabelLeftMarginPropertyName = "ValueAxisLabelLeftMargin";
	private static final String ValueAxisLabelHorizontalAlignmentPropertyName = "ValueAxisLabelHorizontalAlignment";
	private static final String ValueAxisLabelBottomMarginPropertyName = "ValueAxisLabelBottomMargin";
	private static final String ValueAxisLabelAnglePropertyName = "ValueAxisLabelAngle";
	private static final String ValueAxisInvertedPropertyName = "ValueAxisInverted";
	private static final String ValueAxisLabelPropertyName = "ValueAxisLabel";
	private static final String ValueAxisExtentPropertyName = "ValueAxisExtent";
	private static final String ActualValueAxisLabelTextColorPropertyName = "ActualValueAxisLabelTextColor";
	private static final String AngleAxisLabelPropertyName = "AngleAxisLabel";
	private static final String ValueAxisMaximumExtentPropertyName = "ValueAxisMaximumExtent";
	private static final String ValueAxisMaximumExtentPercentagePropertyName = "ValueAxisMaximumExtentPercentage";
	private static final String ValueAxisFormatLabelPropertyName = "ValueAxisFormatLabel";
	private static final String AngleAxisFormatLabelPropertyName = "AngleAxisFormatLabel";
	private static final String AngleAxisInvertedPropertyName = "AngleAxisInverted";
	private static final String ValueAxisMajorStrokePropertyName = "ValueAxisMajorStroke";
	private static final String ValueAxisMinorStrokePropertyName = "ValueAxisMinorStroke";
	private static final String ValueAxisMajorStrokeThicknessPropertyName = "ValueAxisMajorStrokeThickness";
	private static final String AngleAxisMinorStrokeThicknessPropertyName = "AngleAxisMinorStrokeThickness";
	private static final String ValueAxisMinorStrokeThicknessPropertyName = "ValueAxisMinorStrokeThickness";
	private static final String AngleAxisTickLengthPropertyName = "AngleAxisTickLength";
	private static final String ValueAxisTickLengthPropertyName = "ValueAxisTickLength";
	private static final String AngleAxisTickStrokePropertyName = "AngleAxisTickStroke";
	private static final String ValueAxisTickStrokePropertyName = "ValueAxisTickStroke";
	private static final String AngleAxisTickStrokeThicknessPropertyName = "AngleAxisTickStrokeThickness";
	private static final String ValueAxisTickStrokeThicknessPropertyName = "ValueAxisTickStrokeThickness";
	private static final String AngleAxisStrokePropertyName = "AngleAxisStroke";
	private static final String ValueAxisStrokePropertyName = "ValueAxisStroke";
	private static final String AngleAxisStrokeThicknessPropertyName = "AngleAxisStrokeThickness";
	private static final String ValueAxisStrokeThicknessPropertyName = "ValueAxisStrokeThickness";
	private static final String AngleAxisStripPropertyName = "AngleAxisStrip";
	private static final String AngleAxisLabelTopMarginPropertyName = "AngleAxisLabelTopMargin";
	private static final String AngleAxisLabelTextStylePropertyName = "AngleAxisLabelTextStyle";
	private static final String AngleAxisLabelRightMarginPropertyName = "AngleAxisLabelRightMargin";
	private static final String AngleAxisLabelLeftMarginPropertyName = "AngleAxisLabelLeftMargin";
	private static final String AngleAxisLabelHorizontalAlignmentPropertyName = "AngleAxisLabelHorizontalAlignment";
	private static final String AngleAxisLabelBottomMarginPropertyName = "AngleAxisLabelBottomMargin";
	private static final String AngleAxisLabelAnglePropertyName = "AngleAxisLabelAngle";
	protected static final String AngleAxisLabelVisibilityPropertyName = "AngleAxisLabelVisibility";
	private static final String ActualAngleAxisLabelTextColorPropertyName = "ActualAngleAxisLabelTextColor";
	private static final String AngleAxisLabelFormatPropertyName = "AngleAxisLabelFormat";
	private static final String AngleAxisLabelFormatSpecifiersPropertyName = "AngleAxisLabelFormatSpecifiers";
	private static final String AngleAxisLabelTextColorPropertyName = "AngleAxisLabelTextColor";
	private static final String AngleAxisLabelVerticalAlignmentPropertyName = "AngleAxisLabelVerticalAlignment";
	private static final String ValueAxisTitleTextColorPropertyName = "ValueAxisTitleTextColor";
	private static final String ValueAxisTitleTextStylePropertyName = "ValueAxisTitleTextStyle";
	private static final String ValueAxisTitlePropertyName = "ValueAxisTitle";
	public static final String AngleAxisMajorStrokeThicknessPropertyName = "AngleAxisMajorStrokeThickness";
	public static final String AngleAxisMajorStrokePropertyName = "AngleAxisMajorStroke";
	private static final String ValueAxisTitleTopMarginPropertyName = "ValueAxisTitleTopMargin";
	private static final String ValueAxisTitleRightMarginPropertyName = "ValueAxisTitleRightMargin";
	private static final String ValueAxisTitleMarginPropertyName = "ValueAxisTitleMargin";
	private static final String ValueAxisTitleLeftMarginPropertyName = "ValueAxisTitleLeftMargin";
	private static final String ValueAxisTitleBottomMarginPropertyName = "ValueAxisTitleBottomMargin";
	private static final String ValueAxisTitleAnglePropertyName = "ValueAxisTitleAngle";
	private static final String ValueAxisTitleAlignmentPropertyName = "ValueAxisTitleAlignment";
	private static final String AngleAxisTitleTopMarginPropertyName = "AngleAxisTitleTopMargin";
	private static final String AngleAxisTitleTextStylePropertyName = "AngleAxisTitleTextStyle";
	private static final String AngleAxisTitleRightMarginPropertyName = "AngleAxisTitleRightMargin";
	private static final String AngleAxisTitleMarginPropertyName = "AngleAxisTitleMargin";
	private static final String AngleAxisTitleLeftMarginPropertyName = "AngleAxisTitleLeftMargin";
	private static final String AngleAxisTitleBottomMarginPropertyName = "AngleAxisTitleBottomMargin";
	private static final String AngleAxisTitleAnglePropertyName = "AngleAxisTitleAngle";
	private static final String AngleAxisTitleAlignmentPropertyName = "AngleAxisTitleAlignment";
	private static final String AngleAxisTitleTextColorPropertyName = "AngleAxisTitleTextColor";
	private static final String AngleAxisTitlePropertyName = "AngleAxisTitle";
	private static final String ValueAxisStripPropertyName = "ValueAxisStrip";
	private static final String AngleAxisExtentPropertyName = "AngleAxisExtent";
	private static final String AngleAxisMaximumExtentPropertyName = "AngleAxisMaximumExtent";
	private static final String AngleAxisMaximumExtentPercentagePropertyName = "AngleAxisMaximumExtentPercentage";
	private static final String AngleAxisLabelLocationPropertyName = "AngleAxisLabelLocation";
	private static final String ValueAxisLabelFormatPropertyName = "ValueAxisLabelFormat";
	private static final String ValueAxisLabelFormatSpecifiersPropertyName = "ValueAxisLabelFormatSpecifiers";
	private static final String ValueAxisLabelLocationPropertyName = "ValueAxisLabelLocation";
	/**
	 * These fields back the public properties, and their initializers are the values the axes
	 * receive if initializeAxes runs before any setter. The Brush, FontInfo, title, label and
	 * handler fields have no initializer, so they start as null and are passed to the axis as null
	 * until set.
	 */
	private Brush _angleAxisTickStroke;
	private String _angleAxisTitle;
	private boolean _angleAxisInverted;
	private String _valueAxisTitle;
	private Brush _angleAxisMajorStroke;
	private Brush _angleAxisLabelTextColor;
	/**
	 * NaN marks an extent that has not been chosen. Because NaN never equals itself,
	 * setValueAxisExtent(Double.NaN) still raises an update when the field already holds NaN. The
	 * extent guard in initializeValueAxis also always writes a NaN extent.
	 */
	private double _valueAxisExtent = Double.NaN;
	private VerticalAlignment _valueAxisLabelVerticalAlignment = VerticalAlignment.CENTER;
	private double _valueAxisTitleMargin;
	private Brush _angleAxisMinorStroke;
	/**
	 * The angle axis tick length starts at 8 units run through DeviceUtils.toPixelUnits, whereas
	 * _valueAxisTickLength starts at a plain zero with no conversion.
	 */
	private double _angleAxisTickLength = DeviceUtils.toPixelUnits(8.0);
	private Brush _angleAxisTitleTextColor;
	private FontInfo _angleAxisLabelTextStyle;
	private double _valueAxisMaximumExtent = Double.NaN;
	private Brush _valueAxisLabelTextColor;
	private Brush _angleAxisStroke;
	/**
	 * Every title margin starts as NaN, whereas the label margins start at plain numbers.
	 * initializeAngleAxisOverride and initializeValueAxisOverride copy these values over the
	 * defaults that applyTitleSetting seeds, so after initialization a title margin holds NaN
	 * until a setter assigns a number.
	 */
	private double _angleAxisTitleTopMargin = Double.NaN;
	private AxisFormatLabelEventHandler _valueAxisFormatLabel;
	private double _valueAxisTitleBottomMargin = Double.NaN;
	/**
	 * Stroke thickness defaults are 1 unit converted by DeviceUtils.toPixelUnits. The label
	 * margins are stored as given, with no conversion.
	 */
	private double _angleAxisStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private FontInfo _valueAxisTitleTextStyle;
	private double _valueAxisTickLength = 0.0;
	private double _angleAxisTitleLeftMargin = Double.NaN;
	private double _angleAxisTickStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private HorizontalAlignment _angleAxisLabelHorizontalAlignment = HorizontalAlignment.CENTER;
	private double _valueAxisMajorStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private double _angleAxisLabelRightMargin = 0.0;
	/**
	 * RIGHT matches what onValueAxisLabelLocationChanged picks for OUTSIDE_LEFT. OUTSIDE_LEFT is
	 * what resolve returns for AUTO when the domain type is not FINANCIAL.
	 */
	private HorizontalAlignment _valueAxisLabelHorizontalAlignment = HorizontalAlignment.RIGHT;
	/**
	 * Angle labels start with 5.0 above and below and 0.0 at the sides. Value labels start with
	 * 5.0 at the sides and 0.0 above and below.
	 */
	private double _angleAxisLabelTopMargin = 5.0;
	private double _angleAxisTitleRightMargin = Double.NaN;
	private double _angleAxisTitleMargin;
	private double _valueAxisTitleRightMargin = Double.NaN;
	private FontInfo _valueAxisLabelTextStyle;
	private double _valueAxisLabelLeftMargin = 5.0;
	private Object _angleAxisLabel;
	private double _valueAxisLabelBottomMargin = 0.0;
	private double _valueAxisLabelRightMargin = 5.0;
	private double _valueAxisLabelTopMargin = 0.0;
	private Brush _valueAxisStroke;
	private double _valueAxisTickStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private Brush _angleAxisStrip;
	private double _valueAxisStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private double _angleAxisLabelBottomMargin = 5.0;
	private double _valueAxisTitleTopMargin = Double.NaN;
	/**
	 * The value axis title starts rotated by -90, while the angle axis title starts at 0.
	 */
	private double _valueAxisTitleAngle = -90.0;
	private boolean _valueAxisInverted;
	private Brush _valueAxisStrip;
	private double _angleAxisLabelLeftMargin = 0.0;
	private HorizontalAlignment _angleAxisTitleAlignment = HorizontalAlignment.CENTER;
	private static final String AngleAxisMinorStrokePropertyName = "AngleAxisMinorStroke";
	private Object _valueAxisLabel;
	private Visibility _valueAxisLabelVisibility;
	private Visibility _angleAxisLabelVisibility;
	private double _angleAxisTitleAngle = 0.0;
	private Brush _valueAxisTitleTextColor;
	private double _angleAxisTitleBottomMargin = Double.NaN;
	private AxisFormatLabelEventHandler _angleAxisFormatLabel;
	private double _valueAxisMaximumExtentPercentage = Double.NaN;
	/**
	 * The Actual colour fields hold the brush that the labels really receive. They are derived
	 * from the raw label colours by propertyUpdatedOverride through
	 * resolvePossiblyTransparentBrush.
	 */
	private Brush _actualAngleAxisLabelTextColor;
	private double _angleAxisExtent = Double.NaN;
	private double _angleAxisMaximumExtent = Double.NaN;
	private double _angleAxisMaximumExtentPercentage = Double.NaN;
	private double _angleAxisMinorStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private Brush _valueAxisTickStroke;
	/**
	 * A null format and null specifiers are passed straight to Axis.setLabelFormat and
	 * setLabelFormatSpecifiers during initialization.
	 */
	private String _angleAxisLabelFormat = null;
	private Object[] _angleAxisLabelFormatSpecifiers = null;
	private Brush _actualValueAxisLabelTextColor;
	private String _valueAxisLabelFormat = null;
	private Object[] _valueAxisLabelFormatSpecifiers = null;
	private double _valueAxisMinorStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private double _angleAxisLabelAngle;
	private double _valueAxisLabelAngle;
	private FontInfo _angleAxisTitleTextStyle;
	private Brush _valueAxisMajorStroke;
	private Brush _valueAxisMinorStroke;
	private double _valueAxisTitleLeftMargin = Double.NaN;
	private double _angleAxisMajorStrokeThickness = DeviceUtils.toPixelUnits(1.0);
	private VerticalAlignment _valueAxisTitleAlignment = VerticalAlignment.CENTER;
	/**
	 * TOP matches what onAngleAxisLabelLocationChanged picks when AUTO resolves to OUTSIDE_BOTTOM.
	 */
	private VerticalAlignment _angleAxisLabelVerticalAlignment = VerticalAlignment.TOP;
	/**
	 * AUTO is not an AxisLabelsLocation itself. resolve turns it into a concrete location each
	 * time it is read, so the result can change with the domain type.
	 */
	private ValueAxisLabelLocation _valueAxisLabelLocation = ValueAxisLabelLocation.AUTO;

	/**
	 * This class never stores the returned axis and calls this again for every update,
	 * initialization, scaling call and release. releaseChart removes whatever this returns at that
	 * moment, so an axis added earlier is only removed if the same instance comes back.
	 */
	protected abstract Axis resolveAngleAxis();

	/**
	 * Like resolveAngleAxis, it is called afresh on every use. A null result makes the settings
	 * helpers and initializeValueAxis do nothing, but the scaling methods call the result
	 * directly.
	 */
	protected abstract Axis resolveValueAxis();

	/**
	 * Copies the label margins, the Actual label colour, the title colour, the four title margins
	 * and both text styles onto the angle axis. initializeAngleAxis calls it last, so these values
	 * replace the axis defaults that applyLabelSetting and applyTitleSetting seed when they create
	 * settings objects.
	 */
	private void initializeAngleAxisOverride(Axis axis) {
		// The first call creates the label settings if the axis has none. Every following call
		// finds them in place and only runs its own action.
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			public void invoke(AxisLabelSettings labels) {
				labels.setLeftMargin(Double.valueOf(getAngleAxisLabelLeftMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			public void invoke(AxisLabelSettings labels) {
				labels.setTopMargin(Double.valueOf(getAngleAxisLabelTopMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			public void invoke(AxisLabelSettings labels) {
				labels.setRightMargin(Double.valueOf(getAngleAxisLabelRightMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			public void invoke(AxisLabelSettings labels) {
				labels.setBottomMargin(Double.valueOf(getAngleAxisLabelBottomMargin()));
			}
		});
		// The labels get the Actual colour, not the raw getAngleAxisLabelTextColor value, so a
		// brush that resolvePossiblyTransparentBrush replaced is what is drawn.
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			public void invoke(AxisLabelSettings labels) {
				labels.setTextColor(getActualAngleAxisLabelTextColor());
			}
		});
		// The title colour has no Actual counterpart and is passed through as stored, including
		// null.
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			public void invoke(TitleSettings title) {
				title.setTextColor(getAngleAxisTitleTextColor());
			}
		});
		// Title margins are copied even while they are still NaN, which overwrites the default
		// margin that applyTitleSetting copied from the axis.
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {
			public void invoke(TitleSettings title) {
				title.setLeftMargin(Double.valueOf(getAngleAxisTitleLeftMargin()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setTopMargin(Double.valueOf(getAngleAxisTitleTopMargin()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setRightMargin(Double.valueOf(getAngleAxisTitleRightMargin()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {
			
			@Override
			public void invoke(TitleSettings title) {
				title.setBottomMargin(Double.valueOf(getAngleAxisTitleBottomMargin()));
			}
		});
		// Text styles set here only at initialization. Later style changes reach the axis through
		// propertyUpdatedOverridePlatform instead of propertyUpdatedOverride.
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setTextStyle(getAngleAxisLabelTextStyle());
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {
			
			@Override
			public void invoke(TitleSettings title) {
				title.setTextStyle(getAngleAxisTitleTextStyle());
			}
		});
	}

	/**
	 * Mirrors initializeAngleAxisOverride for the value axis, using the value axis getters. It is
	 * called as the last step of initializeValueAxis, so its margins, colours and styles replace
	 * the seeded defaults there too.
	 */
	private void initializeValueAxisOverride(Axis axis) {
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setLeftMargin(Double.valueOf(getValueAxisLabelLeftMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setTopMargin(Double.valueOf(getValueAxisLabelTopMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setRightMargin(Double.valueOf(getValueAxisLabelRightMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setBottomMargin(Double.valueOf(getValueAxisLabelBottomMargin()));
			}
		});
		// Uses the derived Actual value colour, so the value labels and the angle labels both go
		// through resolvePossiblyTransparentBrush.
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setTextColor(getActualValueAxisLabelTextColor());
			}
		});
		// As on the angle axis, the title colour is copied unchanged and may be null.
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setTextColor(getValueAxisTitleTextColor());
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setLeftMargin(Double.valueOf(getValueAxisTitleLeftMargin()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setTopMargin(Double.valueOf(getValueAxisTitleTopMargin()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setRightMargin(Double.valueOf(getValueAxisTitleRightMargin()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setBottomMargin(Double.valueOf(getValueAxisTitleBottomMargin()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {

			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setTextStyle(getValueAxisLabelTextStyle());
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {

			@Override
			public void invoke(TitleSettings title) {
				title.setTextStyle(getValueAxisTitleTextStyle());
			}
		});
	}

	/**
	 * Runs the base handler first, then copies the one named margin, colour or format handler onto
	 * the resolved axis through the on... helpers. Names without a case pass through the switch
	 * with no effect here.
	 */
	protected void propertyUpdatedOverride(String name, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(name, oldValue, newValue);

		// A null name returns after the base call, because a switch on a null String throws
		// NullPointerException.
		if (name == null) {
			return;
		}

		switch (name) {
			// Each margin case reads the value back through its getter instead of using newValue,
			// so the axis gets whatever the field holds when the action runs. The value is boxed
			// with Double.valueOf because the settings take an object.
			case AngleAxisLabelLeftMarginPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setLeftMargin(Double.valueOf(getAngleAxisLabelLeftMargin()));
					}
				});
				break;
			case AngleAxisLabelTopMarginPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setTopMargin(Double.valueOf(getAngleAxisLabelTopMargin()));
					}
				});
				break;
			case AngleAxisLabelRightMarginPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setRightMargin(Double.valueOf(getAngleAxisLabelRightMargin()));
					}
				});
				break;
			case AngleAxisLabelBottomMarginPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setBottomMargin(Double.valueOf(getAngleAxisLabelBottomMargin()));
					}
				});
				break;
			// The value axis margin cases match the angle axis ones but go through
			// onValueAxisLabel, so only the value axis labels change.
			case ValueAxisLabelLeftMarginPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setLeftMargin(Double.valueOf(getValueAxisLabelLeftMargin()));
					}
				});
				break;
			case ValueAxisLabelTopMarginPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setTopMargin(Double.valueOf(getValueAxisLabelTopMargin()));
					}
				});
				break;
			case ValueAxisLabelRightMarginPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setRightMargin(Double.valueOf(getValueAxisLabelRightMargin()));
					}
				});
				break;
			case ValueAxisLabelBottomMarginPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setBottomMargin(Double.valueOf(getValueAxisLabelBottomMargin()));
					}
				});
				break;
			// A change to any of these three names recomputes both Actual label colours from the
			// raw ones, so the result of resolvePossiblyTransparentBrush is refreshed whenever any
			// of them changes, even if no colour was set.
			case "ActualItemsSource":
			case "ShouldDisplayMockData":
			case "ShouldUseSkeletonStyleForMockData":
				setActualAngleAxisLabelTextColor(resolvePossiblyTransparentBrush(getAngleAxisLabelTextColor()));
				setActualValueAxisLabelTextColor(resolvePossiblyTransparentBrush(getValueAxisLabelTextColor()));
				break;
			// A raw colour change does not touch the labels directly. It only stores a new Actual
			// colour, and the Actual setter raises its own update, which the
			// ActualAngleAxisLabelTextColor case turns into a label write. Example:
			// setAngleAxisLabelTextColor(b) leads to
			// setActualAngleAxisLabelTextColor(resolvePossiblyTransparentBrush(b)).
			case AngleAxisLabelTextColorPropertyName:
				setActualAngleAxisLabelTextColor(resolvePossiblyTransparentBrush(getAngleAxisLabelTextColor()));
				break;
			case ValueAxisLabelTextColorPropertyName:
				setActualValueAxisLabelTextColor(resolvePossiblyTransparentBrush(getValueAxisLabelTextColor()));
				break;
			// Nothing reaches the labels when the resolved brush is the same instance as the
			// stored Actual one, because the Actual setter compares by reference and then raises
			// no update.
			case ActualAngleAxisLabelTextColorPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setTextColor(getActualAngleAxisLabelTextColor());
					}
				});
				break;
			case ActualValueAxisLabelTextColorPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setTextColor(getActualValueAxisLabelTextColor());
					}
				});
				break;
			// The combined title margin goes to TitleSettings.setMargin. This is separate from the
			// four side margins handled in the cases that follow.
			case AngleAxisTitleMarginPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setMargin(Double.valueOf(getAngleAxisTitleMargin()));
					}
				});
				break;
			case ValueAxisTitleMarginPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setMargin(Double.valueOf(getValueAxisTitleMargin()));
					}
				});
				break;
			// Title side margins are written one at a time, so a change to the left margin leaves
			// the top, right and bottom margins on the TitleSettings as they were.
			case AngleAxisTitleLeftMarginPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setLeftMargin(Double.valueOf(getAngleAxisTitleLeftMargin()));
					}
				});
				break;
			case ValueAxisTitleLeftMarginPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setLeftMargin(Double.valueOf(getValueAxisTitleLeftMargin()));
					}
				});
				break;
			case AngleAxisTitleTopMarginPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setTopMargin(Double.valueOf(getAngleAxisTitleTopMargin()));
					}
				});
				break;
			case ValueAxisTitleTopMarginPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setTopMargin(Double.valueOf(getValueAxisTitleTopMargin()));
					}
				});
				break;
			case AngleAxisTitleRightMarginPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setRightMargin(Double.valueOf(getAngleAxisTitleRightMargin()));
					}
				});
				break;
			case ValueAxisTitleRightMarginPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setRightMargin(Double.valueOf(getValueAxisTitleRightMargin()));
					}
				});
				break;
			case AngleAxisTitleBottomMarginPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setBottomMargin(Double.valueOf(getAngleAxisTitleBottomMargin()));
					}
				});
				break;
			case ValueAxisTitleBottomMarginPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setBottomMargin(Double.valueOf(getValueAxisTitleBottomMargin()));
					}
				});
				break;
			case AngleAxisTitleTextColorPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setTextColor(getAngleAxisTitleTextColor());
					}
				});
				break;
			case ValueAxisTitleTextColorPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {
					public void invoke(TitleSettings title) {
						title.setTextColor(getValueAxisTitleTextColor());
					}
				});
				break;
			// A non-null handler is combined onto whatever FormatLabel the angle axis already has.
			// A null handler removes the previous one instead. Example: setting h1 gives the axis
			// existing+h1, and then setting null removes h1 from that combination.
			case AngleAxisFormatLabelPropertyName:
				if (getAngleAxisFormatLabel() != null) {
					this.onAngleAxis(new Action__1<Axis>() {
						public void invoke(Axis angleAxis) {
							angleAxis.setFormatLabel(
								FunctionDelegate.combine(angleAxis.getFormatLabel(), getAngleAxisFormatLabel())
							);
						}
					});
				} else {
					// The removed handler comes from oldValue, because the field already holds
					// null at this point. It is copied into a final local so the anonymous action
					// can read it, and it is cast back to AxisFormatLabelEventHandler, the type
					// the setter passed.
					final Object myOldValue = oldValue;
					this.onAngleAxis(new Action__1<Axis>() {
						
						@Override
						public void invoke(Axis angleAxis) {
							angleAxis.setFormatLabel(
								FunctionDelegate.remove(angleAxis.getFormatLabel(), (AxisFormatLabelEventHandler) myOldValue)
							);
						}
					});
				}
				break;
			// Same combine-or-remove logic as the angle axis, but applied to the value axis
			// through onValueAxis.
			case ValueAxisFormatLabelPropertyName:
				if (getValueAxisFormatLabel() != null) {
					this.onValueAxis(new Action__1<Axis>() {
						
						@Override
						public void invoke(Axis valueAxis) {
							valueAxis.setFormatLabel(
								FunctionDelegate.combine(valueAxis.getFormatLabel(), getValueAxisFormatLabel())
							);
						}
					});
				} else {
					final Object myOldValue = oldValue;
					this.onValueAxis(new Action__1<Axis>() {
	
						@Override
						public void invoke(Axis valueAxis) {
							valueAxis.setFormatLabel(
								FunctionDelegate.remove(valueAxis.getFormatLabel(), (AxisFormatLabelEventHandler) myOldValue)
							);
						}
					});
				}
				break;
		}
	}

	/**
	 * Handlers are compared by reference, so passing the handler already stored raises no update
	 * and leaves the axis chain alone. The return value is the argument.
	 */
	public AxisFormatLabelEventHandler setAngleAxisFormatLabel(AxisFormatLabelEventHandler value) {
		AxisFormatLabelEventHandler oldValue = getAngleAxisFormatLabel();

		if (value != oldValue) {
			_angleAxisFormatLabel = value;
			onPropertyUpdated(AngleAxisFormatLabelPropertyName, oldValue, getAngleAxisFormatLabel());
		}

		return value;
	}

	public AxisFormatLabelEventHandler getAngleAxisFormatLabel() {
		return _angleAxisFormatLabel;
	}

	/**
	 * Returns its argument. The update it raises is what attaches the handler to the value axis,
	 * in propertyUpdatedOverride.
	 */
	public AxisFormatLabelEventHandler setValueAxisFormatLabel(AxisFormatLabelEventHandler value) {
		AxisFormatLabelEventHandler oldValue = getValueAxisFormatLabel();

		if (value != oldValue) {
			_valueAxisFormatLabel = value;
			onPropertyUpdated(ValueAxisFormatLabelPropertyName, oldValue, getValueAxisFormatLabel());
		}

		return value;
	}

	public AxisFormatLabelEventHandler getValueAxisFormatLabel() {
		return _valueAxisFormatLabel;
	}

	/**
	 * Like the other setters in this class, it compares the new value with the current one and
	 * only stores and reports a difference. It returns the argument rather than the stored field.
	 * The update carries the old value and the value read back through the getter.
	 */
	public double setAngleAxisLabelLeftMargin(double value) {
		double oldValue = getAngleAxisLabelLeftMargin();

		if (value != oldValue) {
			_angleAxisLabelLeftMargin = value;
			onPropertyUpdated(AngleAxisLabelLeftMarginPropertyName, oldValue, getAngleAxisLabelLeftMargin());
		}

		return value;
	}

	public double getAngleAxisLabelLeftMargin() {
		return _angleAxisLabelLeftMargin;
	}

	public double setAngleAxisLabelTopMargin(double value) {
		double oldValue = getAngleAxisLabelTopMargin();

		if (value != oldValue) {
			_angleAxisLabelTopMargin = value;
			onPropertyUpdated(AngleAxisLabelTopMarginPropertyName, oldValue, getAngleAxisLabelTopMargin());
		}

		return value;
	}

	public double getAngleAxisLabelTopMargin() {
		return _angleAxisLabelTopMargin;
	}

	public double setAngleAxisLabelRightMargin(double value) {
		double oldValue = getAngleAxisLabelRightMargin();

		if (value != oldValue) {
			_angleAxisLabelRightMargin = value;
			onPropertyUpdated(AngleAxisLabelRightMarginPropertyName, oldValue, getAngleAxisLabelRightMargin());
		}

		return value;
	}

	public double getAngleAxisLabelRightMargin() {
		return _angleAxisLabelRightMargin;
	}

	public double setAngleAxisLabelBottomMargin(double value) {
		double oldValue = getAngleAxisLabelBottomMargin();

		if (value != oldValue) {
			_angleAxisLabelBottomMargin = value;
			onPropertyUpdated(AngleAxisLabelBottomMarginPropertyName, oldValue, getAngleAxisLabelBottomMargin());
		}

		return value;
	}

	public double getAngleAxisLabelBottomMargin() {
		return _angleAxisLabelBottomMargin;
	}

	/**
	 * Value label margins start at 5.0 left and right. Setting the same number again raises no
	 * update, since the comparison is a plain != on doubles.
	 */
	public double setValueAxisLabelLeftMargin(double value) {
		double oldValue = getValueAxisLabelLeftMargin();

		if (value != oldValue) {
			_valueAxisLabelLeftMargin = value;
			onPropertyUpdated(ValueAxisLabelLeftMarginPropertyName, oldValue, getValueAxisLabelLeftMargin());
		}

		return value;
	}

	public double getValueAxisLabelLeftMargin() {
		return _valueAxisLabelLeftMargin;
	}

	public double setValueAxisLabelTopMargin(double value) {
		double oldValue = getValueAxisLabelTopMargin();

		if (value != oldValue) {
			_valueAxisLabelTopMargin = value;
			onPropertyUpdated(ValueAxisLabelTopMarginPropertyName, oldValue, getValueAxisLabelTopMargin());
		}

		return value;
	}

	public double getValueAxisLabelTopMargin() {
		return _valueAxisLabelTopMargin;
	}

	public double setValueAxisLabelRightMargin(double value) {
		double oldValue = getValueAxisLabelRightMargin();

		if (value != oldValue) {
			_valueAxisLabelRightMargin = value;
			onPropertyUpdated(ValueAxisLabelRightMarginPropertyName, oldValue, getValueAxisLabelRightMargin());
		}

		return value;
	}

	public double getValueAxisLabelRightMargin() {
		return _valueAxisLabelRightMargin;
	}

	public double setValueAxisLabelBottomMargin(double value) {
		double oldValue = getValueAxisLabelBottomMargin();

		if (value != oldValue) {
			_valueAxisLabelBottomMargin = value;
			onPropertyUpdated(ValueAxisLabelBottomMarginPropertyName, oldValue, getValueAxisLabelBottomMargin());
		}

		return value;
	}

	public double getValueAxisLabelBottomMargin() {
		return _valueAxisLabelBottomMargin;
	}

	/**
	 * Stores the colour as given. The labels see it only after propertyUpdatedOverride passes it
	 * through resolvePossiblyTransparentBrush into the Actual property.
	 */
	public Brush setAngleAxisLabelTextColor(Brush value) {
		Brush oldValue = getAngleAxisLabelTextColor();

		if (value != oldValue) {
			_angleAxisLabelTextColor = value;
			onPropertyUpdated(AngleAxisLabelTextColorPropertyName, oldValue, getAngleAxisLabelTextColor());
		}

		return value;
	}

	public Brush getAngleAxisLabelTextColor() {
		return _angleAxisLabelTextColor;
	}

	public Brush setValueAxisLabelTextColor(Brush value) {
		Brush oldValue = getValueAxisLabelTextColor();

		if (value != oldValue) {
			_valueAxisLabelTextColor = value;
			onPropertyUpdated(ValueAxisLabelTextColorPropertyName, oldValue, getValueAxisLabelTextColor());
		}

		return value;
	}

	public Brush getValueAxisLabelTextColor() {
		return _valueAxisLabelTextColor;
	}

	/**
	 * Compares against the field directly and raises ActualAngleAxisLabelTextColor on change,
	 * which propertyUpdatedOverride copies onto the angle labels. Any later raw-colour,
	 * items-source or mock-data update recomputes and overwrites a value set here.
	 */
	public Brush setActualAngleAxisLabelTextColor(Brush value) {
		Brush oldValue = _actualAngleAxisLabelTextColor;

		if (value != oldValue) {
			_actualAngleAxisLabelTextColor = value;
			onPropertyUpdated(ActualAngleAxisLabelTextColorPropertyName, oldValue, getActualAngleAxisLabelTextColor());
		}

		return value;
	}

	public Brush getActualAngleAxisLabelTextColor() {
		return _actualAngleAxisLabelTextColor;
	}

	/**
	 * The counterpart for value labels follows the same steps and is overwritten in the same
	 * cases.
	 */
	public Brush setActualValueAxisLabelTextColor(Brush value) {
		Brush oldValue = _actualValueAxisLabelTextColor;

		if (value != oldValue) {
			_actualValueAxisLabelTextColor = value;
			onPropertyUpdated(ActualValueAxisLabelTextColorPropertyName, oldValue, getActualValueAxisLabelTextColor());
		}

		return value;
	}

	public Brush getActualValueAxisLabelTextColor() {
		return _actualValueAxisLabelTextColor;
	}

	/**
	 * The field has no initializer, so it starts at zero. This value reaches the title settings
	 * through the AngleAxisTitleMargin case in propertyUpdatedOverride.
	 */
	public double setAngleAxisTitleMargin(double value) {
		double oldValue = getAngleAxisTitleMargin();

		if (value != oldValue) {
			_angleAxisTitleMargin = value;
			onPropertyUpdated(AngleAxisTitleMarginPropertyName, oldValue, getAngleAxisTitleMargin());
		}

		return value;
	}

	public double getAngleAxisTitleMargin() {
		return _angleAxisTitleMargin;
	}

	public double setValueAxisTitleMargin(double value) {
		double oldValue = getValueAxisTitleMargin();

		if (value != oldValue) {
			_valueAxisTitleMargin = value;
			onPropertyUpdated(ValueAxisTitleMarginPropertyName, oldValue, getValueAxisTitleMargin());
		}

		return value;
	}

	public double getValueAxisTitleMargin() {
		return _valueAxisTitleMargin;
	}

	/**
	 * The field starts as NaN. As with the other NaN-defaulted doubles, assigning NaN again still
	 * raises an update, because NaN != NaN is true in Java.
	 */
	public double setAngleAxisTitleLeftMargin(double value) {
		double oldValue = getAngleAxisTitleLeftMargin();

		if (value != oldValue) {
			_angleAxisTitleLeftMargin = value;
			onPropertyUpdated(AngleAxisTitleLeftMarginPropertyName, oldValue, getAngleAxisTitleLeftMargin());
		}

		return value;
	}

	public double getAngleAxisTitleLeftMargin() {
		return _angleAxisTitleLeftMargin;
	}

	public double setValueAxisTitleLeftMargin(double value) {
		double oldValue = getValueAxisTitleLeftMargin();

		if (value != oldValue) {
			_valueAxisTitleLeftMargin = value;
			onPropertyUpdated(ValueAxisTitleLeftMarginPropertyName, oldValue, getValueAxisTitleLeftMargin());
		}

		return value;
	}

	public double getValueAxisTitleLeftMargin() {
		return _valueAxisTitleLeftMargin;
	}

	public double setAngleAxisTitleTopMargin(double value) {
		double oldValue = getAngleAxisTitleTopMargin();

		if (value != oldValue) {
			_angleAxisTitleTopMargin = value;
			onPropertyUpdated(AngleAxisTitleTopMarginPropertyName, oldValue, getAngleAxisTitleTopMargin());
		}

		return value;
	}

	public double getAngleAxisTitleTopMargin() {
		return _angleAxisTitleTopMargin;
	}

	public double setValueAxisTitleTopMargin(double value) {
		double oldValue = getValueAxisTitleTopMargin();

		if (value != oldValue) {
			_valueAxisTitleTopMargin = value;
			onPropertyUpdated(ValueAxisTitleTopMarginPropertyName, oldValue, getValueAxisTitleTopMargin());
		}

		return value;
	}

	public double getValueAxisTitleTopMargin() {
		return _valueAxisTitleTopMargin;
	}

	public double setAngleAxisTitleRightMargin(double value) {
		double oldValue = getAngleAxisTitleRightMargin();

		if (value != oldValue) {
			_angleAxisTitleRightMargin = value;
			onPropertyUpdated(AngleAxisTitleRightMarginPropertyName, oldValue, getAngleAxisTitleRightMargin());
		}

		return value;
	}

	public double getAngleAxisTitleRightMargin() {
		return _angleAxisTitleRightMargin;
	}

	public double setValueAxisTitleRightMargin(double value) {
		double oldValue = getValueAxisTitleRightMargin();

		if (value != oldValue) {
			_valueAxisTitleRightMargin = value;
			onPropertyUpdated(ValueAxisTitleRightMarginPropertyName, oldValue, getValueAxisTitleRightMargin());
		}

		return value;
	}

	public double getValueAxisTitleRightMargin() {
		return _valueAxisTitleRightMargin;
	}

	public double setAngleAxisTitleBottomMargin(double value) {
		double oldValue = getAngleAxisTitleBottomMargin();

		if (value != oldValue) {
			_angleAxisTitleBottomMargin = value;
			onPropertyUpdated(AngleAxisTitleBottomMarginPropertyName, oldValue, getAngleAxisTitleBottomMargin());
		}

		return value;
	}

	public double getAngleAxisTitleBottomMargin() {
		return _angleAxisTitleBottomMargin;
	}

	public double setValueAxisTitleBottomMargin(double value) {
		double oldValue = getValueAxisTitleBottomMargin();

		if (value != oldValue) {
			_valueAxisTitleBottomMargin = value;
			onPropertyUpdated(ValueAxisTitleBottomMarginPropertyName, oldValue, getValueAxisTitleBottomMargin());
		}

		return value;
	}

	public double getValueAxisTitleBottomMargin() {
		return _valueAxisTitleBottomMargin;
	}

	/**
	 * Brushes are compared by reference, so a distinct brush object describing the same colour
	 * still counts as a change and is pushed to the title.
	 */
	public Brush setAngleAxisTitleTextColor(Brush value) {
		Brush oldValue = getAngleAxisTitleTextColor();

		if (value != oldValue) {
			_angleAxisTitleTextColor = value;
			onPropertyUpdated(AngleAxisTitleTextColorPropertyName, oldValue, getAngleAxisTitleTextColor());
		}

		return value;
	}

	public Brush getAngleAxisTitleTextColor() {
		return _angleAxisTitleTextColor;
	}

	public Brush setValueAxisTitleTextColor(Brush value) {
		Brush oldValue = getValueAxisTitleTextColor();

		if (value != oldValue) {
			_valueAxisTitleTextColor = value;
			onPropertyUpdated(ValueAxisTitleTextColorPropertyName, oldValue, getValueAxisTitleTextColor());
		}

		return value;
	}

	public Brush getValueAxisTitleTextColor() {
		return _valueAxisTitleTextColor;
	}

	/**
	 * Handles the four text style properties, after the base handler. The label style is written
	 * straight onto the axis's current label settings. The title style goes through
	 * applyTitleSetting, which first creates title settings if the axis has none.
	 */
	@Override 
	protected void propertyUpdatedOverridePlatform(String name, Object oldValue, Object newValue) {
		super.propertyUpdatedOverridePlatform(name, oldValue, newValue);

		// Returns early on a null name, because a switch on a null String would throw.
		if (name == null) {
			return;
		}

		switch (name) {
		case AngleAxisLabelTextStylePropertyName:
			// The axis is resolved again here, so the style lands on whichever axis
			// resolveAngleAxis returns now.
			resolveAngleAxis().getLabelSettings().setTextStyle(getAngleAxisLabelTextStyle());
			break;
		case ValueAxisLabelTextStylePropertyName:
			resolveValueAxis().getLabelSettings().setTextStyle(getValueAxisLabelTextStyle());
			break;
		case AngleAxisTitleTextStylePropertyName:
			this.applyTitleSetting(resolveAngleAxis(), new Action__1<TitleSettings>() {
				
				@Override
				public void invoke(TitleSettings t) {
					t.setTextStyle(getAngleAxisTitleTextStyle());
				}
			});
			break;
		case ValueAxisTitleTextStylePropertyName:
			this.applyTitleSetting(resolveValueAxis(), new Action__1<TitleSettings>() {

				@Override
				public void invoke(TitleSettings t) {
					t.setTextStyle(getValueAxisTitleTextStyle());
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * FontInfo values are compared by reference. The update this raises is handled in
	 * propertyUpdatedOverridePlatform rather than propertyUpdatedOverride.
	 */
	public FontInfo setAngleAxisLabelTextStyle(FontInfo value) {
		FontInfo oldValue = getAngleAxisLabelTextStyle();

		if (value != oldValue) {
			_angleAxisLabelTextStyle = value;
			onPropertyUpdated(AngleAxisLabelTextStylePropertyName, oldValue, getAngleAxisLabelTextStyle());
		}

		return value;
	}

	public FontInfo getAngleAxisLabelTextStyle() {
		return _angleAxisLabelTextStyle;
	}

	public FontInfo setValueAxisLabelTextStyle(FontInfo value) {
		FontInfo oldValue = getValueAxisLabelTextStyle();

		if (value != oldValue) {
			_valueAxisLabelTextStyle = value;
			onPropertyUpdated(ValueAxisLabelTextStylePropertyName, oldValue, getValueAxisLabelTextStyle());
		}

		return value;
	}

	public FontInfo getValueAxisLabelTextStyle() {
		return _valueAxisLabelTextStyle;
	}

	public FontInfo setAngleAxisTitleTextStyle(FontInfo value) {
		FontInfo oldValue = getAngleAxisTitleTextStyle();

		if (value != oldValue) {
			_angleAxisTitleTextStyle = value;
			onPropertyUpdated(AngleAxisTitleTextStylePropertyName, oldValue, getAngleAxisTitleTextStyle());
		}

		return value;
	}

	public FontInfo getAngleAxisTitleTextStyle() {
		return _angleAxisTitleTextStyle;
	}

	public FontInfo setValueAxisTitleTextStyle(FontInfo value) {
		FontInfo oldValue = getValueAxisTitleTextStyle();

		if (value != oldValue) {
			_valueAxisTitleTextStyle = value;
			onPropertyUpdated(ValueAxisTitleTextStylePropertyName, oldValue, getValueAxisTitleTextStyle());
		}

		return value;
	}

	public FontInfo getValueAxisTitleTextStyle() {
		return _valueAxisTitleTextStyle;
	}

	/**
	 * Builds one series for a data model: picks the series type, creates the series, and feeds it
	 * the data and highlight sources, name and title. It then appends the series to the data
	 * chart. When createSeries returns null the model is skipped and nothing is added.
	 */
	protected void repopulateSeriesBasedOn(DataSeries model) {
		DataSeriesType type = getSeriesType(model);
		Series series = createSeries(model, type);

		if (series == null) {
			return;
		}

		series.setItemsSource(getDataSource(model));

		// The highlighted source is assigned only when the model has highlighted data. Otherwise
		// the series keeps whatever highlight source it was created with.
		if (model.getHighlightedData() != null) {
			series.setHighlightedItemsSource(this.getHighlightedDataSource(model));
		}

		series.setName(getSeriesName(model));
		series.setTitle(this.getSeriesTitle(model, type));
		// The series is added last, after all its properties are set, so it enters the chart fully
		// configured.
		getDataChart().getSeries().add(series);
	}

	/**
	 * Runs the action on the resolved angle axis by delegating to the two-argument overload with a
	 * null name.
	 */
	protected void onAngleAxis(Action__1<Axis> action) {
		this.onAngleAxis(action, null);
	}

	/**
	 * Calls the action with the current resolveAngleAxis result. The name argument is not read
	 * here, so callers that pass it get the same behaviour as the one-argument form.
	 */
	protected void onAngleAxis(Action__1<Axis> action, String name) {
		action.invoke(resolveAngleAxis());
	}

	/**
	 * Calls the action with the current resolveValueAxis result. The flag does not change which
	 * axis is used here.
	 */
	protected void onValueAxis(Action__1<Axis> action, boolean applyToFinancialLayerIfNeeded) {
		action.invoke(resolveValueAxis());
	}

	/**
	 * Performs an action on value axis
	 */
	protected void onValueAxis(Action__1<Axis> action) {
		// The one-argument form passes true for the flag.
		onValueAxis(action, true);
	}


	/**
	 * Performs an action on both angle and value axis at once
	 */
	protected void forAllAxes(Action__1<Axis> action, boolean applyToFinancialLayerIfNeeded) {
		// The action runs on the angle axis first, then on the value axis.
		onAngleAxis(action);
		onValueAxis(action, applyToFinancialLayerIfNeeded);
	}

	/**
	 * These four helpers route through applyTitleSetting or applyLabelSetting. Settings are
	 * created on demand, and a null resolved axis makes the call do nothing.
	 */
	protected void onAngleAxisTitle(Action__1<TitleSettings> action) {
		applyTitleSetting(resolveAngleAxis(), action);
	}

	protected void onValueAxisTitle(Action__1<TitleSettings> action) {
		applyTitleSetting(resolveValueAxis(), action);
	}

	protected void onValueAxisLabel(Action__1<AxisLabelSettings> action) {
		applyLabelSetting(resolveValueAxis(), action);
	}

	protected void onAngleAxisLabel(Action__1<AxisLabelSettings> action) {
		applyLabelSetting(resolveAngleAxis(), action);
	}

	/**
	 * Converts a data angle to its scaled position on the angle axis. It uses the chart's current
	 * window rectangle and viewport plus the axis's own inversion flag, so the result changes as
	 * the view is zoomed or the axis inverted.
	 */
	public double getScaledAngle(double angle) {
		Axis angleAxis = resolveAngleAxis();
		return angleAxis.getScaledValue(
			angle, 
			new ScalerParams(getWindowRect(), getViewport(), angleAxis.getIsInverted())
		);
	}

	/**
	 * Goes the other way from getScaledAngle, building its ScalerParams from the same window,
	 * viewport and inversion flag.
	 */
	public double getUnscaledAngle(double scaledAngle) {
		Axis angleAxis = resolveAngleAxis();
		return angleAxis.getUnscaledValue(
			scaledAngle, 
			new ScalerParams(getWindowRect(), getViewport(), angleAxis.getIsInverted()));
	}

	/**
	 * Same conversion as getScaledAngle, but on the value axis with that axis's inversion flag.
	 */
	public double getScaledValue(double value) {
		Axis valueAxis = resolveValueAxis();
		return valueAxis.getScaledValue(
			value, 
			new ScalerParams(getWindowRect(), getViewport(), valueAxis.getIsInverted())
		);
	}

	public double getUnscaledValue(double scaledValue) {
		Axis valueAxis = resolveValueAxis();
		return valueAxis.getUnscaledValue(
			scaledValue, 
			new ScalerParams(getWindowRect(), getViewport(), valueAxis.getIsInverted())
		);
	}

	/**
	 * Lets the base class release the chart first, then takes the two resolved axes out of its
	 * axis collection. Each axis is removed only if the collection contains it, and a null chart
	 * or axis collection skips the removal entirely.
	 */
	@Override 
	protected void releaseChart(XamDataChart chart) {
		super.releaseChart(chart);

		if (chart != null && chart.getAxes() != null) {
			Axis angleAxis = resolveAngleAxis();
			Axis valueAxis = resolveValueAxis();

			if (chart.getAxes().contains(angleAxis)) {
				chart.getAxes().remove(angleAxis);
			}

			if (chart.getAxes().contains(valueAxis)) {
				chart.getAxes().remove(valueAxis);
			}
		}
	}
	
	/**
	 * Walks the data series in order and returns the member path of the first hint matching
	 * DataSeriesIntent.AXIS_LABEL_VALUE. Later series are not inspected once a hint is found. An
	 * empty sequence, or one where no series has such a hint, gives null.
	 */
	public static String getAngleAxisLabel(CategoryAxisBase angleAxis, IEnumerable__1<DataSeries> model) {
		IEnumerator__1<DataSeries> enumerator = model.getEnumerator();

		while (enumerator.moveNext()) {
			DataSeriesMemberPathHint hint = enumerator.getCurrent().findMatchingHint(DataSeriesIntent.AXIS_LABEL_VALUE);

			if (hint != null) {
				return hint.getPath();
			}
		}

		return null;
	}

	/**
	 * Lets the base class set up the chart, then adds the angle axis and then the value axis. The
	 * axes are added only when the chart passed in is the one returned by getDataChart, so
	 * initializing any other chart adds no axes.
	 */
	protected void initializeChart(XamDataChart dataChart, Object intent) {
		super.initializeChart(dataChart, intent);

		if (dataChart == getDataChart()) {
			getDataChart().getAxes().add(resolveAngleAxis());
			getDataChart().getAxes().add(resolveValueAxis());
		}
	}

	/**
	 * Copies every stored angle axis property onto the given axis: strokes, thicknesses, strip,
	 * ticks, label, format, label settings and title settings. initializeAngleAxisOverride runs
	 * last, so its margins, colours and styles win over anything set earlier on the same settings.
	 */
	protected void initializeAngleAxis(Axis axis) {
		axis.setMajorStroke(getAngleAxisMajorStroke());
		axis.setMajorStrokeThickness(getAngleAxisMajorStrokeThickness());
		axis.setMinorStroke(getAngleAxisMinorStroke());
		axis.setMinorStrokeThickness(getAngleAxisMinorStrokeThickness());
		axis.setStroke(getAngleAxisStroke());
		axis.setStrokeThickness(getAngleAxisStrokeThickness());
		axis.setStrip(getAngleAxisStrip());
		axis.setTickLength(getAngleAxisTickLength());
		axis.setTickStroke(getAngleAxisTickStroke());
		axis.setTickStrokeThickness(getAngleAxisTickStrokeThickness());
		// Always turned on for the angle axis. No property of this class controls it.
		axis.setUseEnhancedIntervalManagement(true);
		// Both annotation flags take the same value from getShouldAvoidAxisAnnotationCollisions,
		// so keeping annotations in view follows the collision setting.
		axis.setShouldAvoidAnnotationCollisions(getShouldAvoidAxisAnnotationCollisions());
		axis.setShouldKeepAnnotationsInView(getShouldAvoidAxisAnnotationCollisions());

		// The title is copied only when the axis is the one resolveAngleAxis returns now. Another
		// axis initialized through this method keeps its own title.
		if (axis == resolveAngleAxis()) {
			axis.setTitle(getAngleAxisTitle());
		}

		axis.setLabel(getAngleAxisLabel());
		axis.setLabelFormat(getAngleAxisLabelFormat());
		axis.setLabelFormatSpecifiers(getAngleAxisLabelFormatSpecifiers());
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				labels.setAngle(Double.valueOf(getAngleAxisLabelAngle()));
			}
		});
		// The extent is written only when it differs from what the labels hold. A NaN extent never
		// compares equal, so it is always written.
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				if (labels.getExtent() != getAngleAxisExtent()) {
					labels.setExtent(getAngleAxisExtent());
				}
			}
		});
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				if (labels.getMaximumExtent() != getAngleAxisMaximumExtent()) {
					labels.setMaximumExtent(getAngleAxisMaximumExtent());
				}
			}
		});
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				if (labels.getMaximumExtentPercentage() != getAngleAxisMaximumExtentPercentage()) {
					labels.setMaximumExtentPercentage(getAngleAxisMaximumExtentPercentage());
				}
			}
		});
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				labels.setHorizontalAlignment(getAngleAxisLabelHorizontalAlignment());
			}
		});
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				labels.setVerticalAlignment(getAngleAxisLabelVerticalAlignment());
			}
		});
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				labels.setVisibility(getAngleAxisLabelVisibility());
			}
		});
		// An AUTO location resolves to OUTSIDE_BOTTOM here. The label vertical alignment is not
		// adjusted at this point, unlike onAngleAxisLabelLocationChanged.
		applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			public void invoke(AxisLabelSettings labels) {
				labels.setLocation(resolve(getAngleAxisLabelLocation()));
			}
		});
		applyTitleSetting(axis, new Action__1<TitleSettings>() {
			public void invoke(TitleSettings title) {
				title.setHorizontalAlignment(getAngleAxisTitleAlignment());
			}
		});
		applyTitleSetting(axis, new Action__1<TitleSettings>() {
			public void invoke(TitleSettings title) {
				title.setAngle(Double.valueOf(getAngleAxisTitleAngle()));
			}
		});

		initializeAngleAxisOverride(axis);
	}

	/**
	 * Returns at once on a null axis. Otherwise it applies label and title settings first and the
	 * strokes, ticks, title and format afterwards, ending with initializeValueAxisOverride.
	 */
	protected void initializeValueAxis(Axis axis) {
		if (axis == null) {
			return;
		}

		// Like the angle axis, both annotation flags follow
		// getShouldAvoidAxisAnnotationCollisions.
		axis.setShouldAvoidAnnotationCollisions(getShouldAvoidAxisAnnotationCollisions());
		axis.setShouldKeepAnnotationsInView(getShouldAvoidAxisAnnotationCollisions());
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setAngle(Double.valueOf(getValueAxisLabelAngle()));
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				// As on the angle axis, the write is skipped only when the values compare equal,
				// so a NaN extent is always written.
				if (labels.getExtent() != getValueAxisExtent()) {
					labels.setExtent(getValueAxisExtent());
				}
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				if (labels.getMaximumExtent() != getValueAxisMaximumExtent()) {
					labels.setMaximumExtent(getValueAxisMaximumExtent());
				}
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				if (labels.getMaximumExtentPercentage() != getValueAxisMaximumExtentPercentage()) {
					labels.setMaximumExtentPercentage(getValueAxisMaximumExtentPercentage());
				}
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setHorizontalAlignment(getValueAxisLabelHorizontalAlignment());
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setVerticalAlignment(getValueAxisLabelVerticalAlignment());
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setVisibility(getValueAxisLabelVisibility());
			}
		});
		this.applyLabelSetting(axis, new Action__1<AxisLabelSettings>() {
			
			@Override
			public void invoke(AxisLabelSettings labels) {
				// AUTO is resolved with the domain type at the moment of initialization. It gives
				// OUTSIDE_RIGHT for a FINANCIAL domain and OUTSIDE_LEFT otherwise.
				labels.setLocation(resolve(getValueAxisLabelLocation()));
			}
		});
		this.applyTitleSetting(axis, new Action__1<TitleSettings>() {
			
			@Override
			public void invoke(TitleSettings title) {
				// The value axis title takes a vertical alignment, whereas the angle axis title
				// takes a horizontal one.
				title.setVerticalAlignment(getValueAxisTitleAlignment());
			}
		});
		applyTitleSetting(axis, new Action__1<TitleSettings>() {
			
			@Override
			public void invoke(TitleSettings title) {
				title.setAngle(Double.valueOf(getValueAxisTitleAngle()));
			}
		});
		axis.setMajorStroke(getValueAxisMajorStroke());
		axis.setMajorStrokeThickness(getValueAxisMajorStrokeThickness());
		axis.setMinorStroke(getValueAxisMinorStroke());
		axis.setMinorStrokeThickness(getValueAxisMinorStrokeThickness());
		axis.setStroke(getValueAxisStroke());
		axis.setStrokeThickness(getValueAxisStrokeThickness());
		axis.setStrip(getValueAxisStrip());
		axis.setTickLength(getValueAxisTickLength());
		axis.setTickStroke(getValueAxisTickStroke());
		axis.setTickStrokeThickness(getValueAxisTickStrokeThickness());

		// The title is copied only onto the axis that resolveValueAxis currently returns.
		if (axis == resolveValueAxis()) {
			axis.setTitle(getValueAxisTitle());
		}

		axis.setLabelFormat(getValueAxisLabelFormat());
		axis.setLabelFormatSpecifiers(getValueAxisLabelFormatSpecifiers());
		this.initializeValueAxisOverride(axis);
	}

	/**
	 * After the base axes are set up, the angle axis is initialized before the value axis. Where
	 * both are the same object, the value axis settings are the ones left in place.
	 */
	protected void initializeAxes() {
		super.initializeAxes();

		initializeAngleAxis(resolveAngleAxis());
		initializeValueAxis(resolveValueAxis());
	}

	/**
	 * Creates the axis label settings with the axis defaults if missing, then applies the action to them.
	 */
	protected void applyLabelSetting(Axis axis, Action__1<AxisLabelSettings> action) {
		// A null axis makes the call a no-op, and the action is not invoked at all.
		if (axis == null) {
			return;
		}

		// Defaults are copied only when the axis has no label settings. Existing settings keep
		// their values, so this never overwrites something already set. Text style, colour, extent
		// and visibility are not seeded and keep the values of a new AxisLabelSettings.
		if (axis.getLabelSettings() == null) {
			axis.setLabelSettings(new AxisLabelSettings());

			axis.getLabelSettings().setAngle(axis.getDefaultLabelSettingsAngle());
			axis.getLabelSettings().setBottomMargin(axis.getDefaultLabelSettingsBottomMargin());
			axis.getLabelSettings().setLeftMargin(axis.getDefaultLabelSettingsLeftMargin());
			axis.getLabelSettings().setRightMargin(axis.getDefaultLabelSettingsRightMargin());
			axis.getLabelSettings().setTopMargin(axis.getDefaultLabelSettingsTopMargin());
			axis.getLabelSettings().setHorizontalAlignment(axis.getDefaultLabelSettingsHorizontalAlignment());
			axis.getLabelSettings().setLocation(axis.getDefaultLabelSettingsLocation());
			axis.getLabelSettings().setVerticalAlignment(axis.getDefaultLabelSettingsVerticalAlignment());
		}

		// The action always receives the axis's current settings object, whether it was just
		// created or already present.
		action.invoke(axis.getLabelSettings());
	}

	/**
	 * Creates the axis title settings with the axis defaults if missing, then applies the action to them.
	 */
	protected void applyTitleSetting(Axis axis, Action__1<TitleSettings> action) {
		// A null axis skips both the creation and the action.
		if (axis == null) {
			return;
		}

		// Title settings are created and seeded from the axis defaults only when absent. The seed
		// covers margins, location, angle and both alignments, but not text colour or style.
		if (axis.getTitleSettings() == null) {
			axis.setTitleSettings(new TitleSettings());
			axis.getTitleSettings().setBottomMargin(axis.getDefaultTitleSettingsBottomMargin());
			axis.getTitleSettings().setLeftMargin(axis.getDefaultTitleSettingsLeftMargin());
			axis.getTitleSettings().setRightMargin(axis.getDefaultTitleSettingsRightMargin());
			axis.getTitleSettings().setTopMargin(axis.getDefaultTitleSettingsTopMargin());
			axis.getTitleSettings().setLocation(axis.getDefaultTitleSettingsLocation());
			axis.getTitleSettings().setAngle(axis.getDefaultTitleSettingsAngle());
			axis.getTitleSettings().setHorizontalAlignment(axis.getDefaultTitleSettingsHorizontalAlignment());
			axis.getTitleSettings().setVerticalAlignment(axis.getDefaultTitleSettingsVerticalAlignment());
		}

		action.invoke(axis.getTitleSettings());
	}

	/**
	 * Every setter calls this directly, so its cases run inside the setter call right after the
	 * base handler. Each case copies one value onto the resolved axis, its label settings or its
	 * title settings.
	 */
	protected void onPropertyUpdated(String name, Object oldValue, Object newValue) {
		super.onPropertyUpdated(name, oldValue, newValue);

		// A null name stops here, because switching on a null String throws.
		if (name == null) {
			return;
		}

		switch (name) {
			// The label angle is boxed with Double.valueOf, since AxisLabelSettings takes it as an
			// object.
			case AngleAxisLabelAnglePropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setAngle(Double.valueOf(getAngleAxisLabelAngle()));
					}
				});
				break;
			case ValueAxisLabelAnglePropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {
					
					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setAngle(Double.valueOf(getValueAxisLabelAngle()));
					}
				});
				break;
			// This case also runs as a side effect of onValueAxisLabelLocationChanged and
			// onAngleAxisLabelLocationChanged, because they call the alignment setters.
			case AngleAxisLabelHorizontalAlignmentPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {
					public void invoke(AxisLabelSettings labels) {
						labels.setHorizontalAlignment(getAngleAxisLabelHorizontalAlignment());
					}
				});
				break;
			case ValueAxisLabelHorizontalAlignmentPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setHorizontalAlignment(getValueAxisLabelHorizontalAlignment());
					}
				});
				break;
			case AngleAxisLabelVerticalAlignmentPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setVerticalAlignment(getAngleAxisLabelVerticalAlignment());
					}
				});
				break;
			case ValueAxisLabelVerticalAlignmentPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setVerticalAlignment(getValueAxisLabelVerticalAlignment());
					}
				});
				break;
			case AngleAxisLabelVisibilityPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setVisibility(getAngleAxisLabelVisibility());
					}
				});
				break;
			case ValueAxisLabelVisibilityPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setVisibility(getValueAxisLabelVisibility());
					}
				});
				break;
			// The label object is passed to the axis as stored, with no conversion, and may be
			// null.
			case AngleAxisLabelPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {
					
					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setLabel(getAngleAxisLabel());
					}
				});
				break;
			case ValueAxisLabelPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setLabel(getValueAxisLabel());
					}
				});
				break;
			// A format change and a specifier change are separate updates. Each writes only its
			// own part, so setting both leads to two axis writes.
			case AngleAxisLabelFormatPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setLabelFormat(getAngleAxisLabelFormat());
					}
				});
				break;
			case AngleAxisLabelFormatSpecifiersPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setLabelFormatSpecifiers(getAngleAxisLabelFormatSpecifiers());
					}
				});
				break;
			case ValueAxisLabelFormatPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setLabelFormat(getValueAxisLabelFormat());
					}
				});
				break;
			case ValueAxisLabelFormatSpecifiersPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setLabelFormatSpecifiers(getValueAxisLabelFormatSpecifiers());
					}
				});
				break;
			case AngleAxisTitleAnglePropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {

					@Override
					public void invoke(TitleSettings title) {
						title.setAngle(Double.valueOf(getAngleAxisTitleAngle()));
					}
				});
				break;
			case ValueAxisTitleAnglePropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {

					@Override
					public void invoke(TitleSettings title) {
						title.setAngle(Double.valueOf(getValueAxisTitleAngle()));
					}
				});
				break;
			case AngleAxisTitleAlignmentPropertyName:
				this.onAngleAxisTitle(new Action__1<TitleSettings>() {

					@Override
					public void invoke(TitleSettings title) {
						title.setHorizontalAlignment(getAngleAxisTitleAlignment());
					}
				});
				break;
			case ValueAxisTitleAlignmentPropertyName:
				this.onValueAxisTitle(new Action__1<TitleSettings>() {

					@Override
					public void invoke(TitleSettings title) {
						title.setVerticalAlignment(getValueAxisTitleAlignment());
					}
				});
				break;
			case AngleAxisTitlePropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setTitle(getAngleAxisTitle());
					}
				});
				break;
			case ValueAxisTitlePropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						// This case passes false for the flag, while the other value axis cases
						// use the one-argument form, which passes true.
						valueAxis.setTitle(getValueAxisTitle());
					}
				}, false);
				break;
			case AngleAxisMajorStrokePropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						// The property name is passed along here. onAngleAxis(action, name) still
						// applies the change to the resolved angle axis.
						angleAxis.setMajorStroke(getAngleAxisMajorStroke());
					}
				}, name);
				break;
			case ValueAxisMajorStrokePropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setMajorStroke(getValueAxisMajorStroke());
					}
				});
				break;
			case AngleAxisMajorStrokeThicknessPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setMajorStrokeThickness(getAngleAxisMajorStrokeThickness());
					}
				}, name);
				break;
			case ValueAxisMajorStrokeThicknessPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setMajorStrokeThickness(getValueAxisMajorStrokeThickness());
					}
				});
				break;
			case AngleAxisMinorStrokePropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setMinorStroke(getAngleAxisMinorStroke());
					}
				});
				break;
			case ValueAxisMinorStrokePropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setMinorStroke(getValueAxisMinorStroke());
					}
				});
				break;
			case AngleAxisMinorStrokeThicknessPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setMinorStrokeThickness(getAngleAxisMinorStrokeThickness());
					}
				});
				break;
			case ValueAxisMinorStrokeThicknessPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setMinorStrokeThickness(getValueAxisMinorStrokeThickness());
					}
				});
				break;
			case AngleAxisTickLengthPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setTickLength(getAngleAxisTickLength());
					}
				});
				break;
			case ValueAxisTickLengthPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setTickLength(getValueAxisTickLength());
					}
				});
				break;
			case AngleAxisTickStrokePropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setTickStroke(getAngleAxisTickStroke());
					}
				});
				break;
			case ValueAxisTickStrokePropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setTickStroke(getValueAxisTickStroke());
					}
				});
				break;
			case AngleAxisTickStrokeThicknessPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setTickStrokeThickness(getAngleAxisTickStrokeThickness());
					}
				});
				break;
			case ValueAxisTickStrokeThicknessPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setTickStrokeThickness(getValueAxisTickStrokeThickness());
					}
				});
				break;
			case AngleAxisStrokePropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setStroke(getAngleAxisStroke());
					}
				});
				break;
			case ValueAxisStrokePropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setStroke(getValueAxisStroke());
					}
				});
				break;
			case AngleAxisStrokeThicknessPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setStrokeThickness(getAngleAxisStrokeThickness());
					}
				});
				break;
			case ValueAxisStrokeThicknessPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setStrokeThickness(getValueAxisStrokeThickness());
					}
				});
				break;
			// The extent cases write unconditionally, unlike the initializers, which skip a write
			// when the value already matches.
			case AngleAxisExtentPropertyName:
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setExtent(getAngleAxisExtent());
					}
				});
				break;
			case "AngleAxisMaximumExtent":
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setMaximumExtent(getAngleAxisMaximumExtent());
					}
				});
				break;
			case "AngleAxisMaximumExtentPercentage":
				this.onAngleAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setMaximumExtentPercentage(getAngleAxisMaximumExtentPercentage());
					}
				});
				break;
			case "ValueAxisExtent":
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setExtent(getValueAxisExtent());
					}
				});
				break;
			case ValueAxisMaximumExtentPropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setMaximumExtent(getValueAxisMaximumExtent());
					}
				});
				break;
			case ValueAxisMaximumExtentPercentagePropertyName:
				this.onValueAxisLabel(new Action__1<AxisLabelSettings>() {

					@Override
					public void invoke(AxisLabelSettings labels) {
						labels.setMaximumExtentPercentage(getValueAxisMaximumExtentPercentage());
					}
				});
				break;
			case AngleAxisStripPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setStrip(getAngleAxisStrip());
					}
				});
				break;
			case ValueAxisStripPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setStrip(getValueAxisStrip());
					}
				});
				break;
			// Inversion also feeds the ScalerParams built by the scaling methods, since they read
			// getIsInverted from the axis.
			case AngleAxisInvertedPropertyName:
				this.onAngleAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis angleAxis) {
						angleAxis.setIsInverted(getAngleAxisInverted());
					}
				});
				break;
			case ValueAxisInvertedPropertyName:
				this.onValueAxis(new Action__1<Axis>() {

					@Override
					public void invoke(Axis valueAxis) {
						valueAxis.setIsInverted(getValueAxisInverted());
					}
				});
				break;
			// A location change is delegated, because it also changes the label alignment before
			// the location is written.
			case ValueAxisLabelLocationPropertyName:
				onValueAxisLabelLocationChanged();
				break;
			case AngleAxisLabelLocationPropertyName:
				onAngleAxisLabelLocationChanged();
				break;
		}
	}

	/**
	 * Resolves the location, sets a matching horizontal alignment, then writes the location to the
	 * labels. Example: AUTO on a non-financial chart resolves to OUTSIDE_LEFT, so the alignment
	 * becomes RIGHT. OUTSIDE_RIGHT or INSIDE_LEFT give LEFT.
	 */
	public void onValueAxisLabelLocationChanged() {
		final AxisLabelsLocation updated = resolve(getValueAxisLabelLocation());

		if (updated == AxisLabelsLocation.OUTSIDE_LEFT || updated == AxisLabelsLocation.INSIDE_RIGHT) {
			// The alignment goes through its public setter, which raises its own update and has
			// onPropertyUpdated copy the alignment onto the labels before the location is written.
			setValueAxisLabelHorizontalAlignment(HorizontalAlignment.RIGHT);
		} else {
			setValueAxisLabelHorizontalAlignment(HorizontalAlignment.LEFT);
		}

		// The resolved location is captured in a final local so the anonymous action can write
		// exactly the value that chose the alignment.
		onValueAxisLabel(new Action__1<AxisLabelSettings>() {

			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setLocation(updated);
			}
		});
	}

	/**
	 * Same sequence for the angle axis, using vertical alignment. Example: AUTO resolves to
	 * OUTSIDE_BOTTOM, so labels align to TOP. OUTSIDE_TOP or INSIDE_TOP give BOTTOM.
	 */
	public void onAngleAxisLabelLocationChanged() {
		final AxisLabelsLocation updated = resolve(getAngleAxisLabelLocation());

		if (updated == AxisLabelsLocation.OUTSIDE_BOTTOM || updated == AxisLabelsLocation.INSIDE_BOTTOM) {
			setAngleAxisLabelVerticalAlignment(VerticalAlignment.TOP);
		} else {
			setAngleAxisLabelVerticalAlignment(VerticalAlignment.BOTTOM);
		}

		// The location is written after the alignment update has already reached the labels.
		onAngleAxisLabel(new Action__1<AxisLabelSettings>() {

			@Override
			public void invoke(AxisLabelSettings labels) {
				labels.setLocation(updated);
			}
		});
	}

	/**
	 * Maps each explicit location to the AxisLabelsLocation of the same name. Any other value,
	 * including AUTO and null, falls through to a domain-based choice.
	 */
	public AxisLabelsLocation resolve(ValueAxisLabelLocation value) {
		if (value == ValueAxisLabelLocation.OUTSIDE_LEFT) {
			return AxisLabelsLocation.OUTSIDE_LEFT;
		} else if (value == ValueAxisLabelLocation.OUTSIDE_RIGHT) {
			return AxisLabelsLocation.OUTSIDE_RIGHT;
		} else if (value == ValueAxisLabelLocation.INSIDE_RIGHT) {
			return AxisLabelsLocation.INSIDE_RIGHT;
		} else if (value == ValueAxisLabelLocation.INSIDE_LEFT) {
			return AxisLabelsLocation.INSIDE_LEFT;
		}

		// The domain type is read at call time, so the same AUTO setting can resolve differently
		// after the domain type changes.
		if (getDomainType() == DomainType.FINANCIAL) {
			return AxisLabelsLocation.OUTSIDE_RIGHT;
		}

		return AxisLabelsLocation.OUTSIDE_LEFT;
	}

	/**
	 * Maps each explicit angle location to the AxisLabelsLocation of the same name. AUTO, null or
	 * any other value gives OUTSIDE_BOTTOM.
	 */
	public AxisLabelsLocation resolve(AngleAxisLabelLocation value) {
		if (value == AngleAxisLabelLocation.OUTSIDE_BOTTOM) {
			return AxisLabelsLocation.OUTSIDE_BOTTOM;
		} else if (value == AngleAxisLabelLocation.OUTSIDE_TOP) {
			return AxisLabelsLocation.OUTSIDE_TOP;
		} else if (value == AngleAxisLabelLocation.INSIDE_BOTTOM) {
			return AxisLabelsLocation.INSIDE_BOTTOM;
		} else if (value == AngleAxisLabelLocation.INSIDE_TOP) {
			return AxisLabelsLocation.INSIDE_TOP;
		} else {
			return AxisLabelsLocation.OUTSIDE_BOTTOM;
		}
	}

	/**
	 * The label object is compared by reference, so an equal but distinct object still raises an
	 * update and is pushed to the axis.
	 */
	public Object setAngleAxisLabel(Object value) {
		Object oldValue = getAngleAxisLabel();

		if (value != oldValue) {
			_angleAxisLabel = value;
			onPropertyUpdated(AngleAxisLabelPropertyName, oldValue, getAngleAxisLabel());
		}

		return value;
	}

	public Object getAngleAxisLabel() {
		return _angleAxisLabel;
	}

	public Object setValueAxisLabel(Object value) {
		Object oldValue = getValueAxisLabel();

		if (value != oldValue) {
			_valueAxisLabel = value;
			onPropertyUpdated(ValueAxisLabelPropertyName, oldValue, getValueAxisLabel());
		}

		return value;
	}

	public Object getValueAxisLabel() {
		return _valueAxisLabel;
	}

	/**
	 * Major stroke updates are routed with the property name through onAngleAxis(action, name).
	 * The other angle stroke updates use the one-argument form.
	 */
	public Brush setAngleAxisMajorStroke(Brush value) {
		Brush oldValue = getAngleAxisMajorStroke();

		if (value != oldValue) {
			_angleAxisMajorStroke = value;
			onPropertyUpdated(AngleAxisMajorStrokePropertyName, oldValue, getAngleAxisMajorStroke());
		}

		return value;
	}

	public Brush getAngleAxisMajorStroke() {
		return _angleAxisMajorStroke;
	}

	public Brush setValueAxisMajorStroke(Brush value) {
		Brush oldValue = getValueAxisMajorStroke();

		if (value != oldValue) {
			_valueAxisMajorStroke = value;
			onPropertyUpdated(ValueAxisMajorStrokePropertyName, oldValue, getValueAxisMajorStroke());
		}

		return value;
	}

	public Brush getValueAxisMajorStroke() {
		return _valueAxisMajorStroke;
	}

	public double setAngleAxisMajorStrokeThickness(double value) {
		double oldValue = getAngleAxisMajorStrokeThickness();

		if (value != oldValue) {
			_angleAxisMajorStrokeThickness = value;
			onPropertyUpdated(AngleAxisMajorStrokeThicknessPropertyName, oldValue, getAngleAxisMajorStrokeThickness());
		}

		return value;
	}

	public double getAngleAxisMajorStrokeThickness() {
		return _angleAxisMajorStrokeThickness;
	}

	public double setValueAxisMajorStrokeThickness(double value) {
		double oldValue = getValueAxisMajorStrokeThickness();

		if (value != oldValue) {
			_valueAxisMajorStrokeThickness = value;
			onPropertyUpdated(ValueAxisMajorStrokeThicknessPropertyName, oldValue, getValueAxisMajorStrokeThickness());
		}

		return value;
	}

	public double getValueAxisMajorStrokeThickness() {
		return _valueAxisMajorStrokeThickness;
	}

	public double setAngleAxisMinorStrokeThickness(double value) {
		double oldValue = getAngleAxisMinorStrokeThickness();

		if (value != oldValue) {
			_angleAxisMinorStrokeThickness = value;
			onPropertyUpdated(AngleAxisMinorStrokeThicknessPropertyName, oldValue, getAngleAxisMinorStrokeThickness());
		}

		return value;
	}

	public double getAngleAxisMinorStrokeThickness() {
		return _angleAxisMinorStrokeThickness;
	}

	public double setValueAxisMinorStrokeThickness(double value) {
		double oldValue = getValueAxisMinorStrokeThickness();

		if (value != oldValue) {
			_valueAxisMinorStrokeThickness = value;
			onPropertyUpdated(ValueAxisMinorStrokeThicknessPropertyName, oldValue, getValueAxisMinorStrokeThickness());
		}

		return value;
	}

	public double getValueAxisMinorStrokeThickness() {
		return _valueAxisMinorStrokeThickness;
	}

	/**
	 * The strip brush is copied onto the axis as stored. A null brush is passed through as null.
	 */
	public Brush setAngleAxisStrip(Brush value) {
		Brush oldValue = getAngleAxisStrip();

		if (value != oldValue) {
			_angleAxisStrip = value;
			onPropertyUpdated(AngleAxisStripPropertyName, oldValue, getAngleAxisStrip());
		}

		return value;
	}

	public Brush getAngleAxisStrip() {
		return _angleAxisStrip;
	}

	public Brush setValueAxisStrip(Brush value) {
		Brush oldValue = getValueAxisStrip();

		if (value != oldValue) {
			_valueAxisStrip = value;
			onPropertyUpdated(ValueAxisStripPropertyName, oldValue, getValueAxisStrip());
		}

		return value;
	}

	public Brush getValueAxisStrip() {
		return _valueAxisStrip;
	}

	public Brush setAngleAxisStroke(Brush value) {
		Brush oldValue = getAngleAxisStroke();

		if (value != oldValue) {
			_angleAxisStroke = value;
			onPropertyUpdated(AngleAxisStrokePropertyName, oldValue, getAngleAxisStroke());
		}

		return value;
	}

	public Brush getAngleAxisStroke() {
		return _angleAxisStroke;
	}

	public Brush setValueAxisStroke(Brush value) {
		Brush oldValue = getValueAxisStroke();

		if (value != oldValue) {
			_valueAxisStroke = value;
			onPropertyUpdated(ValueAxisStrokePropertyName, oldValue, getValueAxisStroke());
		}

		return value;
	}

	public Brush getValueAxisStroke() {
		return _valueAxisStroke;
	}

	public double setAngleAxisStrokeThickness(double value) {
		double oldValue = getAngleAxisStrokeThickness();

		if (value != oldValue) {
			_angleAxisStrokeThickness = value;
			onPropertyUpdated(AngleAxisStrokeThicknessPropertyName, oldValue, getAngleAxisStrokeThickness());
		}

		return value;
	}

	public double getAngleAxisStrokeThickness() {
		return _angleAxisStrokeThickness;
	}

	public double setValueAxisStrokeThickness(double value) {
		double oldValue = getValueAxisStrokeThickness();

		if (value != oldValue) {
			_valueAxisStrokeThickness = value;
			onPropertyUpdated(ValueAxisStrokeThicknessPropertyName, oldValue, getValueAxisStrokeThickness());
		}

		return value;
	}

	public double getValueAxisStrokeThickness() {
		return _valueAxisStrokeThickness;
	}

	/**
	 * Tick lengths are plain doubles. The update copies them onto the resolved axis unchanged,
	 * without the pixel conversion used for the default.
	 */
	public double setAngleAxisTickLength(double value) {
		double oldValue = getAngleAxisTickLength();

		if (value != oldValue) {
			_angleAxisTickLength = value;
			onPropertyUpdated(AngleAxisTickLengthPropertyName, oldValue, getAngleAxisTickLength());
		}

		return value;
	}

	public double getAngleAxisTickLength() {
		return _angleAxisTickLength;
	}

	public double setValueAxisTickLength(double value) {
		double oldValue = getValueAxisTickLength();

		if (value != oldValue) {
			_valueAxisTickLength = value;
			onPropertyUpdated(ValueAxisTickLengthPropertyName, oldValue, getValueAxisTickLength());
		}

		return value;
	}

	public double getValueAxisTickLength() {
		return _valueAxisTickLength;
	}

	public Brush setAngleAxisTickStroke(Brush value) {
		Brush oldValue = getAngleAxisTickStroke();

		if (value != oldValue) {
			_angleAxisTickStroke = value;
			onPropertyUpdated(AngleAxisTickStrokePropertyName, oldValue, getAngleAxisTickStroke());
		}

		return value;
	}

	public Brush getAngleAxisTickStroke() {
		return _angleAxisTickStroke;
	}

	public Brush setValueAxisTickStroke(Brush value) {
		Brush oldValue = getValueAxisTickStroke();

		if (value != oldValue) {
			_valueAxisTickStroke = value;
			onPropertyUpdated(ValueAxisTickStrokePropertyName, oldValue, getValueAxisTickStroke());
		}

		return value;
	}

	public Brush getValueAxisTickStroke() {
		return _valueAxisTickStroke;
	}

	public double setAngleAxisTickStrokeThickness(double value) {
		double oldValue = getAngleAxisTickStrokeThickness();

		if (value != oldValue) {
			_angleAxisTickStrokeThickness = value;
			onPropertyUpdated(AngleAxisTickStrokeThicknessPropertyName, oldValue, getAngleAxisTickStrokeThickness());
		}

		return value;
	}

	public double getAngleAxisTickStrokeThickness() {
		return _angleAxisTickStrokeThickness;
	}

	public double setValueAxisTickStrokeThickness(double value) {
		double oldValue = getValueAxisTickStrokeThickness();

		if (value != oldValue) {
			_valueAxisTickStrokeThickness = value;
			onPropertyUpdated(ValueAxisTickStrokeThicknessPropertyName, oldValue, getValueAxisTickStrokeThickness());
		}

		return value;
	}

	public double getValueAxisTickStrokeThickness() {
		return _valueAxisTickStrokeThickness;
	}

	/**
	 * Titles are compared through StringHelper.areNotEqual rather than by reference, and the
	 * update copies the title onto the resolved angle axis.
	 */
	public String setAngleAxisTitle(String value) {
		String oldValue = getAngleAxisTitle();

		if (StringHelper.areNotEqual(value, oldValue)) {
			_angleAxisTitle = value;
			onPropertyUpdated(AngleAxisTitlePropertyName, oldValue, getAngleAxisTitle());
		}

		return value;
	}

	public String getAngleAxisTitle() {
		return _angleAxisTitle;
	}

	public String setValueAxisTitle(String value) {
		String oldValue = getValueAxisTitle();

		if (StringHelper.areNotEqual(value, oldValue)) {
			_valueAxisTitle = value;
			onPropertyUpdated(ValueAxisTitlePropertyName, oldValue, getValueAxisTitle());
		}

		return value;
	}

	public String getValueAxisTitle() {
		return _valueAxisTitle;
	}

	public Brush setAngleAxisMinorStroke(Brush value) {
		Brush oldValue = getAngleAxisMinorStroke();

		if (value != oldValue) {
			_angleAxisMinorStroke = value;
			onPropertyUpdated(AngleAxisMinorStrokePropertyName, oldValue, getAngleAxisMinorStroke());
		}

		return value;
	}

	public Brush getAngleAxisMinorStroke() {
		return _angleAxisMinorStroke;
	}


	public Brush setValueAxisMinorStroke(Brush value) {
		Brush oldValue = getValueAxisMinorStroke();

		if (value != oldValue) {
			_valueAxisMinorStroke = value;
			onPropertyUpdated(ValueAxisMinorStrokePropertyName, oldValue, getValueAxisMinorStroke());
		}

		return value;
	}

	public Brush getValueAxisMinorStroke() {
		return _valueAxisMinorStroke;
	}

	public double setAngleAxisLabelAngle(double value) {
		double oldValue = getAngleAxisLabelAngle();

		if (value != oldValue) {
			_angleAxisLabelAngle = value;
			onPropertyUpdated(AngleAxisLabelAnglePropertyName, oldValue, getAngleAxisLabelAngle());
		}

		return value;
	}

	public double getAngleAxisLabelAngle() {
		return _angleAxisLabelAngle;
	}

	public double setValueAxisLabelAngle(double value) {
		double oldValue = getValueAxisLabelAngle();

		if (value != oldValue) {
			_valueAxisLabelAngle = value;
			onPropertyUpdated(ValueAxisLabelAnglePropertyName, oldValue, getValueAxisLabelAngle());
		}

		return value;
	}

	public double getValueAxisLabelAngle() {
		return _valueAxisLabelAngle;
	}

	/**
	 * The extent starts as NaN, so assigning NaN when it is already NaN still raises an update and
	 * rewrites the labels. The comparison is true because NaN != NaN.
	 */
	public double setAngleAxisExtent(double value) {
		double oldValue = getAngleAxisExtent();

		if (value != oldValue) {
			_angleAxisExtent = value;
			onPropertyUpdated(AngleAxisExtentPropertyName, oldValue, getAngleAxisExtent());
		}

		return value;
	}

	public double getAngleAxisExtent() {
		return _angleAxisExtent;
	}

	/**
	 * The maximum extent and its percentage are stored and pushed separately from the extent. Each
	 * has its own update case.
	 */
	public double setAngleAxisMaximumExtent(double value) {
		double oldValue = getAngleAxisMaximumExtent();

		if (value != oldValue) {
			_angleAxisMaximumExtent = value;
			onPropertyUpdated(AngleAxisMaximumExtentPropertyName, oldValue, getAngleAxisMaximumExtent());
		}

		return value;
	}

	public double getAngleAxisMaximumExtent() {
		return _angleAxisMaximumExtent;
	}

	public double setAngleAxisMaximumExtentPercentage(double value) {
		double oldValue = getAngleAxisMaximumExtentPercentage();

		if (value != oldValue) {
			_angleAxisMaximumExtentPercentage = value;
			onPropertyUpdated(AngleAxisMaximumExtentPercentagePropertyName, oldValue, getAngleAxisMaximumExtentPercentage());
		}

		return value;
	}

	public double getAngleAxisMaximumExtentPercentage() {
		return _angleAxisMaximumExtentPercentage;
	}

	public double setValueAxisExtent(double value) {
		double oldValue = getValueAxisExtent();

		if (value != oldValue) {
			_valueAxisExtent = value;
			onPropertyUpdated(ValueAxisExtentPropertyName, oldValue, getValueAxisExtent());
		}

		return value;
	}

	public double getValueAxisExtent() {
		return _valueAxisExtent;
	}

	public double setValueAxisMaximumExtent(double value) {
		double oldValue = getValueAxisMaximumExtent();

		if (value != oldValue) {
			_valueAxisMaximumExtent = value;
			onPropertyUpdated(ValueAxisMaximumExtentPropertyName, oldValue, getValueAxisMaximumExtent());
		}

		return value;
	}

	public double getValueAxisMaximumExtent() {
		return _valueAxisMaximumExtent;
	}

	public double setValueAxisMaximumExtentPercentage(double value) {
		double oldValue = getValueAxisMaximumExtentPercentage();

		if (value != oldValue) {
			_valueAxisMaximumExtentPercentage = value;
			onPropertyUpdated(ValueAxisMaximumExtentPercentagePropertyName, oldValue, getValueAxisMaximumExtentPercentage());
		}

		return value;
	}

	public double getValueAxisMaximumExtentPercentage() {
		return _valueAxisMaximumExtentPercentage;
	}

	public double setAngleAxisTitleAngle(double value) {
		double oldValue = getAngleAxisTitleAngle();

		if (value != oldValue) {
			_angleAxisTitleAngle = value;
			onPropertyUpdated(AngleAxisTitleAnglePropertyName, oldValue, getAngleAxisTitleAngle());
		}

		return value;
	}

	public double getAngleAxisTitleAngle() {
		return _angleAxisTitleAngle;
	}

	public double setValueAxisTitleAngle(double value) {
		double oldValue = getValueAxisTitleAngle();

		if (value != oldValue) {
			_valueAxisTitleAngle = value;
			onPropertyUpdated(ValueAxisTitleAnglePropertyName, oldValue, getValueAxisTitleAngle());
		}

		return value;
	}

	public double getValueAxisTitleAngle() {
		return _valueAxisTitleAngle;
	}

	/**
	 * Booleans compare by value, so only a real flip raises an update and reaches
	 * Axis.setIsInverted.
	 */
	public boolean setAngleAxisInverted(boolean value) {
		boolean oldValue = getAngleAxisInverted();

		if (value != oldValue) {
			_angleAxisInverted = value;
			onPropertyUpdated(AngleAxisInvertedPropertyName, oldValue, getAngleAxisInverted());
		}

		return value;
	}

	public boolean getAngleAxisInverted() {
		return _angleAxisInverted;
	}

	public boolean setValueAxisInverted(boolean value) {
		boolean oldValue = getValueAxisInverted();

		if (value != oldValue) {
			_valueAxisInverted = value;
			onPropertyUpdated(ValueAxisInvertedPropertyName, oldValue, getValueAxisInverted());
		}

		return value;
	}

	public boolean getValueAxisInverted() {
		return _valueAxisInverted;
	}

	public HorizontalAlignment setAngleAxisTitleAlignment(HorizontalAlignment value) {
		HorizontalAlignment oldValue = getAngleAxisTitleAlignment();

		if (value != oldValue) {
			_angleAxisTitleAlignment = value;
			onPropertyUpdated(AngleAxisTitleAlignmentPropertyName, oldValue, getAngleAxisTitleAlignment());
		}

		return value;
	}

	public HorizontalAlignment getAngleAxisTitleAlignment() {
		return _angleAxisTitleAlignment;
	}

	/**
	 * The value axis title alignment is vertical, while the angle axis title alignment is
	 * horizontal. Each goes to the matching setter on TitleSettings.
	 */
	public VerticalAlignment setValueAxisTitleAlignment(VerticalAlignment value) {
		VerticalAlignment oldValue = getValueAxisTitleAlignment();

		if (value != oldValue) {
			_valueAxisTitleAlignment = value;
			onPropertyUpdated(ValueAxisTitleAlignmentPropertyName, oldValue, getValueAxisTitleAlignment());
		}

		return value;
	}

	public VerticalAlignment getValueAxisTitleAlignment() {
		return _valueAxisTitleAlignment;
	}

	/**
	 * Besides direct calls, onAngleAxisLabelLocationChanged does not call this. It only sets
	 * vertical alignment, so a horizontal alignment set here survives a location change.
	 */
	public HorizontalAlignment setAngleAxisLabelHorizontalAlignment(HorizontalAlignment value) {
		HorizontalAlignment oldValue = getAngleAxisLabelHorizontalAlignment();

		if (value != oldValue) {
			_angleAxisLabelHorizontalAlignment = value;
			onPropertyUpdated(AngleAxisLabelHorizontalAlignmentPropertyName, oldValue, getAngleAxisLabelHorizontalAlignment());
		}

		return value;
	}

	public HorizontalAlignment getAngleAxisLabelHorizontalAlignment() {
		return _angleAxisLabelHorizontalAlignment;
	}

	/**
	 * onValueAxisLabelLocationChanged calls this on every location change, so an alignment set
	 * here is replaced the next time the value label location changes.
	 */
	public HorizontalAlignment setValueAxisLabelHorizontalAlignment(HorizontalAlignment value) {
		HorizontalAlignment oldValue = getValueAxisLabelHorizontalAlignment();

		if (value != oldValue) {
			_valueAxisLabelHorizontalAlignment = value;
			onPropertyUpdated(ValueAxisLabelHorizontalAlignmentPropertyName, oldValue, getValueAxisLabelHorizontalAlignment());
		}

		return value;
	}

	public HorizontalAlignment getValueAxisLabelHorizontalAlignment() {
		return _valueAxisLabelHorizontalAlignment;
	}

	/**
	 * onAngleAxisLabelLocationChanged calls this on every angle location change, replacing any
	 * value set directly.
	 */
	public VerticalAlignment setAngleAxisLabelVerticalAlignment(VerticalAlignment value) {
		VerticalAlignment oldValue = getAngleAxisLabelVerticalAlignment();

		if (value != oldValue) {
			_angleAxisLabelVerticalAlignment = value;
			onPropertyUpdated(AngleAxisLabelVerticalAlignmentPropertyName, oldValue, getAngleAxisLabelVerticalAlignment());
		}

		return value;
	}

	public VerticalAlignment getAngleAxisLabelVerticalAlignment() {
		return _angleAxisLabelVerticalAlignment;
	}

	public VerticalAlignment setValueAxisLabelVerticalAlignment(VerticalAlignment value) {
		VerticalAlignment oldValue = getValueAxisLabelVerticalAlignment();

		if (value != oldValue) {
			_valueAxisLabelVerticalAlignment = value;
			onPropertyUpdated(ValueAxisLabelVerticalAlignmentPropertyName, oldValue, getValueAxisLabelVerticalAlignment());
		}

		return value;
	}

	public VerticalAlignment getValueAxisLabelVerticalAlignment() {
		return _valueAxisLabelVerticalAlignment;

	}

	/**
	 * Visibility starts as null because the field has no initializer, and null is what
	 * initialization passes to the labels until this is set.
	 */
	public Visibility setAngleAxisLabelVisibility(Visibility value) {
		Visibility oldValue = getAngleAxisLabelVisibility();

		if (value != oldValue) {
			_angleAxisLabelVisibility = value;
			onPropertyUpdated(AngleAxisLabelVisibilityPropertyName, oldValue, getAngleAxisLabelVisibility());
		}

		return value;
	}

	public Visibility getAngleAxisLabelVisibility() {
		return _angleAxisLabelVisibility;
	}

	public Visibility setValueAxisLabelVisibility(Visibility value) {
		Visibility oldValue = getValueAxisLabelVisibility();

		if (value != oldValue) {
			_valueAxisLabelVisibility = value;
			onPropertyUpdated(ValueAxisLabelVisibilityPropertyName, oldValue, getValueAxisLabelVisibility());
		}

		return value;
	}

	public Visibility getValueAxisLabelVisibility() {
		return _valueAxisLabelVisibility;
	}

	/**
	 * A changed location raises an update that runs onValueAxisLabelLocationChanged. That also
	 * overwrites the value label horizontal alignment.
	 */
	public ValueAxisLabelLocation setValueAxisLabelLocation(ValueAxisLabelLocation value) {
		ValueAxisLabelLocation oldValue = getValueAxisLabelLocation();

		if (value != oldValue) {
			_valueAxisLabelLocation = value;
			onPropertyUpdated(ValueAxisLabelLocationPropertyName, oldValue, getValueAxisLabelLocation());
		}

		return value;
	}

	public ValueAxisLabelLocation getValueAxisLabelLocation() {
		return _valueAxisLabelLocation;
	}

	/**
	 * The angle location field is declared here, next to its accessors, and starts as AUTO. It
	 * resolves to OUTSIDE_BOTTOM.
	 */
	private AngleAxisLabelLocation _angleAxisLabelLocation = AngleAxisLabelLocation.AUTO;
	/**
	 * A changed location runs onAngleAxisLabelLocationChanged through the update, which also
	 * overwrites the angle label vertical alignment.
	 */
	public AngleAxisLabelLocation setAngleAxisLabelLocation(AngleAxisLabelLocation value) {
		AngleAxisLabelLocation oldValue = getAngleAxisLabelLocation();

		if (value != oldValue) {
			_angleAxisLabelLocation = value;
			onPropertyUpdated(AngleAxisLabelLocationPropertyName, oldValue, getAngleAxisLabelLocation());
		}

		return value;
	}

	public AngleAxisLabelLocation getAngleAxisLabelLocation() {
		return _angleAxisLabelLocation;
	}

	/**
	 * Uses StringHelper.areNotEqual like the title setters and reports the argument itself as the
	 * new value.
	 */
	public String setAngleAxisLabelFormat(String value) {
		String oldValue = _angleAxisLabelFormat;

		if (StringHelper.areNotEqual(value, oldValue)) {
			_angleAxisLabelFormat = value;
			onPropertyUpdated(AngleAxisLabelFormatPropertyName, oldValue, value);
		}

		return value;
	}

	public String getAngleAxisLabelFormat() {
		return _angleAxisLabelFormat;
	}

	/**
	 * Arrays are compared by reference, so changing elements of the stored array raises no update.
	 * Passing a new array is what pushes specifiers to the axis.
	 */
	public Object[] setAngleAxisLabelFormatSpecifiers(Object[] value) {
		Object[] oldValue = _angleAxisLabelFormatSpecifiers;

		if (value != oldValue) {
			_angleAxisLabelFormatSpecifiers = value;
			onPropertyUpdated(AngleAxisLabelFormatSpecifiersPropertyName, oldValue, value);
		}

		return value;
	}

	public Object[] getAngleAxisLabelFormatSpecifiers() {
		return _angleAxisLabelFormatSpecifiers;
	}

	public String setValueAxisLabelFormat(String value) {
		String oldValue = _valueAxisLabelFormat;

		if (StringHelper.areNotEqual(value, oldValue)) {
			_valueAxisLabelFormat = value;
			onPropertyUpdated(ValueAxisLabelFormatPropertyName, oldValue, value);
		}

		return value;
	}

	public String getValueAxisLabelFormat() {
		return _valueAxisLabelFormat;
	}

	/**
	 * The value axis specifiers follow the same reference rule. The array is handed to the axis as
	 * is, shared rather than copied here.
	 */
	public Object[] setValueAxisLabelFormatSpecifiers(Object[] value) {
		Object[] oldValue = _valueAxisLabelFormatSpecifiers;

		if (value != oldValue) {
			_valueAxisLabelFormatSpecifiers = value;
			onPropertyUpdated(ValueAxisLabelFormatSpecifiersPropertyName, oldValue, value);
		}

		return value;
	}

	public Object[] getValueAxisLabelFormatSpecifiers() {
		return _valueAxisLabelFormatSpecifiers;
	}

	/**
	 * Returns null for every context passed in. No external object is built here.
	 */
	Object _createExternal(Context context) {
		return null;
	}
}
