/*
 * Links one user annotation to the chart visuals that show it: a slice layer, a strip layer, a
 * callout layer and an axis annotation, each with its data-context item. Callers set the layers
 * and items directly. Setting a new user annotation moves the PropertyChanged subscription from
 * the old annotation to the new one. After that, every property change makes each set layer report
 * its item as replaced by itself at the item's own index. Each change also copies the annotation's
 * values onto the axis annotation again. The owner layer supplies the creator ID and the brush
 * fallbacks used in that copy.
 */
package com.lorvotor.mobile.controls;

class UserAnnotationItems
{
	/**
	 * Holds the annotation whose PropertyChanged event this object listens to. Change it only
	 * through setUserAnnotation, so that the subscription follows the value.
	 */
	private UserBaseAnnotation _userAnnotation = null;
	private UserAnnotationSliceDataContext _sliceItem;
	private DataAnnotationSliceLayer _sliceLayer;
	/**
	 * Supplies userLayerID, resolveBrush and the default axis annotation brushes that
	 * updateAxisAnnotation uses.
	 */
	private UserAnnotationLayer _owner;
	private UserAnnotationStripDataContext _stripItem;
	private DataAnnotationStripLayer _stripLayer;
	private UserAnnotationPointDataContext _pointItem;
	private CalloutLayer _calloutLayer;
	private UserAnnotationAxisDataContext _axisItem;
	private AxisAnnotation _axisAnnotation;
	public UserAnnotationItems(UserAnnotationLayer owner)
	{
		this._owner = owner;
	}

	/**
	 * Stores the value before comparing it. The subscription moves only when the reference
	 * differs, so setting the same instance twice does not add a second handler.
	 */
	public UserBaseAnnotation setUserAnnotation(UserBaseAnnotation value)
	{
		UserBaseAnnotation oldValue = this._userAnnotation;
		this._userAnnotation = value;
		if (value != oldValue)
		{
			this.onUserAnnotationChanged(oldValue, value);
		}
		
		return value;
		
	}
	
	public UserBaseAnnotation getUserAnnotation()
	{
		return this._userAnnotation;
	}
	
	/**
	 * Does nothing until an axis annotation is set. The user annotation must then be non-null and
	 * a UserAxisAnnotation, because of the cast below.
	 */
	public void updateAxisAnnotation()
	{
		if (this.getAxisAnnotation() != null)
		{
			AxisAnnotation anno = this.getAxisAnnotation();
			UserBaseAnnotation user = this.getUserAnnotation();

			anno.setUserAnnotation(this.getUserAnnotation());

			anno.setShowUserAnnotationTooltip(true);

			anno.setCreatedBy(this._owner.userLayerID);

			anno.setValue(Double.valueOf(((UserAxisAnnotation)user).getValue()));
			// For a strip target, the midpoint replaces the value assigned just above. For
			// example, a start of 10 and an end of 30 give 20.
			if (user.getDataTarget() == UserAnnotationTarget.STRIP)
			{
				// a strip is marked at its midpoint
				UserStripAnnotation strip = (UserStripAnnotation)user;
				anno.setValue(Double.valueOf((strip.getStartValue() + strip.getEndValue()) / 2));
			}

			anno.setText(user.getLabel());
			// Each brush falls back to a default when the user value doesn't resolve. The outline
			// falls back to the background assigned on the line before, and the badge brushes fall
			// back to the text colour, so these assignments must keep their order.
			anno.setTextColor(this._owner.resolveBrush(user.getLabelColor(), this._owner.defaultAxisAnnoForeground));
			anno.setBackground(this._owner.resolveBrush(user.getLabelBackground(), this._owner.defaultAxisAnnoBackground));
			anno.setOutline(this._owner.resolveBrush(user.getLabelBorderColor(), anno.getBackground()));
			anno.setIsBadgeEnabled(user.getBadgeVisible());
			anno.setBadgeOutline(this._owner.resolveBrush(user.getBadgeOutline(), anno.getTextColor()));
			anno.setBadgeBackground(this._owner.resolveBrush(user.getBadgeBackground(), anno.getTextColor()));

			anno.setIsPillShaped(user.getIsPillShaped());

			// An empty or null path is skipped, which leaves any badge image already on the axis
			// annotation in place.
			if (!StringHelper.isNullOrEmpty(user.getBadgeImagePath()))
				anno.setBadgeImagePath(user.getBadgeImagePath());

			// A negative thickness, radius or margin counts as unset and zero is applied. The
			// badge size needs a value above zero, so a size of zero is skipped too.
			if (user.getBadgeThickness() >= 0)
				anno.setBadgeOutlineThickness(user.getBadgeThickness());

			if (user.getBadgeCornerRadius() >= 0)
				anno.setBadgeCornerRadius(user.getBadgeCornerRadius());

			if (user.getBadgeMargin() >= 0)
				anno.setBadgeMargin(user.getBadgeMargin());

			if (user.getBadgeSize() > 0)
				anno.setBadgeSize(user.getBadgeSize());

			// NaN means the label border and padding values are unset
			if (!Double.isNaN(user.getLabelBorderRadius()))
				anno.setBackgroundCornerRadius(user.getLabelBorderRadius());

			if (!Double.isNaN(user.getLabelBorderThickness()))
				anno.setStrokeThickness(user.getLabelBorderThickness());

			// padding on axis annotation
			if (!Double.isNaN(user.getLabelPadding()))
				anno.setBackgroundPaddingTop(user.getLabelPadding());

			// The one padding value is applied to all four sides.
			if (!Double.isNaN(user.getLabelPadding()))
				anno.setBackgroundPaddingLeft(user.getLabelPadding());

			if (!Double.isNaN(user.getLabelPadding()))
				anno.setBackgroundPaddingRight(user.getLabelPadding());

			if (!Double.isNaN(user.getLabelPadding()))
				anno.setBackgroundPaddingBottom(user.getLabelPadding());
		}


	}
	
	/**
	 * The handler passed to remove is a new object rather than the one that was added. It carries
	 * the same instance and name string as the one added below, so keep both strings identical.
	 */
	private void onUserAnnotationChanged(UserBaseAnnotation oldValue,
			UserBaseAnnotation newValue)
	{
		if (oldValue != null)
		{
			oldValue.setPropertyChanged(FunctionDelegate.remove(oldValue.getPropertyChanged(), 
					new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationItems.OnUserAnnotationPropertyChanged")
					{
						@Override 
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							UserAnnotationItems.this.onUserAnnotationPropertyChanged(sender, e);
						}
					}));
		}
		
		if (newValue != null)
		{
			newValue.setPropertyChanged(FunctionDelegate.combine(newValue.getPropertyChanged(), 
					new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationItems.OnUserAnnotationPropertyChanged")
					{
						@Override 
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							UserAnnotationItems.this.onUserAnnotationPropertyChanged(sender, e);
						}
					}));
		}
	}
	
	/**
	 * Ignores the sender and the event arguments, so any property change refreshes every visual
	 * that is set. indexOf gives -1 when an item isn't in its layer's collection, and that index
	 * is passed on as it is.
	 */
	private void onUserAnnotationPropertyChanged(Object sender,
			PropertyChangedEventArgs e)
	{
		if (this.getSliceLayer() != null)
		{
			int index = ((ObservableCollection__1)this.getSliceLayer().getItemsSource()).indexOf(this.getSliceItem());
			this.getSliceLayer().notifySetItem(index, this.getSliceItem(), this.getSliceItem());
		}
		if (this.getStripLayer() != null)
		{
			int index = ((ObservableCollection__1)this.getStripLayer().getItemsSource()).indexOf(this.getStripItem());
			this.getStripLayer().notifySetItem(index, this.getStripItem(), this.getStripItem());
		}
		if (this.getCalloutLayer() != null)
		{
			int index = ((ObservableCollection__1)this.getCalloutLayer().getItemsSource()).indexOf(this.getPointItem());
			this.getCalloutLayer().notifySetItem(index, this.getPointItem(), this.getPointItem());
		}
		if (this.getAxisAnnotation() != null)
		{
			this.updateAxisAnnotation();
		}
	}

	public DataAnnotationSliceLayer setSliceLayer(DataAnnotationSliceLayer value)
	{
		this._sliceLayer = value;
		return value;
	}

	public DataAnnotationSliceLayer getSliceLayer()
	{
		return this._sliceLayer;
	}

	public UserAnnotationSliceDataContext setSliceItem(
		UserAnnotationSliceDataContext value)
	{
		this._sliceItem = value;
		return value;
	}

	public UserAnnotationSliceDataContext getSliceItem()
	{
		return this._sliceItem;
	}

	public DataAnnotationStripLayer setStripLayer(DataAnnotationStripLayer value)
	{
		this._stripLayer = value;
		return value;
	}

	public DataAnnotationStripLayer getStripLayer()
	{
		return this._stripLayer;
	}

	public UserAnnotationStripDataContext setStripItem(
		UserAnnotationStripDataContext value)
	{
		this._stripItem = value;
		return value;
	}

	public UserAnnotationStripDataContext getStripItem()
	{
		return this._stripItem;
	}

	public CalloutLayer setCalloutLayer(CalloutLayer value)
	{
		this._calloutLayer = value;
		return value;
	}

	public CalloutLayer getCalloutLayer()
	{
		return this._calloutLayer;
	}

	public UserAnnotationPointDataContext setPointItem(
		UserAnnotationPointDataContext value)
	{
		this._pointItem = value;
		return value;
	}

	public UserAnnotationPointDataContext getPointItem()
	{
		return this._pointItem;
	}

	public UserAnnotationAxisDataContext setAxisItem(
		UserAnnotationAxisDataContext value)
	{
		this._axisItem = value;
		return value;
	}

	public UserAnnotationAxisDataContext getAxisItem()
	{
		return this._axisItem;
	}
	
	/**
	 * A point item alone doesn't count as axis based. Slice and strip items are axis data contexts
	 * through inheritance.
	 */
	public boolean getIsAxisBased()
	{
		return this.getSliceItem() != null
			|| this.getStripItem() != null
			|| this.getAxisItem() != null;
	}

	public AxisAnnotation setAxisAnnotation(AxisAnnotation value)
	{
		this._axisAnnotation = value;
		return value;
	}

	public AxisAnnotation getAxisAnnotation()
	{
		return this._axisAnnotation;
	}

}
