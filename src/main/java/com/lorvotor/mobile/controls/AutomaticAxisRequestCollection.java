package com.lorvotor.mobile.controls;

// Observable, so the owner is notified through collection changed when requests are added or removed.
class AutomaticAxisRequestCollection extends ObservableCollection__1<AutomaticAxisRequest>
{
    /**
     * The element type is passed explicitly because Java generics are erased at runtime.
     */
    public AutomaticAxisRequestCollection()
    {
        super(new TypeInfo(AutomaticAxisRequest.class));
    }
}
