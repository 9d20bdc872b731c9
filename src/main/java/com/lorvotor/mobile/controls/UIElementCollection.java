/*
 * Collection of child elements that keeps each element's parent in step with membership: elements
 * that are removed get a null parent, and elements that are added get the owning element as
 * parent.
 */
package com.lorvotor.mobile.controls;

class UIElementCollection extends ObservableCollection__1<UIElement>
{
    private FrameworkElement _owner;

    public UIElementCollection(FrameworkElement owner)
    {
    	super(new TypeInfo(UIElement.class));
        _owner = owner;
    }

    @SuppressWarnings("rawtypes") 
    protected void onCollectionChanged(NotifyCollectionChangedEventArgs e)
    {
    	super.onCollectionChanged(e);
        
    	// Both item lists are read without a null check, so event args must supply them, even when
    	// empty; every item must be a FrameworkElement.
    	IEnumerator oldEnum = e.getOldItems().getEnumeratorObject();
        while (oldEnum.moveNext())
        {
            FrameworkElement fwe = (FrameworkElement)oldEnum.getCurrentObject();
            fwe.setParent(null);
        }
        // New items are handled after old ones, so an element that is both removed and added ends
        // with the owner as parent.
        IEnumerator enumerator = e.getNewItems().getEnumeratorObject();
        while (enumerator.moveNext())
        {
            ((FrameworkElement)enumerator.getCurrentObject()).setParent(_owner);
        }
    }

    /**
     * Parents are cleared before the base clear runs, because afterwards the collection has no
     * items left to visit.
     */
    protected void doClearItems()
    {
        {
	        IEnumerator__1<UIElement> enumerator = getEnumerator();
	        while (enumerator.moveNext())
	        {
	            ((FrameworkElement)enumerator.getCurrent()).setParent(null);
	        }
        }
        super.doClearItems();
    }
}
