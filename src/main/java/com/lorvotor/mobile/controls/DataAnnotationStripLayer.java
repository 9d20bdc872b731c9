/*
 * Builds strip annotations. For each data item it reads a start value and an end value from
 * columns of the items source and turns them into a band that spans the whole cross axis. Each
 * band gets start, end and center labels, plus optional per-item badge styling. Member paths are
 * held as dependency properties. When a path or the items source changes, the matching columns are
 * deregistered and registered again, and column or display-mode changes mark the annotations
 * dirty. generateAnnotationShape reads those columns by index to fill each DataAnnotationItem's
 * point lists, and the badge overrides read the badge columns with layer-wide fallbacks.
 */
package com.lorvotor.mobile.controls;

/**
 * Specifies how to draw lines or bands showing label values over data series.
 */
class DataAnnotationStripLayer extends DataAnnotationRangeLayer
{
	/**
	 * The name of the StartValueMemberPath property.
	 */
	public static final String StartValueMemberPathPropertyName = "StartValueMemberPath";
	/**
	 * The name of the StartValueColumn property.
	 */
	public static final String StartValueColumnPropertyName = "StartValueColumn";
	/**
	 * Null by default. The callback forwards each change to raisePropertyChanged under the same
	 * string that propertyUpdatedOverride switches on, so the literal here must stay equal to
	 * StartValueMemberPathPropertyName.
	 */
	public static DependencyProperty startValueMemberPathProperty = DependencyProperty.register("StartValueMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("StartValueMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the StartLabelMemberPath property.
	 */
	public static final String StartLabelMemberPathPropertyName = "StartLabelMemberPath";
	/**
	 * The name of the StartLabelColumn property.
	 */
	public static final String StartLabelColumnPropertyName = "StartLabelColumn";
	/**
	 * Null by default. A change is forwarded as StartLabelMemberPath, and propertyUpdatedOverride
	 * answers it by registering an object column for the start label text.
	 */
	public static DependencyProperty startLabelMemberPathProperty = DependencyProperty.register("StartLabelMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("StartLabelMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the StartLabelDisplayMode property.
	 */
	public static final String StartLabelDisplayModePropertyName = "StartLabelDisplayMode";
	/**
	 * Defaults to AUTO. The mode is copied into the start-label DataAnnotationInfo only for the
	 * axis the layer targets; the other axis always gets HIDDEN.
	 */
	public static DependencyProperty startLabelDisplayModeProperty = DependencyProperty.register("StartLabelDisplayMode", DataAnnotationDisplayMode.class, DataAnnotationStripLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback() { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("StartLabelDisplayMode", e.getOldValue(), e.getNewValue()); }  }));

	/**
	 * The name of the EndValueMemberPath property.
	 */
	public static final String EndValueMemberPathPropertyName = "EndValueMemberPath";
	/**
	 * The name of the EndValueColumn property.
	 */
	public static final String EndValueColumnPropertyName = "EndValueColumn";
	/**
	 * Null by default. A change is forwarded as EndValueMemberPath, which leads
	 * propertyUpdatedOverride to swap in a new double column for the end values.
	 */
	public static DependencyProperty endValueMemberPathProperty = DependencyProperty.register("EndValueMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("EndValueMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the EndLabelMemberPath property.
	 */
	public static final String EndLabelMemberPathPropertyName = "EndLabelMemberPath";
	/**
	 * The name of the EndLabelColumn property.
	 */
	public static final String EndLabelColumnPropertyName = "EndLabelColumn";
	/**
	 * Null by default. A change is forwarded as EndLabelMemberPath, which leads to a new object
	 * column for the end label text.
	 */
	public static DependencyProperty endLabelMemberPathProperty = DependencyProperty.register("EndLabelMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("EndLabelMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the EndLabelDisplayMode property.
	 */
	public static final String EndLabelDisplayModePropertyName = "EndLabelDisplayMode";
	/**
	 * Defaults to AUTO, like the start label. It applies only on the targeted axis of the
	 * end-label point.
	 */
	public static DependencyProperty endLabelDisplayModeProperty = DependencyProperty.register("EndLabelDisplayMode", DataAnnotationDisplayMode.class, DataAnnotationStripLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback() { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("EndLabelDisplayMode", e.getOldValue(), e.getNewValue()); }  }));

	/**
	 * The name of the CenterLabelMemberPath property.
	 */
	public static final String CenterLabelMemberPathPropertyName = "CenterLabelMemberPath";
	/**
	 * The name of the CenterLabelColumn property.
	 */
	public static final String CenterLabelColumnPropertyName = "CenterLabelColumn";
	/**
	 * Null by default. The column registered from this path supplies both the X and Y label text
	 * of the center point.
	 */
	public static DependencyProperty centerLabelMemberPathProperty = DependencyProperty.register("CenterLabelMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("CenterLabelMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the CenterLabelDisplayMode property.
	 */
	public static final String CenterLabelDisplayModePropertyName = "CenterLabelDisplayMode";
	/**
	 * Unlike the start and end labels, the center label defaults to DATA_LABEL rather than AUTO.
	 */
	public static DependencyProperty centerLabelDisplayModeProperty = DependencyProperty.register("CenterLabelDisplayMode", DataAnnotationDisplayMode.class, DataAnnotationStripLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.DATA_LABEL, new PropertyChangedCallback() { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("CenterLabelDisplayMode", e.getOldValue(), e.getNewValue()); }  }));

	/**
	 * The name of the AnnotationBadgeEnabledMemberPath property.
	 */
	public static final String AnnotationBadgeEnabledMemberPathPropertyName = "AnnotationBadgeEnabledMemberPath";
	/**
	 * The name of the AnnotationBadgeEnabledColumn property.
	 */
	public static final String AnnotationBadgeEnabledColumnPropertyName = "AnnotationBadgeEnabledColumn";
	/**
	 * Values read through this path are cast to Boolean in getBadgeEnabled, so each item's value
	 * there must be a Boolean or null.
	 */
	public static DependencyProperty annotationBadgeEnabledMemberPathProperty = DependencyProperty.register("AnnotationBadgeEnabledMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("AnnotationBadgeEnabledMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the AnnotationBadgeBackgroundMemberPath property.
	 */
	public static final String AnnotationBadgeBackgroundMemberPathPropertyName = "AnnotationBadgeBackgroundMemberPath";
	/**
	 * The name of the AnnotationBadgeBackgroundColumn property.
	 */
	public static final String AnnotationBadgeBackgroundColumnPropertyName = "AnnotationBadgeBackgroundColumn";
	/**
	 * The brush read through this path is used per item by getBadgeColor when isOutline is false,
	 * ahead of the layer-wide badge background.
	 */
	public static DependencyProperty annotationBadgeBackgroundMemberPathProperty = DependencyProperty.register("AnnotationBadgeBackgroundMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("AnnotationBadgeBackgroundMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the AnnotationBadgeOutlineMemberPath property.
	 */
	public static final String AnnotationBadgeOutlineMemberPathPropertyName = "AnnotationBadgeOutlineMemberPath";
	/**
	 * The name of the AnnotationBadgeOutlineColumn property.
	 */
	public static final String AnnotationBadgeOutlineColumnPropertyName = "AnnotationBadgeOutlineColumn";
	/**
	 * The brush read through this path is used per item by getBadgeColor when isOutline is true,
	 * ahead of the layer-wide badge outline.
	 */
	public static DependencyProperty annotationBadgeOutlineMemberPathProperty = DependencyProperty.register("AnnotationBadgeOutlineMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("AnnotationBadgeOutlineMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * The name of the AnnotationBadgeImageMemberPath property.
	 */
	public static final String AnnotationBadgeImageMemberPathPropertyName = "AnnotationBadgeImageMemberPath";
	/**
	 * The name of the AnnotationBadgeImageColumn property.
	 */
	public static final String AnnotationBadgeImageColumnPropertyName = "AnnotationBadgeImageColumn";
	/**
	 * Values read through this path are fetched as label strings by getBadgeImagePath, and a null
	 * falls back to the layer-wide image path.
	 */
	public static DependencyProperty annotationBadgeImageMemberPathProperty = DependencyProperty.register("AnnotationBadgeImageMemberPath", String.class, DataAnnotationStripLayer.class, new PropertyMetadata(null, new PropertyChangedCallback () { @Override public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) { ((DataAnnotationStripLayer)d).raisePropertyChanged("AnnotationBadgeImageMemberPath", e.getOldValue(), e.getNewValue()); } }));

	/**
	 * Initializes a new instance of the DataAnnotationStripLayer class.
	 */
	public DataAnnotationStripLayer()
	{
		super();
		// Uses this class, not the range-layer base, as the default style key.
		setDefaultStyleKey(DataAnnotationStripLayer.class);
	}
	

	@Override 	Object _createExternal()
	{
		// Returns a new IgaDataAnnotationStripLayer on each call; no instance is cached here.
		return new IgaDataAnnotationStripLayer();
	}
	
	@Override protected Series createCloneInstance()
	{
		// The copy comes from the no-argument constructor, so it starts with every property at its
		// default; nothing is copied in this method.
		return new DataAnnotationStripLayer();
	}
	
	/**
	 * A NaN OverlayTextAngle means no angle was set. On a horizontal axis the text is turned 90
	 * degrees, and on a vertical axis it stays at 0. Any real number, including 0, is returned
	 * unchanged.
	 */
	@Override protected double resolveOverlayTextAngle(Axis axis)
	{
		if (Double.isNaN(getOverlayTextAngle()))
		{
			if (axis.getIsHorizontal())
			{
				return 90.0;
			}
			else
			{
				return 0.0;
			}
		}
		else
		{
			return getOverlayTextAngle();
		}
	}
	
	/**
	 * Rebuilds the strip geometry for one item. It reads the start and end values, fills the shape
	 * start, end and center, then adds four corner points to ShapePoints and one center point to
	 * LabelPoints.
	 */
	@Override protected void generateAnnotationShape(int index)
	{
		// Java anonymous classes can only capture final or effectively final locals. The corner
		// builders below therefore read the annotation through this final holder, whose field is
		// assigned after the validity check.
		class AnnotationHolder
		{
			public DataAnnotationItem annotation;
		};
		
		final AnnotationHolder holder = new AnnotationHolder();
		
		// An invalid index leaves the stored item exactly as it was, including its old point
		// lists.
		if (!isValidAnnotationAt(index))
		{
			return;
		}
		
		holder.annotation = _dataAnnotations.inner[index];
		// New lists are made on every call, so regenerating replaces earlier points instead of
		// appending to them.
		holder.annotation.setShapePoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
		holder.annotation.setLabelPoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
		// X and Y get the same text from one column. The per-axis display modes set later decide
		// which of the two is shown.
		holder.annotation.setCenterLabelX(this.getLabelAt(index, this.getCenterLabelColumn()));
		holder.annotation.setCenterLabelY(this.getLabelAt(index, this.getCenterLabelColumn()));
		holder.annotation.setStartLabelX(this.getLabelAt(index, this.getStartLabelColumn()));
		holder.annotation.setStartLabelY(this.getLabelAt(index, this.getStartLabelColumn()));
		holder.annotation.setEndLabelX(this.getLabelAt(index, this.getEndLabelColumn()));
		holder.annotation.setEndLabelY(this.getLabelAt(index, this.getEndLabelColumn()));
		
		Axis xAxis;
		
		// When the layer targets the horizontal axis, values are scaled against this.xAxis;
		// otherwise they are scaled against this.yAxis. The local is named xAxis either way.
		if (getIsTargetingHorizontalAxis())
		{
			xAxis = this.xAxis;
		}
		else
		{
			xAxis = this.yAxis;
		}
		
		// A NaN from getValueAt is treated below as a missing value.
		double startValue = this.getValueAt(index, this.getStartValueColumn(), xAxis);
		double endValue = this.getValueAt(index, this.getEndValueColumn(), xAxis);
		
		// With only one end present, the label of the missing end is cleared so it does not sit on
		// a collapsed edge. For example, start NaN and end 40 clears the start labels.
		if (Double.isNaN(startValue) && !Double.isNaN(endValue))
		{
			holder.annotation.setStartLabelX(null);
			holder.annotation.setStartLabelY(null);
		}
		
		if (!Double.isNaN(startValue) && Double.isNaN(endValue))
		{
			holder.annotation.setEndLabelX(null);
			holder.annotation.setEndLabelY(null);
		}
		
		// A missing end takes the other end's value, which turns the strip into a line. Start NaN
		// and end 40 gives 40 and 40 with a center of 40. If both are NaN, everything stays NaN.
		if (Double.isNaN(startValue))
		{
			startValue = endValue;
		}
		
		if (Double.isNaN(endValue))
		{
			endValue = startValue;
		}
		
		double centerValue = Double.NaN;
		
		if (Double.isNaN(centerValue))
		{
			// The center is the midpoint in either order. Start 10 and end 30 gives (30-10)/2+10 =
			// 20, and start 30 and end 10 gives (10-30)/2+30 = 20.
			centerValue = (endValue - startValue) / 2.0 + startValue;
		}
		
		if (getIsTargetingHorizontalAxis())
		{
			// Horizontal case: the band runs from start to end on X and from negative to positive
			// infinity on Y, so it covers the full cross axis. The center Y of 0 is only a fixed
			// coordinate.
			holder.annotation.setShapeStartX(startValue);
			holder.annotation.setShapeStartY(Double.NEGATIVE_INFINITY);
			
			holder.annotation.setShapeEndX(endValue);
			holder.annotation.setShapeEndY(Double.POSITIVE_INFINITY);
			
			holder.annotation.setShapeCenterX(centerValue);
			holder.annotation.setShapeCenterY(0.0);
		}
		else
		{
			// Vertical case, mirroring the horizontal one: X is unbounded both ways, start and end
			// lie on Y, and the center X is fixed at 0.
			holder.annotation.setShapeStartX(Double.NEGATIVE_INFINITY);
			holder.annotation.setShapeStartY(startValue);
			
			holder.annotation.setShapeEndX(Double.POSITIVE_INFINITY);
			holder.annotation.setShapeEndY(endValue);
			
			holder.annotation.setShapeCenterX(0.0);
			holder.annotation.setShapeCenterY(centerValue);
		}
		
		// Each anonymous Object is built, invoked and dropped right away to produce one
		// DataAnnotationInfo inline. This first corner is the shape start and carries the start
		// label and its colors.
		holder.annotation.getShapePoints().add(new Object() {
			public DataAnnotationInfo invoke()
			{
				DataAnnotationInfo info = new DataAnnotationInfo();
				info.setIsStartLabel(true);
				info.setTextColor (DataAnnotationStripLayer.this.getStartLabelTextColor() );
				info.setBackground (DataAnnotationStripLayer.this.getStartLabelBackground() );
				info.setBorderColor ( DataAnnotationStripLayer.this.getStartLabelBorderColor() );
				info.setShapePointX(holder.annotation.getShapeStart().getX());
				info.setShapePointY(holder.annotation.getShapeStart().getY());
				info.setDataLabelX ( holder.annotation.getStartLabelX() );
				info.setDataLabelY ( holder.annotation.getStartLabelY() );
				
				info.setDataValueX ( holder.annotation.getShapeStart().getX() );
				info.setDataValueY ( holder.annotation.getShapeStart().getY() );

				// The start display mode is applied only on the targeted axis, and the other axis
				// is forced to HIDDEN. When targeting the horizontal axis, X gets
				// StartLabelDisplayMode and Y gets HIDDEN.
				info.setXAxisDisplayMode(DataAnnotationStripLayer.this.getIsTargetingHorizontalAxis() ? DataAnnotationStripLayer.this.getStartLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN);
				info.setYAxisDisplayMode(DataAnnotationStripLayer.this.getIsTargetingHorizontalAxis() == false ? DataAnnotationStripLayer.this.getStartLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN);

				return info;
			}
		}.invoke());
		
		// The second corner, made of the start X and the end Y, carries no label or colors. It
		// only shapes the outline.
		holder.annotation.getShapePoints().add(new Object() {
			public DataAnnotationInfo invoke()
			{
				DataAnnotationInfo info = new DataAnnotationInfo();
				info.setShapePointX(holder.annotation.getShapeStart().getX());
				info.setShapePointY(holder.annotation.getShapeEnd().getY());
				return info;
			}
		}.invoke());
	
		// The third corner is the shape end and carries the end label and its colors. Its display
		// mode again applies only on the targeted axis.
		holder.annotation.getShapePoints().add(new Object() {
			public DataAnnotationInfo invoke()
			{
				DataAnnotationInfo info = new DataAnnotationInfo();
				info.setIsEndLabel(true);
				info.setTextColor (DataAnnotationStripLayer.this.getEndLabelTextColor() );
				info.setBackground (DataAnnotationStripLayer.this.getEndLabelBackground() );
				info.setBorderColor ( DataAnnotationStripLayer.this.getEndLabelBorderColor() );
				info.setShapePointX(holder.annotation.getShapeEnd().getX());
				info.setShapePointY(holder.annotation.getShapeEnd().getY());
				info.setDataLabelX ( holder.annotation.getEndLabelX() );
				info.setDataLabelY ( holder.annotation.getEndLabelY() );
				info.setDataValueX ( holder.annotation.getShapeEnd().getX() );
				info.setDataValueY ( holder.annotation.getShapeEnd().getY() );

				info.setXAxisDisplayMode(DataAnnotationStripLayer.this.getIsTargetingHorizontalAxis() ? DataAnnotationStripLayer.this.getEndLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN);
				info.setYAxisDisplayMode(DataAnnotationStripLayer.this.getIsTargetingHorizontalAxis() == false ? DataAnnotationStripLayer.this.getEndLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN);
				
				return info;
			}
		}.invoke());
		
		// The fourth corner, end X with start Y, closes the rectangle. In order, the corners trace
		// its edge: horizontal start 10 and end 30 gives (10,-inf), (10,+inf), (30,+inf),
		// (30,-inf).
		holder.annotation.getShapePoints().add(new Object() {
			public DataAnnotationInfo invoke()
			{
				DataAnnotationInfo info = new DataAnnotationInfo();
				info.setShapePointX(holder.annotation.getShapeEnd().getX());
				info.setShapePointY(holder.annotation.getShapeStart().getY());
				return info;
			}
		}.invoke());
		
		// The center label is added to LabelPoints and not to ShapePoints, so it labels the band
		// without becoming part of its outline.
		holder.annotation.getLabelPoints().add(new Object() {
			public DataAnnotationInfo invoke()
			{
				DataAnnotationInfo info = new DataAnnotationInfo();
				info.setIsCenterLabel(true);
				info.setTextColor (DataAnnotationStripLayer.this.getCenterLabelTextColor() );
				info.setBackground (DataAnnotationStripLayer.this.getCenterLabelBackground() );
				info.setBorderColor ( DataAnnotationStripLayer.this.getCenterLabelBorderColor() );
				info.setShapePointX(holder.annotation.getShapeCenter().getX());
				info.setShapePointY(holder.annotation.getShapeCenter().getY());
				info.setDataLabelX ( holder.annotation.getCenterLabelX() );
				info.setDataLabelY ( holder.annotation.getCenterLabelY() );

				info.setDataValueX ( holder.annotation.getShapeCenter().getX() );
				info.setDataValueY ( holder.annotation.getShapeCenter().getY() );

				// The center mode follows the same rule as the ends: it shows on the targeted axis
				// and is HIDDEN on the other one.
				info.setXAxisDisplayMode(DataAnnotationStripLayer.this.getIsTargetingHorizontalAxis() ? DataAnnotationStripLayer.this.getCenterLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN);
				info.setYAxisDisplayMode(DataAnnotationStripLayer.this.getIsTargetingHorizontalAxis() == false ? DataAnnotationStripLayer.this.getCenterLabelDisplayMode() : DataAnnotationDisplayMode.HIDDEN);

				return info;
			}
		}.invoke());
	}
	
	@Override protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// The base class handles its own properties first, and this switch then reacts only to the
		// names declared in this class.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		
		switch (propertyName)
		{
			case DataAnnotationStripLayer.StartValueMemberPathPropertyName:
				// A path change is acted on only when a fast items source exists. Without one,
				// onItemsSourceChanged registers the column later from whatever path is then
				// current.
				if (this.getFastItemsSource() != null)
				{
					// The old column is released before the new one is registered. The setter then
					// raises StartValueColumn only if the reference actually changed, and the
					// column cases below dirty the annotations.
					this.getFastItemsSource().deregisterColumn(this.getStartValueColumn());
					this.setStartValueColumn(this.registerDoubleColumn(this.getStartValueMemberPath()));
				}
				
				break;
			case DataAnnotationStripLayer.EndValueMemberPathPropertyName:
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getEndValueColumn());
					// End values, like start values, are registered as double columns so
					// getValueAt can scale them against an axis.
					this.setEndValueColumn(this.registerDoubleColumn(this.getEndValueMemberPath()));
				}
				
				break;
			case DataAnnotationStripLayer.StartLabelMemberPathPropertyName:
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getStartLabelColumn());
					// Label paths are registered as object columns, because label values are read
					// as text through getLabelAt and not as numbers.
					this.setStartLabelColumn(this.registerObjectColumn(this.getStartLabelMemberPath()));
				}
				
				break;
			case DataAnnotationStripLayer.EndLabelMemberPathPropertyName:
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getEndLabelColumn());
					this.setEndLabelColumn(this.registerObjectColumn(this.getEndLabelMemberPath()));
				}
				
				break;
			case DataAnnotationStripLayer.CenterLabelMemberPathPropertyName:
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getCenterLabelColumn());
					this.setCenterLabelColumn(this.registerObjectColumn(this.getCenterLabelMemberPath()));
				}
				
				break;
			// A column swap or a display-mode change affects generated shapes or labels, so the
			// annotations are marked dirty and rebuilt.
			case DataAnnotationStripLayer.StartValueColumnPropertyName:
			case DataAnnotationStripLayer.StartLabelColumnPropertyName:
			case DataAnnotationStripLayer.StartLabelDisplayModePropertyName:
			case DataAnnotationStripLayer.EndValueColumnPropertyName:
			case DataAnnotationStripLayer.EndLabelColumnPropertyName:
			case DataAnnotationStripLayer.EndLabelDisplayModePropertyName:
			case DataAnnotationStripLayer.CenterLabelColumnPropertyName:
			case DataAnnotationStripLayer.CenterLabelDisplayModePropertyName:
				this.dirtyAnnotation();
				
				break;
			case DataAnnotationStripLayer.AnnotationBadgeBackgroundMemberPathPropertyName:
				// Badge paths go through this layer's own deregisterColumn and are re-registered
				// without the items-source check used for the value and label paths.
				this.deregisterColumn(this.getAnnotationBadgeBackgroundColumn());
				this.setAnnotationBadgeBackgroundColumn(this.registerObjectColumn(this.getAnnotationBadgeBackgroundMemberPath()));
				break;
			case DataAnnotationStripLayer.AnnotationBadgeOutlineMemberPathPropertyName:
				this.deregisterColumn(this.getAnnotationBadgeOutlineColumn());
				this.setAnnotationBadgeOutlineColumn(this.registerObjectColumn(this.getAnnotationBadgeOutlineMemberPath()));
				break;
			case DataAnnotationStripLayer.AnnotationBadgeEnabledMemberPathPropertyName:
				this.deregisterColumn( this.getAnnotationBadgeEnabledColumn());
				// The enabled flag is registered as an object column, and getBadgeEnabled casts
				// each item's value to Boolean.
				this.setAnnotationBadgeEnabledColumn(this.registerObjectColumn(this.getAnnotationBadgeEnabledMemberPath()));
				break;
			case DataAnnotationStripLayer.AnnotationBadgeImageMemberPathPropertyName:
				this.deregisterColumn(this.getAnnotationBadgeImageColumn());
				this.setAnnotationBadgeImageColumn(this.registerObjectColumn(this.getAnnotationBadgeImageMemberPath()));
				break;
			// Swapping a badge column changes per-item badge appearance, so the annotations are
			// marked dirty as well.
			case DataAnnotationStripLayer.AnnotationBadgeBackgroundColumnPropertyName:
			case DataAnnotationStripLayer.AnnotationBadgeOutlineColumnPropertyName:
			case DataAnnotationStripLayer.AnnotationBadgeEnabledColumnPropertyName:
			case DataAnnotationStripLayer.AnnotationBadgeImageColumnPropertyName:
				this.dirtyAnnotation();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Moves all nine columns of this layer from the old items source to the new one, after the
	 * base class has handled the change.
	 */
	@Override protected void onItemsSourceChanged(Object oldValue, Object newValue)
	{
		super.onItemsSourceChanged(oldValue, newValue);
		
		// Columns are deregistered only when the old value is a fast items source. Any other old
		// value is skipped.
		if (Caster.dynamicCast(oldValue, IFastItemsSource.class) != null)
		{
			IFastItemsSource fis = (IFastItemsSource)oldValue;
			
			fis.deregisterColumn(this.getStartValueColumn());
			fis.deregisterColumn(this.getStartLabelColumn());
			fis.deregisterColumn(this.getEndValueColumn());
			fis.deregisterColumn(this.getEndLabelColumn());
			fis.deregisterColumn(this.getCenterLabelColumn());
			fis.deregisterColumn(this.getAnnotationBadgeBackgroundColumn());
			fis.deregisterColumn(this.getAnnotationBadgeOutlineColumn());
			fis.deregisterColumn(this.getAnnotationBadgeEnabledColumn());
			fis.deregisterColumn(this.getAnnotationBadgeImageColumn());
			
			// Each field is cleared so that no column of the old source stays referenced. Each
			// setter raises its own change only if the field was not already null.
			this.setStartValueColumn(null);
			this.setStartLabelColumn(null);
			this.setEndValueColumn(null);
			this.setEndLabelColumn(null);
			this.setCenterLabelColumn(null);
			this.setAnnotationBadgeBackgroundColumn(null);
			this.setAnnotationBadgeOutlineColumn(null);
			this.setAnnotationBadgeEnabledColumn(null);
			this.setAnnotationBadgeImageColumn(null);
		}
		
		// Columns are registered from the current member paths, including paths set while no
		// source was attached. The two value paths become double columns and the other seven
		// become object columns.
		if (Caster.dynamicCast(newValue, IFastItemsSource.class) != null)
		{
			this.setStartValueColumn(this.registerDoubleColumn(this.getStartValueMemberPath()));
			this.setStartLabelColumn(this.registerObjectColumn(this.getStartLabelMemberPath()));
			this.setEndValueColumn(this.registerDoubleColumn(this.getEndValueMemberPath()));
			this.setEndLabelColumn(this.registerObjectColumn(this.getEndLabelMemberPath()));
			this.setCenterLabelColumn(this.registerObjectColumn(this.getCenterLabelMemberPath()));
			this.setAnnotationBadgeBackgroundColumn(this.registerObjectColumn(this.getAnnotationBadgeBackgroundMemberPath()));
			this.setAnnotationBadgeOutlineColumn(this.registerObjectColumn(this.getAnnotationBadgeOutlineMemberPath()));
			this.setAnnotationBadgeEnabledColumn(this.registerObjectColumn(this.getAnnotationBadgeEnabledMemberPath()));
			this.setAnnotationBadgeImageColumn(this.registerObjectColumn(this.getAnnotationBadgeImageMemberPath()));
		}
	}
	
	/**
	 * Picks the badge outline or fill for one item. A brush from the matching per-item column
	 * wins; when it is null, getBrushOrContrast is asked with the layer-wide brush and the given
	 * contrast.
	 */
	@Override protected Brush getBadgeColor(int index, boolean isOutline, boolean isSelected, Brush contrast)
	{
		if (isOutline)
		{
			Brush color = this.getBrushFromColumn(index, this.getAnnotationBadgeOutlineColumn());
			
			if (color == null)
			{
				// The per-item outline brush is null here, so the layer-wide
				// AnnotationBadgeOutline is passed through getBrushOrContrast together with the
				// contrast brush.
				return this.getBrushOrContrast(this.getAnnotationBadgeOutline(), contrast);
			}
			else
			{
				return color;
			}
		}
		else
		{
			// The fill follows the same order with the background column and
			// AnnotationBadgeBackground.
			Brush color = this.getBrushFromColumn(index, this.getAnnotationBadgeBackgroundColumn());
			
			if (color == null)
			{
				return this.getBrushOrContrast(this.getAnnotationBadgeBackground(), contrast);
			}
			else
			{
				return color;
			}
		}
	}
	
	/**
	 * Uses the per-item flag when there is one, and otherwise the layer-wide
	 * AnnotationBadgeEnabled.
	 */
	@Override protected boolean getBadgeEnabled(int index, boolean isSelected)
	{
		// The count check keeps the index inside the column. With a count of 5, index 4 reads item
		// 4, while index 5 returns the layer default.
		if (this.getAnnotationBadgeEnabledColumn() != null && this.getAnnotationBadgeEnabledColumn().getCount() > index)
		{
			Object o = this.getAnnotationBadgeEnabledColumn().getItem(index);
			
			if (o != null)
			{
				// A non-null value that is not a Boolean would make this cast throw a
				// ClassCastException.
				return (Boolean)o;
			}
			else
			{
				return this.getAnnotationBadgeEnabled();
			}
		}
		else
		{
			return this.getAnnotationBadgeEnabled();
		}
	}
	
	/**
	 * Returns the per-item image path as read by getLabelAt from the image column.
	 */
	@Override protected String getBadgeImagePath(int index, boolean isSelected)
	{
		String o = this.getLabelAt(index, this.getAnnotationBadgeImageColumn());
		
		if (o != null)
		{
			return o;
		}
		else
		{
			// A null per-item value falls back to the layer-wide AnnotationBadgeImagePath.
			return this.getAnnotationBadgeImagePath();
		}
	}
	
	/**
	 * Gets or sets the name of the property that start values get pulled from.
	 */
	public String setStartValueMemberPath(String value)
	{
		// Stored in the dependency property, whose callback starts the column swap in
		// propertyUpdatedOverride. The value passed in is returned unchanged.
		setValue(startValueMemberPathProperty, value);
		return value; 
	}
	public String getStartValueMemberPath()
	{
		return (String)getValue(startValueMemberPathProperty);
	}
	
	/**
	 * The start-value column registered on the current items source. It is null before any source
	 * is attached and after one is removed.
	 */
	private IFastItemColumn__1<Double> _startValueColumn;
	public IFastItemColumn__1<Double> setStartValueColumn(IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> old = _startValueColumn;
		// This is a reference comparison, so setting the same column object again raises no change
		// and does not dirty the annotations.
		if (old != value)
		{
			_startValueColumn = value;
			this.raisePropertyChanged("StartValueColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Double> getStartValueColumn()
	{
		return _startValueColumn;
	}
	
	/**
	 * Gets or sets the name of the property that start label values get pulled from.
	 */
	public String setStartLabelMemberPath(String value)
	{
		setValue(startLabelMemberPathProperty, value);
		return value; 
	}
	public String getStartLabelMemberPath()
	{
		return (String)getValue(startLabelMemberPathProperty);
	}
	
	/**
	 * The column of start label text. generateAnnotationShape reads it through getLabelAt for both
	 * axes of the start corner.
	 */
	private IFastItemColumn__1<Object> _startLabelColumn;
	public IFastItemColumn__1<Object> setStartLabelColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _startLabelColumn;
		// A change is raised only for a different column reference, which leads through the
		// StartLabelColumn case to dirtyAnnotation.
		if (old != value)
		{
			_startLabelColumn = value;
			this.raisePropertyChanged("StartLabelColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getStartLabelColumn()
	{
		return _startLabelColumn;
	}
	
	/**
	 * Gets or sets how the label for each data annotation starting point is displayed.
	 */
	public DataAnnotationDisplayMode setStartLabelDisplayMode(DataAnnotationDisplayMode value)
	{
		// Stored through the dependency property; the change is forwarded as
		// StartLabelDisplayMode, which dirties the annotations.
		setValue(startLabelDisplayModeProperty, value);
		return value; 
	}
	public DataAnnotationDisplayMode getStartLabelDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(startLabelDisplayModeProperty);
	}
	
	/**
	 * Gets or sets the name of the property that end values get pulled from.
	 */
	public String setEndValueMemberPath(String value)
	{
		// Setting the end path swaps the end-value column when an items source is attached.
		setValue(endValueMemberPathProperty, value);
		return value; 
	}
	public String getEndValueMemberPath()
	{
		return (String)getValue(endValueMemberPathProperty);
	}
	
	/**
	 * The end-value column, used with the start column to fix the band's far edge. It is null when
	 * no source is attached.
	 */
	private IFastItemColumn__1<Double> _endValueColumn;
	public IFastItemColumn__1<Double> setEndValueColumn(IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> old = _endValueColumn;
		// Identity check, as with the start column: an unchanged reference raises nothing.
		if (old != value)
		{
			_endValueColumn = value;
			this.raisePropertyChanged("EndValueColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Double> getEndValueColumn()
	{
		return _endValueColumn;
	}
	
	/**
	 * Gets or sets the name of the property that end label values get pulled from.
	 */
	public String setEndLabelMemberPath(String value)
	{
		// Setting the end label path swaps the end label column when an items source is attached.
		setValue(endLabelMemberPathProperty, value);
		return value; 
	}
	public String getEndLabelMemberPath()
	{
		return (String)getValue(endLabelMemberPathProperty);
	}
	
	/**
	 * The column of end label text, whose value is cleared per item when only the start value is
	 * present.
	 */
	private IFastItemColumn__1<Object> _endLabelColumn;
	public IFastItemColumn__1<Object> setEndLabelColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _endLabelColumn;
		if (old != value)
		{
			_endLabelColumn = value;
			this.raisePropertyChanged("EndLabelColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getEndLabelColumn()
	{
		return _endLabelColumn;
	}
	
	/**
	 * Gets or sets how the label for each data annotation ending point is displayed.
	 */
	public DataAnnotationDisplayMode setEndLabelDisplayMode(DataAnnotationDisplayMode value)
	{
		// The end display mode applies to the end-label corner on the targeted axis only.
		setValue(endLabelDisplayModeProperty, value);
		return value; 
	}
	public DataAnnotationDisplayMode getEndLabelDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(endLabelDisplayModeProperty);
	}
	
	/**
	 * Gets or sets the name of the property that center label values get pulled from.
	 */
	public String setCenterLabelMemberPath(String value)
	{
		// Setting the center label path swaps the center label column when an items source is
		// attached.
		setValue(centerLabelMemberPathProperty, value);
		return value; 
	}
	public String getCenterLabelMemberPath()
	{
		return (String)getValue(centerLabelMemberPathProperty);
	}
	
	/**
	 * The column of center label text, which feeds the single LabelPoints entry of each item.
	 */
	private IFastItemColumn__1<Object> _centerLabelColumn;
	public IFastItemColumn__1<Object> setCenterLabelColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _centerLabelColumn;
		// Only a different column reference raises CenterLabelColumn.
		if (old != value)
		{
			_centerLabelColumn = value;
			this.raisePropertyChanged("CenterLabelColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getCenterLabelColumn()
	{
		return _centerLabelColumn;
	}
	
	/**
	 * Gets or sets how the label for each data annotation center point is displayed.
	 */
	public DataAnnotationDisplayMode setCenterLabelDisplayMode(DataAnnotationDisplayMode value)
	{
		// The center display mode applies on the targeted axis only; its default is DATA_LABEL.
		setValue(centerLabelDisplayModeProperty, value);
		return value; 
	}
	public DataAnnotationDisplayMode getCenterLabelDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(centerLabelDisplayModeProperty);
	}
	
	public String setAnnotationBadgeEnabledMemberPath(String value)
	{
		// Stored in the dependency property. The column swap that follows runs even when no items
		// source is attached.
		this.setValue(DataAnnotationStripLayer.annotationBadgeEnabledMemberPathProperty, value);
		return value; 
	}
	public String getAnnotationBadgeEnabledMemberPath()
	{
		return (String)this.getValue(DataAnnotationStripLayer.annotationBadgeEnabledMemberPathProperty);
	}
	
	/**
	 * The column of per-item Boolean flags read by getBadgeEnabled. It is null when no source is
	 * attached.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeEnabledColumn;
	public IFastItemColumn__1<Object> setAnnotationBadgeEnabledColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _annotationBadgeEnabledColumn;
		if (old != value)
		{
			// The new column is stored before the change is raised, so any handler already sees
			// the new value.
			_annotationBadgeEnabledColumn = value;
			this.raisePropertyChanged("AnnotationBadgeEnabledColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getAnnotationBadgeEnabledColumn()
	{
		return _annotationBadgeEnabledColumn;
	}
	
	public String setAnnotationBadgeBackgroundMemberPath(String value)
	{
		// Stored in the dependency property, which leads to re-registering the background column.
		this.setValue(DataAnnotationStripLayer.annotationBadgeBackgroundMemberPathProperty, value);
		return value; 
	}
	public String getAnnotationBadgeBackgroundMemberPath()
	{
		return (String)this.getValue(DataAnnotationStripLayer.annotationBadgeBackgroundMemberPathProperty);
	}
	
	/**
	 * The column of per-item badge fill brushes. getBadgeColor falls back to the layer brush when
	 * an item yields null.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeBackgroundColumn;
	public IFastItemColumn__1<Object> setAnnotationBadgeBackgroundColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _annotationBadgeBackgroundColumn;
		if (old != value)
		{
			_annotationBadgeBackgroundColumn = value;
			this.raisePropertyChanged("AnnotationBadgeBackgroundColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getAnnotationBadgeBackgroundColumn()
	{
		return _annotationBadgeBackgroundColumn;
	}
	
	/**
	 * Stored in the dependency property, which leads to re-registering the outline column.
	 */
	public String setAnnotationBadgeOutlineMemberPath(String value)
	{
		this.setValue(DataAnnotationStripLayer.annotationBadgeOutlineMemberPathProperty, value);
		return value; 
	}
	public String getAnnotationBadgeOutlineMemberPath()
	{
		return (String)this.getValue(DataAnnotationStripLayer.annotationBadgeOutlineMemberPathProperty);
	}
	
	/**
	 * The column of per-item badge outline brushes, read when isOutline is true.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeOutlineColumn;
	public IFastItemColumn__1<Object> setAnnotationBadgeOutlineColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _annotationBadgeOutlineColumn;
		if (old != value)
		{
			_annotationBadgeOutlineColumn = value;
			this.raisePropertyChanged("AnnotationBadgeOutlineColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getAnnotationBadgeOutlineColumn()
	{
		return _annotationBadgeOutlineColumn;
	}
	
	public String setAnnotationBadgeImageMemberPath(String value)
	{
		// Stored in the dependency property, which leads to re-registering the image column.
		this.setValue(DataAnnotationStripLayer.annotationBadgeImageMemberPathProperty, value);
		return value; 
	}
	public String getAnnotationBadgeImageMemberPath()
	{
		return (String)this.getValue(DataAnnotationStripLayer.annotationBadgeImageMemberPathProperty);
	}
	
	/**
	 * The column of per-item image paths, read as strings by getBadgeImagePath.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeImageColumn;
	public IFastItemColumn__1<Object> setAnnotationBadgeImageColumn(IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> old = _annotationBadgeImageColumn;
		// Only a different reference raises AnnotationBadgeImageColumn, which then dirties the
		// annotations.
		if (old != value)
		{
			_annotationBadgeImageColumn = value;
			this.raisePropertyChanged("AnnotationBadgeImageColumn", old, value);
		}
		return value; 
	}
	public IFastItemColumn__1<Object> getAnnotationBadgeImageColumn()
	{
		return _annotationBadgeImageColumn;
	}
}
