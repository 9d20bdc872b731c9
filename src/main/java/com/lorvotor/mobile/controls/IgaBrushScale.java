package com.lorvotor.mobile.controls;

/**
* Defines a base interface for a brush palette.
*/
public class IgaBrushScale {

	private IEventHandler<IgaPropertyUpdatedEventArgs> _propertyUpdated;
	private PropertyUpdatedEventHandler _propertyUpdated_wrapped;

	/**
	 * The field initializer runs before any subclass constructor, so an overriding
	 * createImplementation must not read subclass fields.
	 */
	BrushScale _implementation = createImplementation();

	protected BrushScale createImplementation() {
		return new BrushScale();
	}

	protected BrushScale getBrushScale_i() {
		return _implementation;
	}

	/**
	 * Null input gives null, and any input that is not a BrushScale throws ClassCastException.
	 */
	static IgaBrushScale _createFromInternal(Object implementation) {
		if (implementation == null) {
			return null;
		}
		
		BrushScale impl = (BrushScale)implementation;

		return (IgaBrushScale)impl._createExternal();
	}

	public IgaBrushScale() {
		// Links the implementation back to this wrapper so the inner object can reach it.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}


	/**
	* Gets the color palette that is used in this scale.
	* @return value
	*/
	public IgaBrush[] getBrushes() {
		return ComponentUtil.fromBrushCollection(getBrushScale_i().getBrushes());
	}

	/**
	* Sets the color palette that is used in this scale.
	* @param value The new value.
	*/
	public void setBrushes(IgaBrush[] value) {
		getBrushScale_i().setBrushes(ComponentUtil.toBrushCollection(value));
	}

	/**
	* Gets a value indicating whether this scale is ready to be used.
	* @return value
	*/
	public boolean getIsReady() {
		return getBrushScale_i().getIsReady();
	}

	/**
	* Gets the brush at the specific index.
	* @param index The index to get the brush for.
	* @return The brush.
	*/
	public IgaBrush getBrush(int index) {
		return ComponentUtil.fromBrush(getBrushScale_i().getBrush(index));
	}

	/**
	* Alerts the view that the color scale brushes have changed.
	*/
	public void notifySeries() {
		getBrushScale_i().notifySeries();
	}

	/**
	* Fired when a property value of the calling instance has been updated.
	* @return value
	*/
	public IEventHandler<IgaPropertyUpdatedEventArgs> getPropertyUpdated() {
		return _propertyUpdated;
	}

	/**
	* Fired when a property value of the calling instance has been updated.
	* @param value The new handler, or null to remove the current one.
	*/
	public void setPropertyUpdated(IEventHandler<IgaPropertyUpdatedEventArgs> value) {
		// Only one wrapped handler is kept, so any earlier one is detached from the implementation
		// before a new one is set.
		if (_propertyUpdated_wrapped != null) {
			getBrushScale_i().setPropertyUpdated(PropertyUpdatedEventHandler.remove(getBrushScale_i().getPropertyUpdated(), _propertyUpdated_wrapped));
			_propertyUpdated_wrapped = null;
			_propertyUpdated = null;
		}

		_propertyUpdated = value;
		// A null value only removes the current handler and installs nothing.
		if (value == null) {
			return;
		}
		// The wrapper converts each internal event into IgaPropertyUpdatedEventArgs and raises it
		// with this wrapper as the sender.
		final IgaBrushScale self = this;
		_propertyUpdated_wrapped = new PropertyUpdatedEventHandler(this, "_propertyUpdated_wrapped")
		{
			@Override
			public void invoke(Object sender, PropertyUpdatedEventArgs args) {
				IgaPropertyUpdatedEventArgs igaArgs = new IgaPropertyUpdatedEventArgs();
				igaArgs._provideImplementation(args);

				self._propertyUpdated.invoke(self, igaArgs);
			}
		};

		// The wrapper is combined with the implementation's existing handlers, so other
		// subscribers stay attached.
		getBrushScale_i().setPropertyUpdated(PropertyUpdatedEventHandler.combine(getBrushScale_i().propertyUpdated, _propertyUpdated_wrapped));
	}

	private void onImplementationCreated()
	{};

};
