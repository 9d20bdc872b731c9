/*
 * Keeps a pair of series in step. Once activate hooks the source, each property update the source
 * raises goes through tryCopy, which runs the value through any matching target overlay and writes
 * it onto the target. Overlays that read a "current value" property are re-resolved whenever that
 * property changes. Overlays come from the collection returned by getPropertyOverlays, whose
 * change events index them by internal property name and hook their update events. Writes the
 * layer makes itself are bracketed by startIsApplying and stopIsApplying so their echo is not
 * copied back. Writes that clash with an update already running on the series are queued and
 * replayed later through an execution context.
 */
package com.lorvotor.mobile.controls;

//    This is a class for managing the representation of series overlaying on top of one another.  It manages a source and target, where
//  property updates on the source are copied to the target.  For example, duplicating a series puts the new series on top, so the source
//  becomes the old series and the target becomes the new series object to be rendered in the view.  Each time a property on the source
//  series is updated, it is applied to the target.
//    The SeriesLayer can have overlays set that overwrite in either direction.  An overlay can be always applied, forcing a property to a
//  certain value no matter what the source does, or it can be resolved only when the property is copied.
class SeriesLayer extends DependencyObject implements INotifyPropertyChanged {
    /**
     * True from the moment a doDeferredActions callback is enqueued until it runs, so a batch of
     * deferred writes schedules only one callback.
     */
    private boolean _deferred;
    /**
     * Set to true by propertyUpdatedOverride each time the layer raises a property change.
     */
    private boolean _checkDirty;
    /**
     * Created from the source series' view on the first deferred write if nothing was assigned
     * before.
     */
    private IExecutionContext _executionContext;
    /**
     * Property names that tryCopy never copies straight to the target, although they can still
     * trigger re-resolution of overlays that read them as a current value.
     */
    private HashSet__1<String> _alwaysIgnore=null;
    private Series _source;
    private Series _target;
    /**
     * The dictionary is emptied before its actions run, so an action that defers again starts a
     * fresh batch instead of changing the one being replayed.
     */
    private Dictionary__2<String, Action> _deferredActions = new Dictionary__2<String, Action>(new TypeInfo(String.class), new TypeInfo(Action.class));
    /**
     * One stack of markers per dependency property name, pushed by startIsApplying and popped by
     * stopIsApplying. A name is present only while at least one write by this layer is open. The
     * key is the name alone, so writes to the same property on the source and on the target share
     * one stack.
     */
    private Dictionary__2<String, Stack__1<Boolean>> _skippingProperties = new Dictionary__2<String, Stack__1<Boolean>>(new TypeInfo(String.class), new TypeInfo(Stack__1.class, new TypeInfo[0]));
    /**
     * True between activate and deactivate. While false, the update passes,
     * source_PropertyUpdated, current-value re-resolution in tryCopy and checkSourceOverlay all do
     * nothing.
     */
    private boolean _isActive = false;
    /**
     * Overlays treated as in effect on the source side. Membership keeps the update passes from
     * handling them again and makes propertyOverlay_PropertyUpdated re-run them.
     */
    private HashSet__1<SeriesLayerPropertyOverlay> _sourceActiveOverlays = new HashSet__1<SeriesLayerPropertyOverlay>(new TypeInfo(SeriesLayerPropertyOverlay.class));
    /**
     * Target-side counterpart of _sourceActiveOverlays, with the same role.
     */
    private HashSet__1<SeriesLayerPropertyOverlay> _targetActiveOverlays = new HashSet__1<SeriesLayerPropertyOverlay>(new TypeInfo(SeriesLayerPropertyOverlay.class));
    /**
     * Maps the internal name of a current-value property to every overlay that reads it, so that
     * tryCopy can re-resolve those overlays' own properties when it changes. Empty lists are
     * removed rather than kept.
     */
    private Dictionary__2<String, List__1<SeriesLayerPropertyOverlay>> _knownCurrentValueOverlays = new Dictionary__2<String, List__1<SeriesLayerPropertyOverlay>>(new TypeInfo(String.class), new TypeInfo(List__1.class, new TypeInfo[0]));
    /**
     * Target-side overlays keyed by internal property name. setItem keeps one overlay per name, so
     * a later overlay for the same name replaces the earlier one.
     */
    private Dictionary__2<String, SeriesLayerPropertyOverlay> _knownOverlays = new Dictionary__2<String, SeriesLayerPropertyOverlay>(new TypeInfo(String.class), new TypeInfo(SeriesLayerPropertyOverlay.class));
    /**
     * Source-side overlays keyed by internal property name, with the same one-per-name rule as
     * _knownOverlays.
     */
    private Dictionary__2<String, SeriesLayerPropertyOverlay> _knownSourceOverlays = new Dictionary__2<String, SeriesLayerPropertyOverlay>(new TypeInfo(String.class), new TypeInfo(SeriesLayerPropertyOverlay.class));
    /**
     * Holds a single handler rather than a combined list, and raisePropertyChanged invokes it with
     * the layer as sender.
     */
    public PropertyChangedEventHandler propertyChanged=null;

    /**
     * Only stores the reference. The PropertyUpdated handler that activate placed on an earlier
     * source stays where it was, and checkOverlay also sets this field and clears it again for a
     * moment.
     */
    public Series setSource(Series value)
    {
        this._source = value;
        return value;
    }

    public Series getSource()
    {
        return this._source;
    }

    /**
     * Only stores the reference; activate is what hooks RenderValid on the target.
     */
    public Series setTarget(Series value)
    {
        this._target = value;
        return value;
    }

    public Series getTarget()
    {
        return this._target;
    }

    /**
     * The overlay collection's field initializer runs before this body, so the collection already
     * exists when its events are hooked here.
     */
    public SeriesLayer()
    {
        this._alwaysIgnore = new HashSet__1<String>(new TypeInfo(String.class));
        // Fast item source data is never copied from the source to the target by tryCopy.
        this._alwaysIgnore.add("FastItemsSource");
        // Resetting unhooks and deactivates the overlays still present in the collection, matching
        // what CollectionChanged does for removed items.
        this._propertyOverlays.setCollectionResetting(FunctionDelegate.combine(this._propertyOverlays.getCollectionResetting(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.SeriesLayer._propertyOverlays_CollectionResetting")
        {
            public void invoke(Object sender, EventArgs e)
            {
                _propertyOverlays_CollectionResetting(sender, e);
            }
        }));
        // CollectionChanged indexes and hooks added overlays and tears down removed ones.
        this._propertyOverlays.setCollectionChanged(FunctionDelegate.combine(this._propertyOverlays.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer._propertyOverlays_CollectionChanged") {
            @Override
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                _propertyOverlays_CollectionChanged(sender, e);
            }
        }));
    }

    /**
     * Removed overlays are unhooked first and deactivated if they were active. Added overlays are
     * then indexed into the source or target map by internal name, listed under their
     * current-value property if they have one, and hooked. Finally the remaining inactive overlays
     * are re-evaluated.
     */
    private void _propertyOverlays_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        if (e.getOldItems() != null) { int i;
            for (i = 0; i < e.getOldItems().getCount(); i++)
            {
                Object item = e.getOldItems().getItemObject(i); if (item != null) { 
                SeriesLayerPropertyOverlay overlay = (SeriesLayerPropertyOverlay)item;
                overlay.setPropertyUpdated(FunctionDelegate.remove(overlay.getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.PropertyOverlay_PropertyUpdated")
                {
                    public void invoke(Object sender1, PropertyUpdatedEventArgs e1)
                    {
                        propertyOverlay_PropertyUpdated(sender1, e1);
                    }
                }));
                // Only an active layer has overlays applied, so only then is there state to undo.
                if (this._isActive && (this._sourceActiveOverlays.contains(overlay) || this._targetActiveOverlays.contains(overlay)))
                {
                    this.deactivateOverlay(overlay);
                }

                } 
            }

        }
        if (e.getNewItems() != null) { int i;
            for (i = 0; i < e.getNewItems().getCount(); i++)
            {
                Object item = e.getNewItems().getItemObject(i); if (item != null) { 
                SeriesLayerPropertyOverlay overlay = (SeriesLayerPropertyOverlay)item;
                // An overlay without a property name is not indexed by name, but it is still
                // listed under its current-value property and hooked.
                if (overlay.getPropertyName() != null) {
                    if (overlay.getIsSourceOverlay())
                    {
                        this._knownSourceOverlays.setItem(overlay.getInternalPropertyName(), overlay);
                    }
                    else
                    {
                        this._knownOverlays.setItem(overlay.getInternalPropertyName(), overlay);
                    }
                }
                    if (overlay.getCurrentValuePropertyName() != null) {
                        String updatedProperty = overlay.getCurrentValuePropertyName();
                        // The current-value name is converted to the internal form unless the
                        // overlay says it is already internal, matching the keys that tryCopy
                        // looks up by dependency property name.
                        if (!overlay.getIsInternalProperty())
                        {
                            updatedProperty = Series.toInternalPropertyName(updatedProperty);
                        }
                        if (!this._knownCurrentValueOverlays.containsKey(updatedProperty)) {
                            this._knownCurrentValueOverlays.add(updatedProperty, new List__1<SeriesLayerPropertyOverlay>(new TypeInfo(SeriesLayerPropertyOverlay.class)));
                        }

                        this._knownCurrentValueOverlays.getItem(updatedProperty).add(overlay);
                    }
                    overlay.setPropertyUpdated(FunctionDelegate.combine(overlay.getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.PropertyOverlay_PropertyUpdated"){
                        @Override
                        public void invoke(Object sender, PropertyUpdatedEventArgs e) {
                            propertyOverlay_PropertyUpdated(sender, e);
                        }
                    }));

                } 
            }

        }
        // Source-side always-applied overlays wait for a target that has rendered validly. Before
        // that, only target-side ones are applied, and target_RenderValid later handles the source
        // side.
        if (this.getTarget() != null && this.getTarget().getIsRenderValid())
        {
            this.updateOverlays();
        }
        else
        {
            this.updateTargetOverlays();
        }
    }

    /**
     * With no target this does nothing.
     */
    public void playTransitionOutAndRemove()
    {
        if (this.getTarget() != null)
        {
            this.getTarget().playTransitionOutAndRemove();
        }

    }

    public void playTransitionIn()
    {
        if (this.getTarget() != null)
        {
            this.getTarget().playTransitionIn();
        }

    }

    /**
     * False when there is no target.
     */
    public boolean getTransitionOutIsInProgress()
    {
        return this.getTarget() != null && this.getTarget().getTransitionOutIsInProgress();
    }

    /**
     * Walks every overlay that is not yet active and lets updateOverlay decide against both
     * series. It does nothing while the layer is inactive.
     */
    private void updateOverlays()
    {
        if (!this._isActive)
        {
            return;
        }
        IEnumerator__1<SeriesLayerPropertyOverlay> propertyOverlaysEnum = this._propertyOverlays.getEnumerator();
        while (propertyOverlaysEnum.moveNext())
        {
            SeriesLayerPropertyOverlay overlay = propertyOverlaysEnum.getCurrent();

            if (!this._sourceActiveOverlays.contains(overlay) && !this._targetActiveOverlays.contains(overlay))
            {
                this.updateOverlay(overlay, this.getSource(), this.getTarget());
            }

        }

    }

    /**
     * Passing null as the target leaves target-side always-applied overlays inactive for a later
     * pass, while resolve-on-copy overlays of both kinds are still marked active.
     */
    private void updateSourceOverlays()
    {
        if (!this._isActive)
        {
            return;
        }
        IEnumerator__1<SeriesLayerPropertyOverlay> propertyOverlaysEnum = this._propertyOverlays.getEnumerator();
        while (propertyOverlaysEnum.moveNext())
        {
            SeriesLayerPropertyOverlay overlay = propertyOverlaysEnum.getCurrent();

            if (!this._sourceActiveOverlays.contains(overlay) && !this._targetActiveOverlays.contains(overlay))
            {
                this.updateOverlay(overlay, this.getSource(), null);
            }

        }

    }

    /**
     * Mirror of updateSourceOverlays. Source-side always-applied overlays are skipped because the
     * source argument is null.
     */
    private void updateTargetOverlays()
    {
        if (!this._isActive)
        {
            return;
        }
        IEnumerator__1<SeriesLayerPropertyOverlay> propertyOverlaysEnum = this._propertyOverlays.getEnumerator();
        while (propertyOverlaysEnum.moveNext())
        {
            SeriesLayerPropertyOverlay overlay = propertyOverlaysEnum.getCurrent();

            if (!this._sourceActiveOverlays.contains(overlay) && !this._targetActiveOverlays.contains(overlay))
            {
                this.updateOverlay(overlay, null, this.getTarget());
            }

        }

    }

    /**
     * An always-applied overlay joins its side's active set and is written onto that series only
     * when the series is non-null and the overlay was not already active, so a repeat call does
     * not write again. Any other overlay is just marked active. It then acts when values are
     * copied, and resolveSourceValue consults the source-side set.
     */
    private void updateOverlay(SeriesLayerPropertyOverlay overlay, Series source, Series target)
    {
        if (overlay.getIsAlwaysApplied())
        {
            if (overlay.getIsSourceOverlay() && source != null)
            {
                if (!this._sourceActiveOverlays.contains(overlay))
                {
                    this._sourceActiveOverlays.add(overlay);
                    this.applyOverlayTo(overlay, source);
                }

            }
            else if (!overlay.getIsSourceOverlay() && target != null)
            {
                if (!this._targetActiveOverlays.contains(overlay))
                {
                    this._targetActiveOverlays.add(overlay);
                    this.applyOverlayTo(overlay, target);
                }

            }

        }
        else
        {
            if (overlay.getIsSourceOverlay())
            {
                this._sourceActiveOverlays.add(overlay);
            }
            else
            {
                this._targetActiveOverlays.add(overlay);
            }

        }

    }

    /**
     * Gives the source's value for dp as it stands apart from any source overlay. If an active
     * source overlay covers dp's name, that overlay's underlying value is returned, which is the
     * same value deactivateOverlay writes back to the source; otherwise the source's current value
     * is returned. A null dp or a null source gives null.
     */
    private Object resolveSourceValue(DependencyProperty dp)
    {
        if (dp == null)
        {
            return null;
        }
        if (this.getSource() == null)
        {
            return null;
        }
        if (this._knownSourceOverlays.containsKey(dp.getName()) && this._sourceActiveOverlays.contains(this._knownSourceOverlays.getItem(dp.getName())))
        {
            return this._knownSourceOverlays.getItem(dp.getName()).getUnderlyingValue();
        }
        return this.getSource().getValue(dp);
    }

    /**
     * The dependency property is found by the overlay's internal name on item, and nothing happens
     * if it is missing. A source overlay starts from item's own current value. A target overlay
     * starts from the source's resolved value, so it works from what the source would pass down
     * rather than from the target's current state. The result is written through applySeriesValue.
     */
    private void applyOverlayTo(final SeriesLayerPropertyOverlay overlay, final Series item)
    {
        if (item != null)
        {
            final DependencyProperty dp = item.getSeriesDP(overlay.getInternalPropertyName());
            if (dp != null)
            {
                Object preValue = item.getValue(dp);
                if (!overlay.getIsSourceOverlay())
                {
                    preValue = resolveSourceValue(dp);
                }
                preValue = this.getOverlayValue(overlay, preValue, this.resolveAlternateCurrentValue(preValue, overlay, item), item);
                this.applySeriesValue(item, dp, preValue);
            }

        }

    }

    /**
     * If the overlay names a current-value property that exists on item, that property's value is
     * returned, source-resolved for target overlays. Otherwise preValue comes back unchanged, so
     * an overlay without a current-value property receives the same value twice in resolveValue.
     */
    private Object resolveAlternateCurrentValue(Object preValue, SeriesLayerPropertyOverlay overlay, Series item)
    {
        if (overlay.getCurrentValuePropertyName() != null)
        {
            String curValProp = overlay.getCurrentValuePropertyName();
            if (!overlay.getIsInternalProperty())
            {
                curValProp = Series.toInternalPropertyName(overlay.getCurrentValuePropertyName());
            }
            DependencyProperty curDP = item.getSeriesDP(curValProp);
            if (curDP != null)
            {
                preValue = item.getValue(curDP);
                if (!overlay.getIsSourceOverlay())
                {
                    preValue = this.resolveSourceValue(curDP);
                }
            }

        }
        return preValue;
    }

    /**
     * A property named X is written now if the series is updating neither X nor ActualX. Otherwise
     * the write is deferred and replayed with the same bracketing.
     */
    private void applySeriesValue(Series series, final DependencyProperty dp, final Object value)
    {
        final ApplySeriesValueState state = new ApplySeriesValueState();
        state.series = series;
        state.dp = dp;
        state.value = value;
        if (!state.series.isUpdatingProperty(state.dp.getName()) && !state.series.isUpdatingProperty(StringHelper.add("Actual", state.dp.getName())))
        {
            // The bracket makes isApplyingValue true for this name during the write. If this write
            // makes the source raise PropertyUpdated, tryCopy then returns early instead of
            // copying the value to the target or reapplying overlays.
            startIsApplying(state.series, state.dp);
            state.series.setValue(state.dp, state.value);
            stopIsApplying(state.series, state.dp);
        }
        else
        {
            deferredUpdate(state.dp.getName(), new Action() {
                @Override
                public void invoke() {
                    startIsApplying(state.series, state.dp);
                    state.series.setValue(state.dp, state.value);
                    stopIsApplying(state.series, state.dp);
                }
            });
        }

    }

    //    Values that cannot be set while the series is updating the property are deferred and applied later through the execution
    //  context.  If no execution context has been set, one is created from the source series' view.  Only the latest action per
    //  property name is kept.
        public IExecutionContext setExecutionContext(IExecutionContext value)
        {
            // Assigning a context here stops deferredUpdate from creating its own from the
            // source's view.
            this._executionContext = value;
            return value;
        }

        public IExecutionContext getExecutionContext()
        {
            return this._executionContext;
        }

        /**
         * Needs a source with a view when no context has been set, because the context is created
         * from it at this point.
         */
        private void deferredUpdate(String name, Action action)
        {
            if (this.getExecutionContext() == null)
            {
                this.setExecutionContext(this.getSource().getView().createExecutionContext());
            }
            // Only the first deferral in a batch enqueues a callback; later ones just add or
            // replace entries in the dictionary.
            if (!this._deferred)
            {
                this._deferred = true;
                this.getExecutionContext().enqueueAction(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.Charts.SeriesLayer.DoDeferredActions"){
                    @Override
                    public void invoke() {
                        doDeferredActions();
                    }
                });
            }

            this._deferredActions.setItem(name, action);
        }

        /**
         * The pending actions are copied out and the dictionary is cleared before any action runs.
         * Each action goes through applySeriesValue and may defer again, which would otherwise
         * change the dictionary mid-walk. _deferred is reset first so that such re-deferrals
         * schedule a new callback.
         */
        private void doDeferredActions()
        {
            this._deferred = false;
            List__1<Action> toCopy = new List__1<Action>(new TypeInfo(Action.class));
            IEnumerator__1<Action> deferredEnum = this._deferredActions.getValues().getEnumerator();
            while (deferredEnum.moveNext())
            {
                toCopy.add(deferredEnum.getCurrent());
            }

            this._deferredActions.clear();
            for (int i = 0; i < toCopy.getCount(); i++)
            {
                toCopy.getItem(i).invoke();
            }

        }

        /**
         * Marks a name as being written by this layer. Nested calls stack, so two starts followed
         * by one stop leave the name still marked.
         */
        public void startIsApplying(Series series, DependencyProperty dp)
        {
            String dpKey = dp.getName();
            if (!this._skippingProperties.containsKey(dpKey))
            {
                this._skippingProperties.add(dpKey, new Stack__1<Boolean>(new TypeInfo(Boolean.class)));
            }

            this._skippingProperties.getItem(dpKey).push(true);
        }

        /**
         * Pops one marker and removes the name once its stack is empty, so a containsKey check
         * alone tells whether a write is open. A name with no stack is left alone.
         */
        public void stopIsApplying(Series series, DependencyProperty dp)
        {
            String dpKey = dp.getName();
            if (this._skippingProperties.containsKey(dpKey))
            {
                this._skippingProperties.getItem(dpKey).pop();
                if (this._skippingProperties.getItem(dpKey).getCount() == 0)
                {
                    this._skippingProperties.removeKey(dpKey);
                }

            }

        }

        /**
         * True only while a startIsApplying bracket for dp's name is still open.
         */
        private boolean isApplyingValue(Series series, DependencyProperty dp)
        {
            return this._skippingProperties.containsKey(dp.getName()) && this._skippingProperties.getItem(dp.getName()).peek();
        }

        /**
         * preValue is the base value to overlay, and altCurVal is the value read from the
         * overlay's current-value property, or preValue when there is none.
         */
        private Object getOverlayValue(SeriesLayerPropertyOverlay overlay, Object preValue, Object altCurVal, Series series)
        {
            return overlay.resolveValue(preValue, altCurVal, series);
        }

        private void _propertyOverlays_CollectionResetting(Object sender, EventArgs e)
        {
            // Reads the collection's backing array directly, up to its count.
            int j;
            for (j = 0; j < this._propertyOverlays.getCount(); j++)
            {
                SeriesLayerPropertyOverlay overlay = this._propertyOverlays.inner[j];
                if (overlay != null)
                {
                    overlay.setPropertyUpdated(FunctionDelegate.remove(overlay.getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.PropertyOverlay_PropertyUpdated"){
                        @Override
                        public void invoke(Object sender, PropertyUpdatedEventArgs e) {
                            propertyOverlay_PropertyUpdated(sender, e);
                        }
                    }));
                    if (this._isActive && (this._sourceActiveOverlays.contains(overlay) || this._targetActiveOverlays.contains(overlay)))
                    {
                        this.deactivateOverlay(overlay);
                    }

                }

            }

        }

        /**
         * When an overlay's CurrentValuePropertyName changes, the overlay moves from the old
         * name's list to the new name's list, using the internal form of both, and a list left
         * empty is dropped. For any update on an overlay that is already active, updateOverlay is
         * re-run against both series.
         */
        private void propertyOverlay_PropertyUpdated(Object sender, PropertyUpdatedEventArgs e)
        {
            SeriesLayerPropertyOverlay overlay = (SeriesLayerPropertyOverlay)sender;
            if (StringHelper.areEqual(e.getPropertyName(), "CurrentValuePropertyName"))
            {
                String updatedProperty;
                if (e.getOldValue() != null)
                {
                    updatedProperty = (String)e.getOldValue();
                    if (!overlay.getIsInternalProperty())
                    {
                        updatedProperty = Series.toInternalPropertyName(updatedProperty);
                    }
                    if (this._knownCurrentValueOverlays.containsKey(updatedProperty))
                    {
                        List__1<SeriesLayerPropertyOverlay> curValOverlays = this._knownCurrentValueOverlays.getItem(updatedProperty);
                        curValOverlays.remove(overlay);
                        if (curValOverlays.getCount() == 0)
                        {
                            this._knownCurrentValueOverlays.removeKey(updatedProperty);
                        }

                    }

                }
                if (e.getNewValue() != null) {
                    updatedProperty = (String) e.getNewValue();
                    if (!overlay.getIsInternalProperty()) {
                        updatedProperty = Series.toInternalPropertyName(updatedProperty);
                    }
                    if (!this._knownCurrentValueOverlays.containsKey(updatedProperty)) {
                        this._knownCurrentValueOverlays.add(updatedProperty, new List__1<SeriesLayerPropertyOverlay>(new TypeInfo(SeriesLayerPropertyOverlay.class)));
                    }

                    this._knownCurrentValueOverlays.getItem(updatedProperty).add(overlay);
                }

            }
            // Inactive overlays are left for the next update pass.
            if (this._sourceActiveOverlays.contains(overlay) || this._targetActiveOverlays.contains(overlay))
            {
                this.updateOverlay(overlay, this.getSource(), this.getTarget());
            }

        }

    @Override
    public void setPropertyChanged(PropertyChangedEventHandler value) {
        this.propertyChanged=value;
    }

    @Override
    public PropertyChangedEventHandler getPropertyChanged() {
        return this.propertyChanged;
    }

    /**
     * Marks the layer dirty before notifying. The old and new values reach only
     * propertyUpdatedOverride, because PropertyChangedEventArgs carries just the name.
     */
    private void raisePropertyChanged(final String propertyName, Object oldValue, Object newValue)
    {

        propertyUpdatedOverride(propertyName, oldValue, newValue);

        if (this.getPropertyChanged() != null)
        {

            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));

        }

    }

    protected boolean setCheckDirty(boolean value)
    {
        this._checkDirty = value;
        return value;
    }

    protected boolean getCheckDirty()
    {
        return this._checkDirty;
    }

    /**
     * Both series must be non-null, since their events are hooked here. Target-side always-applied
     * overlays are applied at once. Source-side ones wait for the target's next RenderValid, and
     * from then on each source update is copied through source_PropertyUpdated.
     */
    public void activate(Series source, Series target)
    {
        this.setSource(source);
        this.setTarget(target);
        this._isActive = true;
        this.updateTargetOverlays();
        this.getTarget().setRenderValid(FunctionDelegate.combine(this.getTarget().getRenderValid(), new RenderValidEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.Target_RenderValid")
        {
            public void invoke(Object sender, RenderValidEventArgs e)
            {
                target_RenderValid(sender, e);
            }
        }));
        source.setPropertyUpdated(FunctionDelegate.combine(source.getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.Source_PropertyUpdated")
        {
            public void invoke(Object sender, PropertyUpdatedEventArgs e)
            {
                source_PropertyUpdated(sender, e);
            }
        }));
    }

    /**
     * A name the source asks to keep from propagating, or one without a dependency property on the
     * source, is not copied. Otherwise the event's new value goes through tryCopy to the target.
     */
    private void source_PropertyUpdated(Object sender, PropertyUpdatedEventArgs e)
    {
        if (!this._isActive)
        {
            return;
        }
        if (!this.getSource().shouldSuppressOverlayPropagation(e.getPropertyName()))
        {
            DependencyProperty dp = this.getSource().getSeriesDP(e.getPropertyName());
            if (dp != null)
            {
                this.tryCopy(this.getSource(), this.getTarget(), dp, e.getNewValue());
            }

        }

    }

    /**
     * Applies source-side overlays once the target has rendered, then unhooks itself, so this runs
     * once per activate. While the source is suppressing propagation, the handler stays hooked and
     * tries again on the next RenderValid.
     */
    private void target_RenderValid(Object sender, RenderValidEventArgs e)
    {
        if (this.getSource() == null)
        {
            return;
        }
        if (this.getSource().isSuppressingOverlayPropagation())
        {
            return;
        }
        this.updateSourceOverlays();
        if (this.getTarget() != null)
        {
            this.getTarget().setRenderValid(FunctionDelegate.remove(this.getTarget().getRenderValid(), new RenderValidEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.Target_RenderValid")
            {
                public void invoke(Object sender1, RenderValidEventArgs e1)
                {
                    target_RenderValid(sender1, e1);
                }
            }));
        }

    }

    /**
     * Source must be non-null. The source handler is unhooked and the layer marked inactive before
     * overlays are torn down.
     */
    public void deactivate(Series oldTarget)
    {
        this.getSource().setPropertyUpdated(FunctionDelegate.remove(this.getSource().getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayer.Source_PropertyUpdated")
        {
            public void invoke(Object sender, PropertyUpdatedEventArgs e)
            {
                source_PropertyUpdated(sender, e);
            }
        }));
        this._isActive = false;
        // The active sets are copied first because deactivateOverlay removes from them during the
        // walk. Target-side overlays are handled before source-side ones.
        List__1<SeriesLayerPropertyOverlay> activeOverlays = new List__1<SeriesLayerPropertyOverlay>(new TypeInfo(SeriesLayerPropertyOverlay.class), this._targetActiveOverlays);
        activeOverlays.addRange(this._sourceActiveOverlays);
        IEnumerator__1 overlaysEnum = activeOverlays.getEnumerator();
        while (overlaysEnum.moveNext())
        {
            SeriesLayerPropertyOverlay overlay = (SeriesLayerPropertyOverlay)overlaysEnum.getCurrent();

            this.deactivateOverlay(overlay);
        }

    }

    /**
     * Removes the overlay from the current-value index, from its known-overlay map and from both
     * active sets, so checkOverlay and checkSourceOverlay no longer find it. A source overlay that
     * was active has its underlying value written back to the source. Values already written onto
     * the target stay as they are.
     */
    private void deactivateOverlay(SeriesLayerPropertyOverlay overlay)
    {
        List__1<SeriesLayerPropertyOverlay> curValOverlays;
        if (overlay.getCurrentValuePropertyName() != null && this._knownCurrentValueOverlays.containsKey(overlay.getCurrentValuePropertyName()))
        {
            curValOverlays = this._knownCurrentValueOverlays.getItem(overlay.getCurrentValuePropertyName());
            curValOverlays.remove(overlay);
            if (curValOverlays.getCount() == 0)
            {
                this._knownCurrentValueOverlays.removeKey(overlay.getCurrentValuePropertyName());
            }

        }
        if (overlay.getIsSourceOverlay())
        {
            if (this._knownSourceOverlays.containsKey(overlay.getInternalPropertyName())) {
                this._knownSourceOverlays.removeKey(overlay.getInternalPropertyName());
            }
        } else if (this._knownOverlays.containsKey(overlay.getInternalPropertyName())) {
            this._knownOverlays.removeKey(overlay.getInternalPropertyName());
        }
        if (this._sourceActiveOverlays.contains(overlay) || this._targetActiveOverlays.contains(overlay)) {
            if (this._sourceActiveOverlays.contains(overlay)) {
                this._sourceActiveOverlays.remove(overlay);
            }

            if (this._targetActiveOverlays.contains(overlay)) {
                this._targetActiveOverlays.remove(overlay);
            }

            // Only source overlays are undone, through applySeriesValue, which may defer the
            // write.
            if (overlay.getIsSourceOverlay() && this.getSource() != null) {
                DependencyProperty dp = this.getSource().getSeriesDP(overlay.getInternalPropertyName());
                if (dp != null) {
                    this.applySeriesValue(this.getSource(), dp, overlay.getUnderlyingValue());
                }

            }

        }

    }

    /**
     * Every change raised through raisePropertyChanged sets the dirty flag.
     */
    private void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
    {
        this.setCheckDirty(true);
    }

    /**
     * Normally returns the given value. While this layer is writing dp, it returns the source's
     * resolved value and copies nothing, which breaks the write-notify-copy loop.
     */
    public Object tryCopy(Series source, Series target, final DependencyProperty dp, Object value)
    {
        if (this.isApplyingValue(source, dp))
        {
            // When we are the ones making a change to a property, reapplying the overlay can result in a loop, so the current
            // overlay state of the source is resolved instead.
            return this.resolveSourceValue(dp);
        }
        // Actual* names and FastItemsSource are not copied directly, but they still run the
        // current-value re-resolution below.
        final boolean ignoreProplessAttempt = this.shouldIgnoreProperty(source, target, dp);
        // Each overlay that reads dp as its current value has its own property re-resolved. Source
        // overlays are written back onto the source, and target overlays are written straight onto
        // the target.
        if (this._knownCurrentValueOverlays.containsKey(dp.getName()) && this._isActive)
        {
            DependencyProperty altDP;
            IEnumerator__1<SeriesLayerPropertyOverlay> curVals = this._knownCurrentValueOverlays.getItem(dp.getName()).getEnumerator();
            while (curVals.moveNext())
            {
                SeriesLayerPropertyOverlay overlay = curVals.getCurrent();

                if (overlay.getCurrentValuePropertyName() != null)
                {
                    String propName = overlay.getPropertyName();
                    // The overlaid property depends on this one as its current value, so it is re-resolved as well.
                    if (!overlay.getIsInternalProperty())
                    {
                        propName = Series.toInternalPropertyName(propName);
                    }
                    altDP = source.getSeriesDP(propName);
                    // The value first passes through any target overlay for that property, and
                    // checkSourceOverlay then receives that result.
                    Object overlayValue = checkOverlay(source, target, altDP, source.getValue(altDP));
                    if (overlay.getIsSourceOverlay())
                    {
                        if (!source.shouldSuppressOverlayPropagation(dp.getName()))
                        {
                            Object sourceValue = checkSourceOverlay(source, target, altDP, overlayValue);
                            // The triggering property is marked too during the source write, so an
                            // update of it raised meanwhile returns early from tryCopy;
                            // applySeriesValue brackets altDP itself.
                            startIsApplying(source, dp);
                            applySeriesValue(source, altDP, sourceValue);
                            stopIsApplying(source, dp);
                        }

                    }
                    else
                    {
                        // A direct setValue, so this write is neither bracketed nor deferred.
                        target.setValue(altDP, (overlayValue));
                    }

                }

            }

        }
        if (!ignoreProplessAttempt)
        {
            // The copied value passes through the target overlay for dp's name, if there is one.
            target.setValue(dp, (checkOverlay(source, target, dp, value)));
        }
        return value;
    }

    /**
     * For example, ActualX, or any name in _alwaysIgnore, is reported as ignored.
     */
    private boolean shouldIgnoreProperty(Series source, Series target, DependencyProperty dp)
    {
        if (this._alwaysIgnore.contains(dp.getName()))
        {
            return true;
        }
        return (dp.getName() != null && dp.getName().startsWith("Actual"));
    }

    /**
     * Runs value through the target overlay registered for dp's name, whether or not the layer is
     * active. If the layer has no source, the given source is set for the duration so that
     * resolveSourceValue can read from it, and the field is cleared again afterwards.
     */
    private Object checkOverlay(Series source, Series target, DependencyProperty dp, Object value)
    {
        boolean isSourceSet = false;
        if (this._knownOverlays.containsKey(dp.getName()))
        {
            if (this.getSource() == null)
            {
                this.setSource(source);
                isSourceSet = true;
            }
            Object altCurVal = this.resolveAlternateCurrentValue(value, this._knownOverlays.getItem(dp.getName()), source);
            Object newValue = this._knownOverlays.getItem(dp.getName()).resolveValue(value, altCurVal, source);
            if (isSourceSet)
            {
                this.setSource(null);
            }
            return newValue;
        }
        return value;
    }

    /**
     * Same as checkOverlay but for source overlays, and it passes value through unchanged while
     * the layer is inactive.
     */
    private Object checkSourceOverlay(Series source, Series target, DependencyProperty dp, Object value)
    {
        if (!this._isActive)
        {
            return value;
        }
        boolean isSourceSet = false;
        if (this._knownSourceOverlays.containsKey(dp.getName()))
        {
            if (this.getSource() == null)
            {
                this.setSource(source);
                isSourceSet = true;
            }
            // During the layer's own write, the base becomes the source's resolved value instead
            // of the value just written.
            if (this.isApplyingValue(source, dp))
            {
                value = resolveSourceValue(dp);
            }
            Object altCurVal = this.resolveAlternateCurrentValue(value, this._knownSourceOverlays.getItem(dp.getName()), source);
            Object newValue = this._knownSourceOverlays.getItem(dp.getName()).resolveValue(value, altCurVal, source);
            if (isSourceSet)
            {
                this.setSource(null);
            }
            return newValue;
        }
        return value;
    }

    public static final String ZIndexPropertyName = "ZIndex";
    /**
     * Defaults to 0.0, and each change is raised through raisePropertyChanged under the name
     * ZIndex.
     */
    public static DependencyProperty zIndexProperty = DependencyProperty.register(ZIndexPropertyName, Double.class, SeriesLayer.class, new PropertyMetadata(0.0, new PropertyChangedCallback()
    {
        public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e)
        {
            ((SeriesLayer)Caster.dynamicCast(o, SeriesLayer.class)).raisePropertyChanged(ZIndexPropertyName, e.getOldValue(), e.getNewValue());
        }
    }));
    public double setZIndex(double value)
    {        this.setValue(SeriesLayer.zIndexProperty, value);
        return value;
    }

    public double getZIndex()
    {
        return ((Double)this.getValue(SeriesLayer.zIndexProperty));
    }

    /**
     * Hooked in the constructor; replacing the contents raises the events that keep the overlay
     * indexes and active sets in step.
     */
    private SeriesLayerPropertyOverlayCollection _propertyOverlays = new SeriesLayerPropertyOverlayCollection();
    public SeriesLayerPropertyOverlayCollection getPropertyOverlays()
    {
        return this._propertyOverlays;
    }

    private Object _externalObject = null;
    public Object setExternalObject(Object value)
    {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject()
    {
        return this._externalObject;
    }

    /**
     * Builds a new IgaSeriesLayer on each call and does not store it in _externalObject.
     */
    Object _createExternal()
    {
        return new IgaSeriesLayer();
    }
    /**
     * Holds the three values so the deferred action can replay the same write later.
     */
    class ApplySeriesValueState {
        public Series series;
        public DependencyProperty dp;
        public Object value;
    }

}
