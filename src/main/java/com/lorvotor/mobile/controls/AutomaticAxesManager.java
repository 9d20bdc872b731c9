/*
 * Keeps a chart's target axis collection equal to the source axes plus automatically requested
 * axes, such as companion copies of a primary axis. Adding or removing a request fires the request
 * collection's change event, which calls refresh. Refresh orders the requests around the source
 * axes, configures each requested axis's primary, then edits the target collection in place to
 * match that order. Purposes placed by the last refresh are kept for hasPurpose, and companion
 * lookups match primary axes by unique ID.
 */
package com.lorvotor.mobile.controls;

class AutomaticAxesManager
{
    /**
     * Set while a refresh runs so nested refresh calls return at once.
     */
    private boolean _isRefreshing;
    /**
     * Purposes of the requests placed by the most recent refresh; cleared at its start.
     */
    private HashSet__1<AutomaticAxisPurpose> _purposes = new HashSet__1<AutomaticAxisPurpose>(new TypeInfo(AutomaticAxisPurpose.class));

    /**
     * Public handlers for source changes; each re-runs a full refresh whatever the change was.
     */
    public void onSourceChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        this.refresh();
    }

    public void onSourceReset(Object sender, EventArgs e)
    {
        this.refresh();
    }

    private AutomaticAxisRequestCollection _automaticAxes;
    private XamDataChart _targetChart;
    private AxisCollection _sourceCollection;
    private AxisCollection _targetCollection;

    public AutomaticAxesManager(XamDataChart chart, AxisCollection sourceAxes, AxisCollection targetAxes)
    {
        this._automaticAxes = new AutomaticAxisRequestCollection();
        // Subscribing here means every add or removeAt on the request collection triggers a full
        // refresh, so removing n requests one by one refreshes n times.
        this._automaticAxes.setCollectionChanged(FunctionDelegate.combine(this._automaticAxes.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.AutomaticAxesManager.OnAutomaticAxesChanged") 
        {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
            {
                onAutomaticAxesChanged(sender, e);
            }
        }));

        this._targetChart = chart;
        this._sourceCollection = sourceAxes;
        this._targetCollection = targetAxes;
    }

    private void onAutomaticAxesChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        this.refresh();
    }

    private boolean setIsRefreshing(boolean value)
    {
        _isRefreshing = value;
        return value;
    }

    private boolean getIsRefreshing()
    {
        return _isRefreshing;
    }

    /**
     * A refresh requested while one is running is dropped, not queued; the finally block clears
     * the flag even if refreshInternal throws, so later refreshes still run.
     */
    public void refresh()
    {
        if (this.getIsRefreshing())
        {
            return;
        }

        this.setIsRefreshing(true);
        try
        {
            this.refreshInternal();
        }
        finally
        {
            this.setIsRefreshing(false);
        }
    }

    /**
     * Records the request's purpose and, when the requested axis has a primary axis, gives that
     * primary the request's opposite and synchronized flags and calls cloneAxisLabelSettings and
     * AxisSynchronizer.syncProperties with the primary and the requested axis, before appending
     * the axis.
     */
    private void addToResolved(List__1<Axis> resolvedAxes, AutomaticAxisRequest request)
    {
        this._purposes.add(request.getPurpose());

        Axis primary = request.getAxis().getPrimaryAxis();
        if (primary != null)
        {
            primary.setCompanionAxisLabelOpposite(request.getIsOppositeAxis());
            primary.setCompanionAxisSyncronizedWithPrimaryAxis(request.getIsSyncronizedAxis());
            primary.cloneAxisLabelSettings(request.getAxis());
            AxisSynchronizer.syncProperties(primary, request.getAxis());
        }

        resolvedAxes.add(request.getAxis());
    }

    /**
     * Builds the resolved order: first-flagged requests, then each source axis in order with its
     * before-requests ahead of it and after-requests behind it, then unplaced requests, then
     * last-flagged ones. Each request lands in one bucket, checked as first, last, before, after;
     * a request with both isLastAxis and a beforeAxis is treated as last. Before and after groups
     * keyed on an axis absent from the source collection are never read, so their axes are not
     * placed.
     */
    private void refreshInternal()
    {
        List__1<AutomaticAxisRequest> firstAxisRequests = new List__1<AutomaticAxisRequest>(new TypeInfo(AutomaticAxisRequest.class));
        List__1<AutomaticAxisRequest> lastAxisRequests = new List__1<AutomaticAxisRequest>(new TypeInfo(AutomaticAxisRequest.class));
        List__1<AutomaticAxisRequest> orderedAxisRequests = new List__1<AutomaticAxisRequest>(new TypeInfo(AutomaticAxisRequest.class));

        Dictionary__2<Axis, List__1<AutomaticAxisRequest>> axisToBeforeSuggestedAxisRequests = new Dictionary__2<Axis, List__1<AutomaticAxisRequest>>(new TypeInfo(Axis.class), new TypeInfo(List__1.class, new TypeInfo[0]));

        Dictionary__2<Axis, List__1<AutomaticAxisRequest>> axisToAfterSuggestedAxisRequests = new Dictionary__2<Axis, List__1<AutomaticAxisRequest>>(new TypeInfo(Axis.class), new TypeInfo(List__1.class, new TypeInfo[0]));

        // Cleared here so hasPurpose reflects only the requests placed by this refresh.
        this._purposes.clear();

        List__1<AutomaticAxisRequest> reqs = null;
        for (int requestCounter = 0; requestCounter < this._automaticAxes.getCount(); requestCounter++)
        {
            AutomaticAxisRequest request = this._automaticAxes.inner[requestCounter];
            if (request.getIsFirstAxis())
            {
                firstAxisRequests.add(request);
            }
            else if (request.getIsLastAxis())
            {
                lastAxisRequests.add(request);
            }
            else if (request.getBeforeAxis() != null)
            {
                // Requests are grouped by anchor axis, keeping their insertion order within each
                // group.
                if (!axisToBeforeSuggestedAxisRequests.containsKey(request.getBeforeAxis()))
                {
                    axisToBeforeSuggestedAxisRequests.add(request.getBeforeAxis(), new List__1<AutomaticAxisRequest>(new TypeInfo(AutomaticAxisRequest.class)));
                }

                axisToBeforeSuggestedAxisRequests.getItem(request.getBeforeAxis()).add(request);
            }
            else if (request.getAfterAxis() != null)
            {
                if (!axisToAfterSuggestedAxisRequests.containsKey(request.getAfterAxis()))
                {
                    axisToAfterSuggestedAxisRequests.add(request.getAfterAxis(), new List__1<AutomaticAxisRequest>(new TypeInfo(AutomaticAxisRequest.class)));
                }

                reqs = axisToAfterSuggestedAxisRequests.getItem(request.getAfterAxis());
                reqs.add(request);
            }
            else
            {
                orderedAxisRequests.add(request);
            }
        }

        List__1<Axis> resolvedAxes = new List__1<Axis>(new TypeInfo(Axis.class));
        List__1<AutomaticAxisRequest> ordered = null;
        Axis axis = null;
        for (int firstAxisCounter = 0; firstAxisCounter < firstAxisRequests.getCount(); firstAxisCounter++)
        {
            this._purposes.add(firstAxisRequests.inner[firstAxisCounter].getPurpose());
            addToResolved(resolvedAxes, firstAxisRequests.inner[firstAxisCounter]);
        }

        // Each source axis is kept, once, between its before and after groups.
        for (int axisCounter = 0; axisCounter < this._sourceCollection.getCount(); axisCounter++)
        {
            axis = this._sourceCollection.inner[axisCounter];
            if (axisToBeforeSuggestedAxisRequests.containsKey(axis))
            {
                ordered = axisToBeforeSuggestedAxisRequests.getItem(axis);
                for (int orderedIndex = 0; orderedIndex < ordered.getCount(); orderedIndex++)
                {
                    addToResolved(resolvedAxes, ordered.inner[orderedIndex]);
                }
            }

            resolvedAxes.add(axis);

            if (axisToAfterSuggestedAxisRequests.containsKey(axis))
            {
                ordered = axisToAfterSuggestedAxisRequests.getItem(axis);
                for (int orderedIndex = 0; orderedIndex < ordered.getCount(); orderedIndex++)
                {
                    addToResolved(resolvedAxes, ordered.inner[orderedIndex]);
                }
            }
        }

        for (int orderedNoIndex = 0; orderedNoIndex < orderedAxisRequests.getCount(); orderedNoIndex++)
        {
            addToResolved(resolvedAxes, orderedAxisRequests.inner[orderedNoIndex]);
        }

        for (int orderLastIndex = 0; orderLastIndex < lastAxisRequests.getCount(); orderLastIndex++)
        {
            addToResolved(resolvedAxes, lastAxisRequests.inner[orderLastIndex]);
        }

        this.sync(resolvedAxes, this._targetCollection);
    }

    /**
     * Edits targetCollection in place to match requiredAxes in order, so entries already in the
     * right spot are untouched. It walks the target with index i and required position k: a match
     * advances k; a mismatch inserts required[k] at i, first removing a later copy; nulls and
     * entries met after k passes the end are stale. Example: target [A, B, C], required [X, A, C]:
     * X is inserted at 0, A matches, C moves from 3 to 2, B ends at 3 as stale and is removed,
     * giving [X, A, C].
     */
    private void sync(List__1<Axis> requiredAxes, AxisCollection targetCollection)
    {
        int firstRequiredCounter = 0;
        int i = 0;

        // requiredSet decides how stale entries are removed; axisSet tells whether required[k] is
        // already somewhere in the target.
        HashSet__1<Axis> requiredSet = new HashSet__1<Axis>(new TypeInfo(Axis.class));
        for (i = 0; i < requiredAxes.getCount(); i++)
        {
            requiredSet.add(requiredAxes.inner[i]);
        }

        HashSet__1<Axis> axisSet = new HashSet__1<Axis>(new TypeInfo(Axis.class));
        for (i = 0; i < targetCollection.getCount(); i++)
        {
            axisSet.add(targetCollection.inner[i]);
        }

        IntList staleIndexes = new IntList();
        // getCount is read on every pass, so the loop also visits entries pushed right by
        // insertions.
        for (i = 0; i < targetCollection.getCount(); i++)
        {
            if (targetCollection.inner[i] == null)
            {
                staleIndexes.add(i);
            }
            else if (firstRequiredCounter > requiredAxes.getCount() - 1)
            {
                staleIndexes.add(i);
            }
            else if (!(targetCollection.inner[i].equals(requiredAxes.inner[firstRequiredCounter])))
            {
                if (axisSet.contains(requiredAxes.inner[firstRequiredCounter]))
                {
                    int index = targetCollection.indexOf(requiredAxes.inner[firstRequiredCounter]);
                    // Only a copy after i is taken out, with data cleanup skipped, since the same
                    // axis is inserted at i next.
                    if (index > i)
                    {
                        this._targetChart.setSkipDataCleanup(true);
                        targetCollection.removeAt(index);
                        this._targetChart.setSkipDataCleanup(false);
                    }
                }

                // The insert shifts the current entry to i + 1, where the next pass compares it
                // with the next required axis.
                targetCollection.insert(i, requiredAxes.inner[firstRequiredCounter]);
                firstRequiredCounter++;
                continue;
            }
            else
            {
                firstRequiredCounter++;
                continue;
            }
        }

        // Removed from highest index to lowest so each removal leaves the lower recorded indexes
        // valid; every insertion happened above the indexes recorded before it.
        for (i = staleIndexes.getCount() - 1; i >= 0; i--)
        {
            if (requiredSet.contains(targetCollection.inner[staleIndexes.inner[i]]))
            {
                // the axis is still required, so remove this copy without cleaning up its data
                this._targetChart.setSkipDataCleanup(true);
                targetCollection.removeAt(staleIndexes.inner[i]);
                this._targetChart.setSkipDataCleanup(false);
            }
            else
            {
                // An automatic axis leaving the chart is first detached from its primary axis.
                if (targetCollection.inner[staleIndexes.inner[i]] != null && targetCollection.inner[staleIndexes.inner[i]].getIsAutomaticAxis())
                {
                    this.onRemovingAutomaticAxis(targetCollection.inner[staleIndexes.inner[i]]);
                }

                targetCollection.removeAt(staleIndexes.inner[i]);
            }
        }

        // Required axes not placed because the target ran out are appended in order; with an empty
        // target this adds them all.
        while (firstRequiredCounter < requiredAxes.getCount())
        {
            targetCollection.add(requiredAxes.inner[firstRequiredCounter]);
            firstRequiredCounter++;
        }
    }

    /**
     * Undoes the property sync with the primary axis and clears the link; an axis without a
     * primary is left as is.
     */
    private void onRemovingAutomaticAxis(Axis axis)
    {
        Axis primaryAxis = axis.getPrimaryAxis();
        if (primaryAxis != null)
        {
            AxisSynchronizer.desyncProperties(axis.getPrimaryAxis(), axis);
            axis.setPrimaryAxis(null);
        }
    }

    /**
     * Answers from the purposes placed by the most recent refresh, not from pending requests.
     */
    public boolean hasPurpose(AutomaticAxisPurpose purpose)
    {
        return this._purposes.contains(purpose);
    }

    /**
     * Scans backwards so removeAt does not shift entries not yet visited; the same holds for the
     * other removal loops below.
     */
    public void removeAxisWithTarget(String target)
    {
        for (int i = this._automaticAxes.getCount() - 1; i >= 0; i--)
        {
            if (StringHelper.areEqual(this._automaticAxes.inner[i].getTarget(), target))
            {
                this._automaticAxes.removeAt(i);
            }
        }
    }

    /**
     * Matches requests by the unique ID of their primary axis, so another axis object with the
     * same ID also matches; a null argument removes nothing.
     */
    public void removeCompanionAxisFor(Axis primaryAxis)
    {
        if (primaryAxis != null)
        {
            for (int i = this._automaticAxes.getCount() - 1; i >= 0; i--)
            {
                if (this._automaticAxes.inner[i].getPrirmaryAxis() != null && StringHelper.areEqual(this._automaticAxes.inner[i].getPrirmaryAxis().getUniqueID(), primaryAxis.getUniqueID()))
                {
                    this._automaticAxes.removeAt(i);
                }
            }
        }
    }

    public void removeAxisWithPurpose(AutomaticAxisPurpose purpose)
    {
        for (int i = this._automaticAxes.getCount() - 1; i >= 0; i--)
        {
            if (this._automaticAxes.inner[i].getPurpose() == purpose)
            {
                this._automaticAxes.removeAt(i);
            }
        }
    }

    /**
     * Removes one request at a time from the end, so a refresh runs after each removal rather than
     * once.
     */
    public void removeAutomaticAxes()
    {
        for (int i = this._automaticAxes.getCount() - 1; i >= 0; i--)
        {
            this._automaticAxes.removeAt(i);
        }
    }

    public void removeCompanionAxes()
    {
        this.removeAxisWithPurpose(AutomaticAxisPurpose.COMPANION_AXIS);
    }

    /**
     * Returns the registered companion if any; otherwise clones the primary, links the clone as
     * its companion and registers an opposite, synchronized request for it. That request has no
     * placement, so the refresh its addition triggers puts the clone after the source axes.
     * Returns null for a null primary.
     */
    public Axis addCompanionAxisFor(Axis primaryAxis)
    {
        if (primaryAxis == null)
        {
            return null;
        }

        Axis existingAxis = this.findCompanionAxisFor(primaryAxis);

        if (existingAxis != null)
        {
            return existingAxis;
        }

        Axis axis = primaryAxis.cloneAxis();
        axis.setPrimaryAxis(primaryAxis);
        axis.setIsCompanionAxis(true);

        AutomaticAxisRequest request = new AutomaticAxisRequest();
        request.setPrirmaryAxis(primaryAxis);
        request.setAxis(axis);
        request.setPurpose(AutomaticAxisPurpose.COMPANION_AXIS);
        request.setIsOppositeAxis(true);
        request.setIsSyncronizedAxis(true);
        this.addAxisWithRequest(request);
        return axis;
    }

    public void addAxisWithRequest(AutomaticAxisRequest axisRequest)
    {
        this._automaticAxes.add(axisRequest);
    }

    /**
     * Calls cloneAxisProperty on the primary for each registered companion whose primary has the
     * same unique ID; primaryAxis must be non-null whenever a request has a primary, since its ID
     * is read.
     */
    public void updateCompanionAxisProperty(Axis primaryAxis, String propertyName)
    {
        for (int i = this._automaticAxes.getCount() - 1; i >= 0; i--)
        {
            if (this._automaticAxes.inner[i].getPrirmaryAxis() != null && StringHelper.areEqual(this._automaticAxes.inner[i].getPrirmaryAxis().getUniqueID(), primaryAxis.getUniqueID()))
            {
                primaryAxis.cloneAxisProperty(this._automaticAxes.inner[i].getAxis(), propertyName);
            }
        }
    }

    /**
     * Scans from the end, so with several matching requests the most recently added one wins;
     * primaryAxis must be non-null whenever any request has a primary.
     */
    public Axis findCompanionAxisFor(Axis primaryAxis)
    {
        for (int i = this._automaticAxes.getCount() - 1; i >= 0; i--)
        {
            if (this._automaticAxes.inner[i].getPrirmaryAxis() != null && StringHelper.areEqual(this._automaticAxes.inner[i].getPrirmaryAxis().getUniqueID(), primaryAxis.getUniqueID()))
            {
                return this._automaticAxes.inner[i].getAxis();
            }
        }

        return null;
    }

    public boolean hasCompanionAxisFor(Axis primaryAxis)
    {
        return (this.findCompanionAxisFor(primaryAxis) != null);
    }
}
