/*
 * Wraps a SizeScale and passes its global bounds, logarithm settings and current global extremes
 * straight through. The minimum and maximum values are converted by APIHelpers on the way in and
 * out. setPropertyUpdated keeps one public handler and subscribes a wrapper on the inner SizeScale
 * that turns each inner event into an IgaPropertyUpdatedEventArgs for it. The constructor creates
 * the implementation and registers this object as its external object before the hook runs.
 */
package com.lorvotor.mobile.controls;

public class IgaSizeScale {
    private IEventHandler<IgaPropertyUpdatedEventArgs> _propertyUpdated;
    private PropertyUpdatedEventHandler _propertyUpdated_wrapped;
    SizeScale _implementation;

    protected SizeScale createImplementation() {
        return new SizeScale();
    }

    protected SizeScale getSizeScale_i() {
        return this._implementation;
    }

    /**
     * Returns null for null input. Otherwise the object must be a SizeScale, and the wrapper comes
     * from its _createExternal, cast to IgaSizeScale.
     */
    static IgaSizeScale _createFromInternal(Object internalObject) {
        if (internalObject == null) {
            return null;
        }
        SizeScale internal = (SizeScale) internalObject;
        IgaSizeScale external = (IgaSizeScale) internal._createExternal();
        return external;
    }

    public IgaSizeScale() {
        this._implementation = createImplementation();
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public double getGlobalMinimum() {
        return getSizeScale_i().getGlobalMinimum();
    }

    public void setGlobalMinimum(double value) {
        getSizeScale_i().setGlobalMinimum(value);
    }

    public double getGlobalMaximum() {
        return getSizeScale_i().getGlobalMaximum();
    }

    public void setGlobalMaximum(double value) {
        getSizeScale_i().setGlobalMaximum(value);
    }

    /**
     * Values are read through APIHelpers.fromPixelUnits and written through toPixelUnits, both
     * with 1 as the first argument, so the inner SizeScale stores the converted value rather than
     * the caller's number.
     */
    public double getMinimumValue() {
        return APIHelpers.fromPixelUnits(1, getSizeScale_i().getMinimumValue());
    }

    public void setMinimumValue(double value) {
        getSizeScale_i().setMinimumValue(APIHelpers.toPixelUnits(1, value));
    }

    public double getMaximumValue() {
        return APIHelpers.fromPixelUnits(1, getSizeScale_i().getMaximumValue());
    }

    public void setMaximumValue(double value) {
        getSizeScale_i().setMaximumValue(APIHelpers.toPixelUnits(1, value));
    }

    public boolean getIsLogarithmic() {
        return getSizeScale_i().getIsLogarithmic();
    }

    public void setIsLogarithmic(boolean value) {
        getSizeScale_i().setIsLogarithmic(value);
    }

    public int getLogarithmBase() {
        return getSizeScale_i().getLogarithmBase();
    }

    public void setLogarithmBase(int value) {
        getSizeScale_i().setLogarithmBase(value);
    }

    /**
     * These are read-only, because no setter exists for the current global extremes.
     */
    public double getCurrentGlobalMinimum() {
        return getSizeScale_i().getCurrentGlobalMinimum();
    }

    public double getCurrentGlobalMaximum() {
        return getSizeScale_i().getCurrentGlobalMaximum();
    }

    public IEventHandler<IgaPropertyUpdatedEventArgs> getPropertyUpdated() {
        return this._propertyUpdated;
    }

    public void setPropertyUpdated(IEventHandler<IgaPropertyUpdatedEventArgs> value) {
        // Any earlier wrapper is taken out of the inner handler chain first, so repeated calls
        // leave at most one wrapper from this object subscribed.
        if (this._propertyUpdated_wrapped != null) {
            getSizeScale_i().setPropertyUpdated(PropertyUpdatedEventHandler.remove(getSizeScale_i().getPropertyUpdated(), this._propertyUpdated_wrapped));
            this._propertyUpdated_wrapped = null;
            this._propertyUpdated = null;
        }
        // A null handler only unsubscribes
        if (value == null) {
            return;
        }
        this._propertyUpdated = value;
        final IgaSizeScale self = this;
        this._propertyUpdated_wrapped = new PropertyUpdatedEventHandler(this, "_propertyUpdated_wrapped") {
            @Override
            public void invoke(Object sender, PropertyUpdatedEventArgs args) {
                // Each event builds a new IgaPropertyUpdatedEventArgs around the inner args. It
                // passes this IgaSizeScale as the sender, not the inner sender.
                IgaPropertyUpdatedEventArgs a = new IgaPropertyUpdatedEventArgs();
                a._provideImplementation(args);
                self._propertyUpdated.invoke(self, a);
            }
        };
        getSizeScale_i().setPropertyUpdated(PropertyUpdatedEventHandler.combine(getSizeScale_i().propertyUpdated, this._propertyUpdated_wrapped));
    }

    private void onImplementationCreated() {
    }
}
