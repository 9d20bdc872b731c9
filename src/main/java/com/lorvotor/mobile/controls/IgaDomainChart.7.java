package com.lorvotor.mobile.controls;
import android.view.View;

/**
 * Android view that forwards every property and command to the inner chart returned by
 * getDomainChart_i(). Event handlers are kept here in public form and registered on the inner
 * chart through wrapper handlers.
 */
public class IgaDomainChart extends View {
	/**
	 * Each event has two fields. The public handler is what callers get back. The wrapped handler
	 * is the object actually registered on the inner chart, kept so that exactly that object can
	 * be removed later.
	 */
	private IEventHandler<IgaUserAnnotationInformationEventArgs> _userAnnotationInformationRequested;
	private UserAnnotationInformationRequestedEventHandler _userAnnotationInformationRequested_wrapped;
	private IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> _userAnnotationToolTipContentUpdating;
	private UserAnnotationToolTipContentUpdatingEventHandler _userAnnotationToolTipContentUpdating_wrapped;
	private IEventHandler<IgaChartSeriesEventArgs> _seriesAdded;
	private ChartSeriesEventHandler _seriesAdded_wrapped;
	private IEventHandler<IgaChartSeriesEventArgs> _seriesRemoved;
	private ChartSeriesEventHandler _seriesRemoved_wrapped;
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerEnter;
	private DomainChartSeriesPointerEventHandler _seriesPointerEnter_wrapped;
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerLeave;
	private DomainChartSeriesPointerEventHandler _seriesPointerLeave_wrapped;
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerMove;
	private DomainChartSeriesPointerEventHandler _seriesPointerMove_wrapped;
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerDown;
	private DomainChartSeriesPointerEventHandler _seriesPointerDown_wrapped;
	private IEventHandler<IgaDomainChartSeriesPointerEventArgs> _seriesPointerUp;
	private DomainChartSeriesPointerEventHandler _seriesPointerUp_wrapped;
    public void setVerticalViewScrollbarCornerRadius(double value) {
	getDomainChart_i().setVerticalViewScrollbarCornerRadius(value);
    }

    public double getVerticalViewScrollbarWidth() {
	return getDomainChart_i().getVerticalViewScrollbarWidth();
    }

    public void setVerticalViewScrollbarWidth(double value) {
	getDomainChart_i().setVerticalViewScrollbarWidth(value);
    }

    public double getVerticalViewScrollbarInset() {
	return getDomainChart_i().getVerticalViewScrollbarInset();
    }

    public void setVerticalViewScrollbarInset(double value) {
	getDomainChart_i().setVerticalViewScrollbarInset(value);
    }

    public double getVerticalViewScrollbarTrackStartInset() {
	return getDomainChart_i().getVerticalViewScrollbarTrackStartInset();
    }

    public void setVerticalViewScrollbarTrackStartInset(double value) {
	getDomainChart_i().setVerticalViewScrollbarTrackStartInset(value);
    }

    public double getVerticalViewScrollbarTrackEndInset() {
	return getDomainChart_i().getVerticalViewScrollbarTrackEndInset();
    }

    public void setVerticalViewScrollbarTrackEndInset(double value) {
	getDomainChart_i().setVerticalViewScrollbarTrackEndInset(value);
    }

    public boolean getVerticalViewScrollbarShouldAddAutoTrackInsets() {
	return getDomainChart_i().getVerticalViewScrollbarShouldAddAutoTrackInsets();
    }

    public void setVerticalViewScrollbarShouldAddAutoTrackInsets(boolean value) {
	getDomainChart_i().setVerticalViewScrollbarShouldAddAutoTrackInsets(value);
    }

    public double getWindowRectMinWidth() {
	return getDomainChart_i().getWindowRectMinWidth();
    }

    public void setWindowRectMinWidth(double value) {
	getDomainChart_i().setWindowRectMinWidth(value);
    }

    public double getWindowRectMinHeight() {
	return getDomainChart_i().getWindowRectMinHeight();
    }

    public void setWindowRectMinHeight(double value) {
	getDomainChart_i().setWindowRectMinHeight(value);
    }

    public double getWindowSizeMinWidth() {
	return getDomainChart_i().getWindowSizeMinWidth();
    }

    public void setWindowSizeMinWidth(double value) {
	getDomainChart_i().setWindowSizeMinWidth(value);
    }

    public double getWindowSizeMinHeight() {
	return getDomainChart_i().getWindowSizeMinHeight();
    }

    public void setWindowSizeMinHeight(double value) {
	getDomainChart_i().setWindowSizeMinHeight(value);
    }

    public boolean getIsUserAnnotationsEnabled() {
	return getDomainChart_i().getIsUserAnnotationsEnabled();
    }

    public void setIsUserAnnotationsEnabled(boolean value) {
	getDomainChart_i().setIsUserAnnotationsEnabled(value);
    }

    public EasingFunction getTransitionEasingFunction() {
	// The cast expects the inner chart to hold an EasingFunctionAdapter, as
	// setTransitionEasingFunction stores. Any other non-null type stored there would throw
	// ClassCastException here.
	EasingFunctionAdapter ret = (EasingFunctionAdapter)getDomainChart_i().getTransitionEasingFunction();
	// No easing function is set. Null is returned instead of unwrapping.
	if ((ret == null)) {
	    return null;
	}

	// Returns the public EasingFunction held by the adapter, not the adapter itself.
	return ret.getEase();
    }

    public void setTransitionEasingFunction(EasingFunction value) {
	EasingFunctionAdapter actualValue;
	// Only non-null values are wrapped. Null is passed through so the inner chart holds no easing
	// function.
	if ((value != null)) {
	    actualValue = new EasingFunctionAdapter(value);
	}
	else {
	    actualValue = null;
	}

	getDomainChart_i().setTransitionEasingFunction(actualValue);
    }

    public void provideContainer(Object container) {
	getDomainChart_i().provideContainer(container);
    }

    public void simulateHover(IgaPoint pt) {
	// Public IgaPoint coordinates are converted with ComponentUtil.toPoint before reaching the
	// inner chart. The other simulate methods below do the same.
	getDomainChart_i().simulateHover(ComponentUtil.toPoint(pt));
    }

    public void simulatePressAndHold(IgaPoint pt) {
	getDomainChart_i().simulatePressAndHold(ComponentUtil.toPoint(pt));
    }

    public void simulatePlotPointerUp(IgaPoint pt) {
	getDomainChart_i().simulatePlotPointerUp(ComponentUtil.toPoint(pt));
    }

    public void simulateClick(IgaPoint pt) {
	getDomainChart_i().simulateClick(ComponentUtil.toPoint(pt));
    }

    public void notifyResized() {
	getDomainChart_i().notifyResized();
    }

    public void notifyVisualPropertiesChanged() {
	getDomainChart_i().notifyVisualPropertiesChanged();
    }

    public void flush() {
	getDomainChart_i().flush();
    }

    public void hideToolTip() {
	getDomainChart_i().hideToolTip();
    }

    public void replayTransitionIn() {
	getDomainChart_i().replayTransitionIn();
    }

    /**
     * Forwards detach handling to the inner chart. Nothing is unregistered here, so wrapper event
     * handlers set on this view stay attached to the inner chart.
     */
    public void onDetach() {
	getDomainChart_i().onDetach();
    }

    public String exportSerializedVisualData() { 
	return getDomainChart_i().exportSerializedVisualData();
    }

    /**
     * Returns the public testing-info object attached to the inner result, or null when the inner
     * chart returns none.
     */
    public IgaDomainChartTestingInfo exportDomainChartTestingInfo() {
	DomainChartTestingInfo ret = getDomainChart_i().exportDomainChartTestingInfo();
	if ((ret == null)) {
	    return null;
	}

	// The cast expects the external object of DomainChartTestingInfo to be an
	// IgaDomainChartTestingInfo.
	return (IgaDomainChartTestingInfo)ret.getExternalObject();
    }

    /**
     * The factor is passed unchanged. Its range and meaning are defined by the inner chart.
     */
    public void zoomIn(double f) {
	getDomainChart_i().zoomIn(f);
    }

    public void zoomOut(double f) {
	getDomainChart_i().zoomOut(f);
    }

    public void resetZoom() {
	getDomainChart_i().resetZoom();
    }

    public ToolActionInfo[] getDesiredToolbarActions() { 
	return getDomainChart_i().getDesiredToolbarActions();
    }

    public void startCreatingAnnotation() {
	getDomainChart_i().startCreatingAnnotation();
    }

    public void startDeletingAnnotation() {
	getDomainChart_i().startDeletingAnnotation();
    }

    public void resetAnnotations() {
	getDomainChart_i().resetAnnotations();
    }

    public String saveAnnotationsToJson() {
	return getDomainChart_i().saveAnnotationsToJson();
    }

    /**
     * The JSON string is passed unchanged. Parsing and handling of bad input happen in the inner
     * chart.
     */
    public void loadAnnotationsFromJson(String json) {
	getDomainChart_i().loadAnnotationsFromJson(json);
    }

    /**
     * The error text is forwarded unchanged to end the current annotation flow.
     */
    public void cancelAnnotationFlow(String error) {
	getDomainChart_i().cancelAnnotationFlow(error);
    }

    public void finishAnnotationFlow(IgaUserAnnotationInformation info) {
	// A null info is forwarded as null. Otherwise its inner implementation object is passed, not
	// the public wrapper.
	getDomainChart_i().finishAnnotationFlow((info == null) ? null : info.getUserAnnotationInformation_i());
    }

    /**
     * Listeners are registered directly on the inner chart without wrapping, so the remove call
     * must receive the same listener instance.
     */
    public void addCommandAvailabilityListener(ICommandAvailabilityListener listener) {
	getDomainChart_i().addCommandAvailabilityListener(listener);
    }

    public void removeCommandAvailabilityListener(ICommandAvailabilityListener listener) {
	getDomainChart_i().removeCommandAvailabilityListener(listener);
    }

    public void addCommandStateChangedListener(ICommandStateChangedListener listener) {
	getDomainChart_i().addCommandStateChangedListener(listener);
    }

    public void removeCommandStateChangedListener(ICommandStateChangedListener listener) {
	getDomainChart_i().removeCommandStateChangedListener(listener);
    }

    public void notifySeriesDataChanged() {
	getDomainChart_i().notifySeriesDataChanged();
    }

    public IEventHandler<IgaUserAnnotationInformationEventArgs> getUserAnnotationInformationRequested() {
	return this._userAnnotationInformationRequested;
    }

    public void setUserAnnotationInformationRequested(IEventHandler<IgaUserAnnotationInformationEventArgs> value) {
	// A wrapper from an earlier call is still registered. It must be removed from the inner
	// chart's combined handler first, or every set would add another wrapper and the public
	// handler would run once per past set.
	if ((this._userAnnotationInformationRequested_wrapped != null)) {
	// Removal works on the inner chart's current combined handler, so handlers other code
	// registered on the inner chart stay in place.
	getDomainChart_i().setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler.remove((UserAnnotationInformationRequestedEventHandler)getDomainChart_i().getUserAnnotationInformationRequested(), this._userAnnotationInformationRequested_wrapped));
	    this._userAnnotationInformationRequested_wrapped = null;
	this._userAnnotationInformationRequested = null;
	}

	// A null value still creates and registers a wrapper. That wrapper returns at once while the
	// public field is null, so clearing the handler stops delivery but leaves one inert wrapper on
	// the inner chart.
	this._userAnnotationInformationRequested = value;
	final IgaDomainChart self = this;
	// The wrapper reads self's field each time it fires, not a captured value. Inner event args
	// are wrapped in the public args type through _provideImplementation, and self, not the inner
	// sender, is passed as sender.
	this._userAnnotationInformationRequested_wrapped = new UserAnnotationInformationRequestedEventHandler(this, "_userAnnotationInformationRequested_wrapped") {public void invoke(Object sender, UserAnnotationInformationEventArgs args) {if (self._userAnnotationInformationRequested == null) { return; }IgaUserAnnotationInformationEventArgs wrappedArgs;wrappedArgs = new IgaUserAnnotationInformationEventArgs();wrappedArgs._provideImplementation(args);self._userAnnotationInformationRequested.invoke(self, wrappedArgs); 

			}};
	// Combining with the existing inner handler adds this wrapper alongside other subscribers
	// instead of replacing them.
	getDomainChart_i().setUserAnnotationInformationRequested(UserAnnotationInformationRequestedEventHandler.combine(getDomainChart_i().userAnnotationInformationRequested, this._userAnnotationInformationRequested_wrapped));
    }

    public IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> getUserAnnotationToolTipContentUpdating() {
	return this._userAnnotationToolTipContentUpdating;
    }

    /**
     * Same remove-then-register pattern as setUserAnnotationInformationRequested: at most one
     * wrapper from this view is registered at a time.
     */
    public void setUserAnnotationToolTipContentUpdating(IEventHandler<IgaUserAnnotationToolTipContentUpdatingEventArgs> value) {
	if ((this._userAnnotationToolTipContentUpdating_wrapped != null)) {
	getDomainChart_i().setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler.remove((UserAnnotationToolTipContentUpdatingEventHandler)getDomainChart_i().getUserAnnotationToolTipContentUpdating(), this._userAnnotationToolTipContentUpdating_wrapped));
	    this._userAnnotationToolTipContentUpdating_wrapped = null;
	this._userAnnotationToolTipContentUpdating = null;
	}

	this._userAnnotationToolTipContentUpdating = value;
	final IgaDomainChart self = this;
	this._userAnnotationToolTipContentUpdating_wrapped = new UserAnnotationToolTipContentUpdatingEventHandler(this, "_userAnnotationToolTipContentUpdating_wrapped") {public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs args) {if (self._userAnnotationToolTipContentUpdating == null) { return; }IgaUserAnnotationToolTipContentUpdatingEventArgs wrappedArgs;wrappedArgs = new IgaUserAnnotationToolTipContentUpdatingEventArgs();wrappedArgs._provideImplementation(args);self._userAnnotationToolTipContentUpdating.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setUserAnnotationToolTipContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler.combine(getDomainChart_i().userAnnotationToolTipContentUpdating, this._userAnnotationToolTipContentUpdating_wrapped));
    }

    public IEventHandler<IgaChartSeriesEventArgs> getSeriesAdded() {
	return this._seriesAdded;
    }

    /**
     * Same remove-then-register pattern. The wrapper turns inner series event args into
     * IgaChartSeriesEventArgs and reports this view as sender.
     */
    public void setSeriesAdded(IEventHandler<IgaChartSeriesEventArgs> value) {
	if ((this._seriesAdded_wrapped != null)) {
	getDomainChart_i().setSeriesAdded(ChartSeriesEventHandler.remove((ChartSeriesEventHandler)getDomainChart_i().getSeriesAdded(), this._seriesAdded_wrapped));
	    this._seriesAdded_wrapped = null;
	this._seriesAdded = null;
	}

	this._seriesAdded = value;
	final IgaDomainChart self = this;
	this._seriesAdded_wrapped = new ChartSeriesEventHandler(this, "_seriesAdded_wrapped") {public void invoke(Object sender, ChartSeriesEventArgs args) {if (self._seriesAdded == null) { return; }IgaChartSeriesEventArgs wrappedArgs;wrappedArgs = new IgaChartSeriesEventArgs();wrappedArgs._provideImplementation(args);self._seriesAdded.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesAdded(ChartSeriesEventHandler.combine(getDomainChart_i().seriesAdded, this._seriesAdded_wrapped));
    }

    public IEventHandler<IgaChartSeriesEventArgs> getSeriesRemoved() {
	return this._seriesRemoved;
    }

    /**
     * Same pattern as setSeriesAdded. This event has its own field pair, so the two handlers are
     * added and removed independently.
     */
    public void setSeriesRemoved(IEventHandler<IgaChartSeriesEventArgs> value) {
	if ((this._seriesRemoved_wrapped != null)) {
	getDomainChart_i().setSeriesRemoved(ChartSeriesEventHandler.remove((ChartSeriesEventHandler)getDomainChart_i().getSeriesRemoved(), this._seriesRemoved_wrapped));
	    this._seriesRemoved_wrapped = null;
	this._seriesRemoved = null;
	}

	this._seriesRemoved = value;
	final IgaDomainChart self = this;
	this._seriesRemoved_wrapped = new ChartSeriesEventHandler(this, "_seriesRemoved_wrapped") {public void invoke(Object sender, ChartSeriesEventArgs args) {if (self._seriesRemoved == null) { return; }IgaChartSeriesEventArgs wrappedArgs;wrappedArgs = new IgaChartSeriesEventArgs();wrappedArgs._provideImplementation(args);self._seriesRemoved.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesRemoved(ChartSeriesEventHandler.combine(getDomainChart_i().seriesRemoved, this._seriesRemoved_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerEnter() {
	return this._seriesPointerEnter;
    }

    /**
     * Same remove-then-register pattern. The five pointer events share one handler type but each
     * keeps its own field pair.
     */
    public void setSeriesPointerEnter(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerEnter_wrapped != null)) {
	getDomainChart_i().setSeriesPointerEnter(DomainChartSeriesPointerEventHandler.remove((DomainChartSeriesPointerEventHandler)getDomainChart_i().getSeriesPointerEnter(), this._seriesPointerEnter_wrapped));
	    this._seriesPointerEnter_wrapped = null;
	this._seriesPointerEnter = null;
	}

	this._seriesPointerEnter = value;
	final IgaDomainChart self = this;
	this._seriesPointerEnter_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerEnter_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerEnter == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerEnter.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerEnter(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerEnter, this._seriesPointerEnter_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerLeave() {
	return this._seriesPointerLeave;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the leave field pair.
     */
    public void setSeriesPointerLeave(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerLeave_wrapped != null)) {
	getDomainChart_i().setSeriesPointerLeave(DomainChartSeriesPointerEventHandler.remove((DomainChartSeriesPointerEventHandler)getDomainChart_i().getSeriesPointerLeave(), this._seriesPointerLeave_wrapped));
	    this._seriesPointerLeave_wrapped = null;
	this._seriesPointerLeave = null;
	}

	this._seriesPointerLeave = value;
	final IgaDomainChart self = this;
	this._seriesPointerLeave_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerLeave_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerLeave == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerLeave.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerLeave(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerLeave, this._seriesPointerLeave_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerMove() {
	return this._seriesPointerMove;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the move field pair.
     */
    public void setSeriesPointerMove(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerMove_wrapped != null)) {
	getDomainChart_i().setSeriesPointerMove(DomainChartSeriesPointerEventHandler.remove((DomainChartSeriesPointerEventHandler)getDomainChart_i().getSeriesPointerMove(), this._seriesPointerMove_wrapped));
	    this._seriesPointerMove_wrapped = null;
	this._seriesPointerMove = null;
	}

	this._seriesPointerMove = value;
	final IgaDomainChart self = this;
	this._seriesPointerMove_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerMove_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerMove == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerMove.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerMove(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerMove, this._seriesPointerMove_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerDown() {
	return this._seriesPointerDown;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the down field pair.
     */
    public void setSeriesPointerDown(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerDown_wrapped != null)) {
	getDomainChart_i().setSeriesPointerDown(DomainChartSeriesPointerEventHandler.remove((DomainChartSeriesPointerEventHandler)getDomainChart_i().getSeriesPointerDown(), this._seriesPointerDown_wrapped));
	    this._seriesPointerDown_wrapped = null;
	this._seriesPointerDown = null;
	}

	this._seriesPointerDown = value;
	final IgaDomainChart self = this;
	this._seriesPointerDown_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerDown_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerDown == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerDown.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerDown(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerDown, this._seriesPointerDown_wrapped));
    }

    public IEventHandler<IgaDomainChartSeriesPointerEventArgs> getSeriesPointerUp() {
	return this._seriesPointerUp;
    }

    /**
     * Same pattern as setSeriesPointerEnter, using the up field pair.
     */
    public void setSeriesPointerUp(IEventHandler<IgaDomainChartSeriesPointerEventArgs> value) {
	if ((this._seriesPointerUp_wrapped != null)) {
	getDomainChart_i().setSeriesPointerUp(DomainChartSeriesPointerEventHandler.remove((DomainChartSeriesPointerEventHandler)getDomainChart_i().getSeriesPointerUp(), this._seriesPointerUp_wrapped));
	    this._seriesPointerUp_wrapped = null;
	this._seriesPointerUp = null;
	}

	this._seriesPointerUp = value;
	final IgaDomainChart self = this;
	this._seriesPointerUp_wrapped = new DomainChartSeriesPointerEventHandler(this, "_seriesPointerUp_wrapped") {public void invoke(Object sender, DomainChartSeriesPointerEventArgs args) {if (self._seriesPointerUp == null) { return; }IgaDomainChartSeriesPointerEventArgs wrappedArgs;wrappedArgs = new IgaDomainChartSeriesPointerEventArgs();wrappedArgs._provideImplementation(args);self._seriesPointerUp.invoke(self, wrappedArgs); 

			}};
	getDomainChart_i().setSeriesPointerUp(DomainChartSeriesPointerEventHandler.combine(getDomainChart_i().seriesPointerUp, this._seriesPointerUp_wrapped));
    }
}
