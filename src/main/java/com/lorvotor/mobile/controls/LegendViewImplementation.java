/*
 * Legend view that keeps its own typed reference to the Legend model it was built with, while
 * passing the same model to the base view; initialization is left to the base class.
 */
package com.lorvotor.mobile.controls;

class LegendViewImplementation extends LegendBaseView
{
    private Legend _legendModel;
    protected Legend setLegendModel(Legend value) { return this._legendModel = value; }
    protected Legend getLegendModel() { return this._legendModel; }

    public LegendViewImplementation(Legend legend)
    {
        super(legend);

        this.setLegendModel(legend);
    }

    @Override
    public void onInit()
    {
        super.onInit();
    }
}
