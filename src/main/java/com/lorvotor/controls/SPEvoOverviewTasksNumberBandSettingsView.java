/*
 * Stacks three band cells, one for each index from 0 to 2, between four thin divider views in the
 * widget settings editor. updateUI gives every cell the same band object from the widget's specs,
 * so a change made in one cell is seen by the others. Each cell's update callback tells the editor
 * the widget changed. Scroll view registration and unload are passed on to the cells.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewTasksNumberBandSettingsView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    int _itemHeight = this.getCurrentTheme().getSmallHitSize();
    int _sepSize = this.getCurrentTheme().getBorderWidth1();
    /**
     * Four dividers: one above each cell and one below the last.
     */
    ArrayList _seps = new ArrayList();
    ArrayList _bands;

    public SPEvoOverviewTasksNumberBandSettingsView(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveEditorProviderBlock, resolveWidgetBlock);
        // The count must stay one more than the band count, because sizeChanged finishes with
        // layoutSep(3, ...).
        for (int i = 0; i < 4; i++)
        {
            CPViewBase sep = new CPViewBase(this.getContextId());
            sep.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
            this.addView(sep);
            this._seps.add(sep);
        }
        this._bands = new ArrayList();
        for (int i = 0; i < 3; ++i)
        {
            this.createBand(i);
        }
    }

    private void createBand(final int index)
    {
        SPEvoOverviewTasksNumberBandCell band = new SPEvoOverviewTasksNumberBandCell(this.getContextId(), index, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                SPEvoOverviewTasksNumberBandSettingsView.this.notifyWidgetUpdated();
            }
        });
        this.addView(band);
        this._bands.add(band);
    }

    @Override
    public void registerScrollView(CPScrollView scrollView)
    {
        super.registerScrollView(scrollView);

        for (int i = 0; i < this._bands.size(); i++)
        {
            ((SPEvoOverviewTasksNumberBandCell)this._bands.get(i)).registerScrollView(scrollView);
        }
    }

    @Override
    public void updateUI(EMOverviewWidgetEditorProvider updateComponent, EMOverviewWidget currentWidget)
    {
        SPEvoTasksNumberBand band = ((SPEvoTasksNumberDocumentProviderViewTypeSpecs)EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(currentWidget, updateComponent)).getBand();

        for (int i = 0; i < this._bands.size(); i++)
        {
            ((SPEvoOverviewTasksNumberBandCell)this._bands.get(i)).setData(band);
        }
    }

    @Override
    public void reset()
    {

    }

    @Override
    public int getCalculatedHeight()
    {
        // With an item height of 44 and a divider size of 1 this gives 3 * 44 + 4 * 1 = 136; the 3
        // must match the number of bands built in the constructor.
        return this._itemHeight * 3 + this._sepSize * this._seps.size();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        int itemTop = 0;
        // Each pass lays a divider and then its cell, advancing itemTop by both heights.
        for (int i = 0; i < this._bands.size(); i++)
        {
            itemTop += this.layoutSep(i, itemTop, width);

            this.measureView((SPEvoOverviewTasksNumberBandCell)this._bands.get(i), 0, itemTop, width, this._itemHeight, 1);
            itemTop += this._itemHeight;
        }

        this.layoutSep(3, itemTop, width);
    }

    /**
     * Returns the divider height so the caller can advance its running top.
     */
    private int layoutSep(int sepIndex, int top, int width)
    {
        this.measureView((CPViewBase)this._seps.get(sepIndex), 0, top, width, this._sepSize, this.getCurrentTheme().getDisabledOpacity());
        return this._sepSize;
    }

    @Override
    public void unload()
    {
        super.unload();
        for (int i = 0; i < this._bands.size(); i++)
        {
            ((SPEvoOverviewTasksNumberBandCell)this._bands.get(i)).unload();
        }
    }
}
