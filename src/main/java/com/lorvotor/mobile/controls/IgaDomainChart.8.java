package com.lorvotor.mobile.controls;
import android.view.View;

// This file shows part of the IgaDomainChart class. It holds the event-handler properties that wrap
// the underlying DomainChart events. The rest of the class lives in other files. Members used here
// but declared elsewhere:
//   protected DomainChart getDomainChart_i()
public class IgaDomainChart extends View 
{

    /**
     * This is the handler the caller gave. _seriesClick_wrapped is the adapter actually registered
     * with the chart. It is kept so that the next set can remove exactly that adapter.
     */
    private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesClick;
     private DomainChartSeriesPointerEventHandler _seriesClick_wrapped;
     /**
      * Returns the caller's handler, not the adapter registered with the chart.
      */
     public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesClick ()
    {
        return _seriesClick;
    }
    public void setSeriesClick(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value)
    {
        // The old adapter is removed from the chart's chain before a new one is added, so each
        // property keeps at most one adapter subscribed. Without this step, every call to the
        // setter would leave another adapter behind. Each adapter reads the current field, so one
        // chart event would then call the new handler once for every earlier set.
        if (_seriesClick_wrapped != null) {
            // Both fields are cleared once the removal is done. This leaves the pair consistent at
            // "nothing registered" until the next lines set them again.
            this.getDomainChart_i().setSeriesClick(DomainChartSeriesPointerEventHandler.remove(this.getDomainChart_i().getSeriesClick(), _seriesClick_wrapped)); _seriesClick_wrapped = null; _seriesClick = null; }
        _seriesClick = value;
    
        final IgaDomainChart self = this;
        // A new adapter is built on every set, even when value is the handler already stored. The
        // old adapter was removed above, so the chain still holds only this one.
        _seriesClick_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesClick_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartSeriesPointerEventArgs e)
            {
                IgaDomainChartSeriesPointerEventArgs args = new IgaDomainChartSeriesPointerEventArgs();
                // The public args object only wraps the inner chart's args. A new wrapper is
                // created on every firing, so handlers should not count on getting the same args
                // instance twice.
                args._provideImplementation(e);
                // This reads the field when the event fires, not the value passed to the setter,
                // so it calls whatever _seriesClick holds at that moment. The sender passed on is
                // this view, not the sender the inner chart supplied.
                self._seriesClick.invoke(self, args);
            }
        }

        ;
        // The adapter is combined with the handlers the chart already holds instead of being
        // assigned over them, so handlers attached to the chart from elsewhere stay subscribed.
        this.getDomainChart_i().setSeriesClick(DomainChartSeriesPointerEventHandler.combine(this.getDomainChart_i().seriesClick, _seriesClick_wrapped));
    }

    /**
     * The five plot-area pointer properties share one handler type and one args type. Each one
     * registers with its own event on the chart, so a handler set for enter is never called for
     * leave, move, down or up.
     */
    private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerEnter;
     private DomainChartPlotAreaPointerEventHandler _plotAreaPointerEnter_wrapped;
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerEnter ()
    {
        return _plotAreaPointerEnter;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. Only one adapter stays on the chart's
     * plotAreaPointerEnter chain, and it reads _plotAreaPointerEnter when the event fires.
     */
    public void setPlotAreaPointerEnter(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerEnter_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerEnter(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerEnter(), _plotAreaPointerEnter_wrapped)); _plotAreaPointerEnter_wrapped = null; _plotAreaPointerEnter = null; }
        _plotAreaPointerEnter = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerEnter_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerEnter_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                self._plotAreaPointerEnter.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerEnter(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerEnter, _plotAreaPointerEnter_wrapped));
    }

    private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerLeave;
     private DomainChartPlotAreaPointerEventHandler _plotAreaPointerLeave_wrapped;
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerLeave ()
    {
        return _plotAreaPointerLeave;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerLeave chain.
     */
    public void setPlotAreaPointerLeave(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerLeave_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerLeave(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerLeave(), _plotAreaPointerLeave_wrapped)); _plotAreaPointerLeave_wrapped = null; _plotAreaPointerLeave = null; }
        _plotAreaPointerLeave = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerLeave_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerLeave_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                self._plotAreaPointerLeave.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerLeave(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerLeave, _plotAreaPointerLeave_wrapped));
    }

    private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerMove;
     private DomainChartPlotAreaPointerEventHandler _plotAreaPointerMove_wrapped;
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerMove ()
    {
        return _plotAreaPointerMove;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerMove chain.
     */
    public void setPlotAreaPointerMove(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerMove_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerMove(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerMove(), _plotAreaPointerMove_wrapped)); _plotAreaPointerMove_wrapped = null; _plotAreaPointerMove = null; }
        _plotAreaPointerMove = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerMove_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerMove_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                self._plotAreaPointerMove.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerMove(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerMove, _plotAreaPointerMove_wrapped));
    }

    private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerDown;
     private DomainChartPlotAreaPointerEventHandler _plotAreaPointerDown_wrapped;
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerDown ()
    {
        return _plotAreaPointerDown;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerDown chain.
     */
    public void setPlotAreaPointerDown(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerDown_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerDown(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerDown(), _plotAreaPointerDown_wrapped)); _plotAreaPointerDown_wrapped = null; _plotAreaPointerDown = null; }
        _plotAreaPointerDown = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerDown_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerDown_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                self._plotAreaPointerDown.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerDown(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerDown, _plotAreaPointerDown_wrapped));
    }

    private IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> _plotAreaPointerUp;
     private DomainChartPlotAreaPointerEventHandler _plotAreaPointerUp_wrapped;
     public IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> getPlotAreaPointerUp ()
    {
        return _plotAreaPointerUp;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * plotAreaPointerUp chain.
     */
    public void setPlotAreaPointerUp(IEventHandler<IgaDomainChartPlotAreaPointerEventArgs> value)
    {
        if (_plotAreaPointerUp_wrapped != null) {
            this.getDomainChart_i().setPlotAreaPointerUp(DomainChartPlotAreaPointerEventHandler.remove(this.getDomainChart_i().getPlotAreaPointerUp(), _plotAreaPointerUp_wrapped)); _plotAreaPointerUp_wrapped = null; _plotAreaPointerUp = null; }
        _plotAreaPointerUp = value;
    
        final IgaDomainChart self = this;
        _plotAreaPointerUp_wrapped = new DomainChartPlotAreaPointerEventHandler(this, "_plotAreaPointerUp_wrapped")
        {

            @Override
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs e)
            {
                IgaDomainChartPlotAreaPointerEventArgs args = new IgaDomainChartPlotAreaPointerEventArgs();
                args._provideImplementation(e);
                self._plotAreaPointerUp.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setPlotAreaPointerUp(DomainChartPlotAreaPointerEventHandler.combine(this.getDomainChart_i().plotAreaPointerUp, _plotAreaPointerUp_wrapped));
    }

    /**
     * The three callout properties below follow the same pattern, each with its own args type. The
     * args object the handler receives wraps the chart's args for that firing.
     */
    private IEventHandler<IgaCalloutStyleUpdatingEventArgs> _calloutStyleUpdating;
     private CalloutStyleUpdatingEventHandler _calloutStyleUpdating_wrapped;
     public IEventHandler<IgaCalloutStyleUpdatingEventArgs> getCalloutStyleUpdating ()
    {
        return _calloutStyleUpdating;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. The adapter reads _calloutStyleUpdating
     * when the event fires.
     */
    public void setCalloutStyleUpdating(IEventHandler<IgaCalloutStyleUpdatingEventArgs> value)
    {
        if (_calloutStyleUpdating_wrapped != null) {
            this.getDomainChart_i().setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler.remove(this.getDomainChart_i().getCalloutStyleUpdating(), _calloutStyleUpdating_wrapped)); _calloutStyleUpdating_wrapped = null; _calloutStyleUpdating = null; }
        _calloutStyleUpdating = value;
    
        final IgaDomainChart self = this;
        _calloutStyleUpdating_wrapped = new CalloutStyleUpdatingEventHandler(this, "_calloutStyleUpdating_wrapped")
        {

            @Override
            public void invoke(Object sender, CalloutStyleUpdatingEventArgs e)
            {
                IgaCalloutStyleUpdatingEventArgs args = new IgaCalloutStyleUpdatingEventArgs();
                args._provideImplementation(e);
                self._calloutStyleUpdating.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler.combine(this.getDomainChart_i().calloutStyleUpdating, _calloutStyleUpdating_wrapped));
    }

    private IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> _calloutRenderStyleUpdating;
     private CalloutRenderStyleUpdatingEventHandler _calloutRenderStyleUpdating_wrapped;
     public IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> getCalloutRenderStyleUpdating ()
    {
        return _calloutRenderStyleUpdating;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. The adapter reads
     * _calloutRenderStyleUpdating when the event fires.
     */
    public void setCalloutRenderStyleUpdating(IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> value)
    {
        if (_calloutRenderStyleUpdating_wrapped != null) {
            this.getDomainChart_i().setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler.remove(this.getDomainChart_i().getCalloutRenderStyleUpdating(), _calloutRenderStyleUpdating_wrapped)); _calloutRenderStyleUpdating_wrapped = null; _calloutRenderStyleUpdating = null; }
        _calloutRenderStyleUpdating = value;
    
        final IgaDomainChart self = this;
        _calloutRenderStyleUpdating_wrapped = new CalloutRenderStyleUpdatingEventHandler(this, "_calloutRenderStyleUpdating_wrapped")
        {

            @Override
            public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs e)
            {
                IgaCalloutRenderStyleUpdatingEventArgs args = new IgaCalloutRenderStyleUpdatingEventArgs();
                args._provideImplementation(e);
                self._calloutRenderStyleUpdating.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler.combine(this.getDomainChart_i().calloutRenderStyleUpdating, _calloutRenderStyleUpdating_wrapped));
    }

    private IEventHandler<IgaCalloutLabelUpdatingEventArgs> _calloutLabelUpdating;
     private CalloutLabelUpdatingEventHandler _calloutLabelUpdating_wrapped;
     public IEventHandler<IgaCalloutLabelUpdatingEventArgs> getCalloutLabelUpdating ()
    {
        return _calloutLabelUpdating;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick. The adapter reads _calloutLabelUpdating
     * when the event fires.
     */
    public void setCalloutLabelUpdating(IEventHandler<IgaCalloutLabelUpdatingEventArgs> value)
    {
        if (_calloutLabelUpdating_wrapped != null) {
            this.getDomainChart_i().setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler.remove(this.getDomainChart_i().getCalloutLabelUpdating(), _calloutLabelUpdating_wrapped)); _calloutLabelUpdating_wrapped = null; _calloutLabelUpdating = null; }
        _calloutLabelUpdating = value;
    
        final IgaDomainChart self = this;
        _calloutLabelUpdating_wrapped = new CalloutLabelUpdatingEventHandler(this, "_calloutLabelUpdating_wrapped")
        {

            @Override
            public void invoke(Object sender, CalloutLabelUpdatingEventArgs e)
            {
                IgaCalloutLabelUpdatingEventArgs args = new IgaCalloutLabelUpdatingEventArgs();
                args._provideImplementation(e);
                self._calloutLabelUpdating.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler.combine(this.getDomainChart_i().calloutLabelUpdating, _calloutLabelUpdating_wrapped));
    }

    private IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> _selectedSeriesItemsChanged;
     private SeriesViewerSelectedSeriesItemsChangedEventHandler _selectedSeriesItemsChanged_wrapped;
     public IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> getSelectedSeriesItemsChanged ()
    {
        return _selectedSeriesItemsChanged;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * selectedSeriesItemsChanged chain.
     */
    public void setSelectedSeriesItemsChanged(IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> value)
    {
        if (_selectedSeriesItemsChanged_wrapped != null) {
            this.getDomainChart_i().setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.remove(this.getDomainChart_i().getSelectedSeriesItemsChanged(), _selectedSeriesItemsChanged_wrapped)); _selectedSeriesItemsChanged_wrapped = null; _selectedSeriesItemsChanged = null; }
        _selectedSeriesItemsChanged = value;
    
        final IgaDomainChart self = this;
        _selectedSeriesItemsChanged_wrapped = new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "_selectedSeriesItemsChanged_wrapped")
        {

            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
            {
                IgaSeriesViewerSelectedSeriesItemsChangedEventArgs args = new IgaSeriesViewerSelectedSeriesItemsChangedEventArgs();
                args._provideImplementation(e);
                self._selectedSeriesItemsChanged.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.combine(this.getDomainChart_i().selectedSeriesItemsChanged, _selectedSeriesItemsChanged_wrapped));
    }

    /**
     * This uses the same handler and args types as selectedSeriesItemsChanged. Only the chart
     * event it registers with differs, so one handler object can be set on both properties.
     */
    private IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> _focusedSeriesItemsChanged;
     private SeriesViewerSelectedSeriesItemsChangedEventHandler _focusedSeriesItemsChanged_wrapped;
     public IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> getFocusedSeriesItemsChanged ()
    {
        return _focusedSeriesItemsChanged;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * focusedSeriesItemsChanged chain. Removing and adding here never touches the adapter
     * registered for selectedSeriesItemsChanged.
     */
    public void setFocusedSeriesItemsChanged(IEventHandler<IgaSeriesViewerSelectedSeriesItemsChangedEventArgs> value)
    {
        if (_focusedSeriesItemsChanged_wrapped != null) {
            this.getDomainChart_i().setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.remove(this.getDomainChart_i().getFocusedSeriesItemsChanged(), _focusedSeriesItemsChanged_wrapped)); _focusedSeriesItemsChanged_wrapped = null; _focusedSeriesItemsChanged = null; }
        _focusedSeriesItemsChanged = value;
    
        final IgaDomainChart self = this;
        _focusedSeriesItemsChanged_wrapped = new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "_focusedSeriesItemsChanged_wrapped")
        {

            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
            {
                IgaSeriesViewerSelectedSeriesItemsChangedEventArgs args = new IgaSeriesViewerSelectedSeriesItemsChangedEventArgs();
                args._provideImplementation(e);
                self._focusedSeriesItemsChanged.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler.combine(this.getDomainChart_i().focusedSeriesItemsChanged, _focusedSeriesItemsChanged_wrapped));
    }

    private IEventHandler<IgaFilterStringErrorsParsingEventArgs> _filterStringErrorsParsing;
     private FilterStringErrorsParsingEventHandler _filterStringErrorsParsing_wrapped;
     public IEventHandler<IgaFilterStringErrorsParsingEventArgs> getFilterStringErrorsParsing ()
    {
        return _filterStringErrorsParsing;
    }
    /**
     * Same remove-then-combine sequence as setSeriesClick, applied to the chart's
     * filterStringErrorsParsing chain.
     */
    public void setFilterStringErrorsParsing(IEventHandler<IgaFilterStringErrorsParsingEventArgs> value)
    {
        if (_filterStringErrorsParsing_wrapped != null) {
            this.getDomainChart_i().setFilterStringErrorsParsing(FilterStringErrorsParsingEventHandler.remove(this.getDomainChart_i().getFilterStringErrorsParsing(), _filterStringErrorsParsing_wrapped)); _filterStringErrorsParsing_wrapped = null; _filterStringErrorsParsing = null; }
        _filterStringErrorsParsing = value;
    
        final IgaDomainChart self = this;
        _filterStringErrorsParsing_wrapped = new FilterStringErrorsParsingEventHandler(this, "_filterStringErrorsParsing_wrapped")
        {

            @Override
            public void invoke(Object sender, FilterStringErrorsParsingEventArgs e)
            {
                IgaFilterStringErrorsParsingEventArgs args = new IgaFilterStringErrorsParsingEventArgs();
                args._provideImplementation(e);
                self._filterStringErrorsParsing.invoke(self, args);
            }
        }

        ;
        this.getDomainChart_i().setFilterStringErrorsParsing(FilterStringErrorsParsingEventHandler.combine(this.getDomainChart_i().filterStringErrorsParsing, _filterStringErrorsParsing_wrapped));
    }

    private void onImplementationCreated()
    {
    }
}
