/*
 * Legend for financial series that keeps its view's item visuals in step with its children
 * collection. The constructor adds a handler to the children's change event; on each change it
 * first removes the visuals of the old items, then adds visuals for the new ones. Items are
 * appended in arrival order, whatever series they belong to.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/** @hide */
class FinancialLegend extends LegendBase {

    /** @hide */
    public LegendBaseView createView() {
        return new FinancialLegendView(this);
    }

    private FinancialLegendView getFinancialView() {
        // The cast holds because createView returns a FinancialLegendView.
        return (FinancialLegendView)getView();
    }

    /** @hide */
    public FinancialLegend() {
        final ItemClosure closure = new ItemClosure();
        setDefaultStyleKey(FinancialLegend.class);
        // FunctionDelegate.combine keeps any handler already attached to the children and adds
        // this one alongside it.
        getChildren().setCollectionChanged(FunctionDelegate.combine(getChildren().getCollectionChanged(),
                new NotifyCollectionChangedEventHandler() {
                    public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
                        // Removals run before additions, so a replace takes out the old visual
                        // before the new one is added.
                        if (args.getOldItems() != null) {
                            IEnumerator enumeratorObject = args.getOldItems().getEnumeratorObject();
                            while (enumeratorObject.moveNext()) {
                                closure.oldItem = enumeratorObject.getCurrentObject();
                                getFinancialView().removeItemVisual(closure.oldItem);
                            }
                        }
                        if (args.getNewItems() != null) {
                            IEnumerator enumeratorObject = args.getNewItems().getEnumeratorObject();
                            while (enumeratorObject.moveNext()) {
                                closure.newItem = enumeratorObject.getCurrentObject();
                                getFinancialView().addItemVisual(closure.newItem);
                            }
                        }
                    }
                }));
    }

    class ItemClosure {
        public Object oldItem;
        public Object newItem;
    }

    public void addChildInOrder(UIElement item, ILegendSeries series) {
        // The series argument is not used; the item goes at the end of the children, which fires
        // the change handler set up in the constructor.
        getChildren().add(item);
    }

    /** @hide */
    Object _createExternal(Context context) { return new IgaFinancialLegend(context); }

    /** @hide */
    public boolean getIsFinancial() {
        return true;
    }
}
