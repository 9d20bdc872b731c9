/*
 * Wraps an inner CustomIndicator and bridges its two financial callbacks to user handlers taking
 * IgaFinancialEventArgs. Each setter first removes the adapter it registered before; then, for a
 * non-null handler, it builds a new adapter that wraps the inner event args, calls the user
 * handler with this wrapper as sender, and combines that adapter into the inner handler chain.
 */
package com.lorvotor.mobile.controls;

public class IgaCustomIndicator extends IgaStrategyBasedIndicator  {

@Override protected CustomIndicator createImplementation ()
{
	return new CustomIndicator ();
}

protected CustomIndicator getCustomIndicator_i () { return (CustomIndicator)_implementation; }


private IEventHandler<IgaFinancialEventArgs> _indicator;
/**
 * The adapter actually registered on the inner indicator, kept so the next setter call can remove
 * exactly it.
 */
private FinancialEventHandler _indicator_wrapped;

public IEventHandler<IgaFinancialEventArgs> getIndicator ()
{
    return this._indicator;
}

public void setIndicator (IEventHandler<IgaFinancialEventArgs> value)
{
    if (_indicator_wrapped != null)
    {
        getCustomIndicator_i().setIndicator(FinancialEventHandler.remove(getCustomIndicator_i().getIndicator(),  _indicator_wrapped));
        _indicator_wrapped = null;
    _indicator = null;
}

    this._indicator = value;
    // Passing null only unsubscribes, because the previous adapter was already removed above.
    if (value == null) return;
    
	final IgaCustomIndicator __self = this;

    this._indicator_wrapped = new FinancialEventHandler(this,"_indicator_wrapped") {
        public  void invoke (Object sender, FinancialEventArgs args) {
            IgaFinancialEventArgs toArgs = new IgaFinancialEventArgs();
             toArgs._provideImplementation(args);
            // Reads the _indicator field at call time and passes this wrapper, not the inner
            // sender, as the sender.
            __self._indicator.invoke(__self, toArgs);
        }
    };
    // Combining keeps any other handlers already on the inner indicator instead of replacing them.
    getCustomIndicator_i().setIndicator(FinancialEventHandler.combine(getCustomIndicator_i().indicator,  _indicator_wrapped));
}





private IEventHandler<IgaFinancialEventArgs> _basedOnColumns;
private FinancialEventHandler _basedOnColumns_wrapped;

public IEventHandler<IgaFinancialEventArgs> getBasedOnColumns ()
{
    return this._basedOnColumns;
}

public void setBasedOnColumns (IEventHandler<IgaFinancialEventArgs> value)
{
    if (_basedOnColumns_wrapped != null)
    {
        getCustomIndicator_i().setBasedOnColumns(FinancialEventHandler.remove(getCustomIndicator_i().getBasedOnColumns(),  _basedOnColumns_wrapped));
        _basedOnColumns_wrapped = null;
    _basedOnColumns = null;
}

    this._basedOnColumns = value;
    if (value == null) return;
    
	final IgaCustomIndicator __self = this;

    this._basedOnColumns_wrapped = new FinancialEventHandler(this,"_basedOnColumns_wrapped") {
        public  void invoke (Object sender, FinancialEventArgs args) {
            IgaFinancialEventArgs toArgs = new IgaFinancialEventArgs();
             toArgs._provideImplementation(args);
            __self._basedOnColumns.invoke(__self, toArgs);
        }
    };
    getCustomIndicator_i().setBasedOnColumns(FinancialEventHandler.combine(getCustomIndicator_i().basedOnColumns,  _basedOnColumns_wrapped));
}



}
