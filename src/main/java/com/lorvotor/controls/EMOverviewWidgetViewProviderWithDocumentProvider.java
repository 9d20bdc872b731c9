/*
 * Connects an overview widget's visualization to registered linked-document providers: a main
 * provider feeds the primary view, and a second provider feeds the expanded (secondary) view when
 * the visualization item asks for one. ensureProvider and ensureExpandedProvider create the
 * providers lazily and register them globally. After that they are reached only through their
 * keys, and unload unregisters them. Each provider reports schema and group loading through
 * callbacks that move the primary or secondary state between not loaded, ready, no data and error,
 * and the expanded provider is held back until the main one is ready. updateUI pushes the widget's
 * filter and state document into each provider and hands each provider to its view, while the
 * expanded provider's queries are narrowed to the group selected in the primary view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 An overview view provider that sets up a EMLinkedDocumentProvider to provide data
 */
abstract class EMOverviewWidgetViewProviderWithDocumentProvider extends EMOverviewWidgetWithVisualizationViewProvider
{
	public EMOverviewWidgetViewProviderWithDocumentProvider(String contextId, String overviewId, String visType, EMOverviewWidget widget)
	{
		super(contextId, overviewId, visType, widget);
	}

	/**
	 * Registry key of the main provider; null until ensureProvider registers one and again after
	 * unload, which is what makes ensureProvider do its setup only once per registration.
	 */
	String _mainProviderKey;
	/**
	 * Set only by schemasAreLoaded once the main provider reports ready, and cleared again
	 * whenever schemas start loading.
	 */
	boolean _areSchemasReady;

	// secondary provider used for the expanded state
	String _expandedProviderKey;
	/**
	 * Set only by expandedProviderCanLoad, which needs both providers ready; the settings syncs
	 * between primary and secondary specs check it before running.
	 */
	boolean _areExpandedProviderSchemasReady;
	/**
	 * Set when the expanded provider became ready before the main one, so schemasAreLoaded can
	 * finish the expanded setup later.
	 */
	boolean _expandedProviderIsWaitingOnPrimaryProvider;

	/**
	 * One-shot timer that reports schemas as loaded for providers with nothing to wait for;
	 * cleanupLocalSchemaTimer stops it and drops it before a new one is made.
	 */
	CPTimer _localSchemaTimer;
	/**
	 * Single callback run when schemasAreLoaded sees the main provider turn ready; a later
	 * registration replaces the earlier one.
	 */
	ExecutionBlock _schemasReadyBlock;

	public EMOverviewVisualizationDocumentProviderItem getProviderVisItem()
	{
		// Unchecked cast, so the visualization item must be a document-provider item or a
		// ClassCastException is thrown; a null item comes back as null.
		return (EMOverviewVisualizationDocumentProviderItem)getVisItem();
	}

	protected boolean getSupportsPrimaryAndSecondaryViewInExpandedState()
	{
		EMOverviewVisualizationDocumentProviderItem providerVisItem = getProviderVisItem();
		if (providerVisItem != null)
		{
			// Side-by-side expanded display needs both a secondary provider for the expanded state
			// and the item's side-by-side flag; without an item the base class decides.
			return providerVisItem.getUsesSecondaryDocumentProviderForExpandedState() && providerVisItem.getDisplaysSideBySideDocumentProvidersWhileExpanded();
		}
		return super.getSupportsPrimaryAndSecondaryViewInExpandedState();
	}

	/**
	 * Document made by cloneObject on the widget when the expanded provider is created;
	 * updateProvider gives it to the expanded provider as its state document in place of the
	 * widget.
	 */
	LinkedDocument _clonedObjectForExpandedState;

	protected void buildNavBarItems(ArrayList items, EMOverviewWidget widget, boolean isExpanded)
	{
		super.buildNavBarItems(items, widget, isExpanded);

		EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();

		EMOverviewWidgetWithVisualization widgetWithVis = (EMOverviewWidgetWithVisualization)widget;
		if (widgetWithVis.getSupportsFilter())
		{
			// The filter button works on the expanded provider, so it appears only after
			// ensureExpandedProvider has registered one.
			EMLinkedDocumentProvider provider = getExpandedProvider();
			if (provider != null)
			{
				EMFilter filter = provider.getFilter();
				PathIcon img = EMIcons.icons().getFilterOutlineIcon();
				// The outline icon stands for no active filter; a filter holding at least one
				// item, say two, switches to the filled icon.
				if (filter != null && filter.getItems().size() != 0)
				{
					img = EMIcons.icons().getFilterIcon();
				}
				// The tap passes the tapped view in as obj, and toggleFilterSideBar uses it to
				// anchor the side bar popup.
				EMPrimaryNavigationViewNavBarItem filterItem = new EMPrimaryNavigationViewNavBarItem(getContextId(), img, null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter), null, new ObjectBlock()
				{
					public void invoke(Object obj)
					{
						CPViewBase sourceView = (CPViewBase)obj;
						toggleFilterSideBar(sourceView);
					}
				});
				filterItem.setIsHighPriorityItem(true);
				items.add(filterItem);
			}
		}
	}

	protected ArrayList resolveGroupByOptions()
	{
		// When a primary view exists, its group-by ids replace the base class options; it must be
		// a document-provider view type for the cast.
		EMLinkedDocumentProviderViewTypeBase primaryView = (EMLinkedDocumentProviderViewTypeBase)getPrimaryView();
		if (primaryView != null)
		{
			return primaryView.getAvailableGroupByIds();
		}

		return super.resolveGroupByOptions();
	}

	protected EMDocumentField resolveGroupByField()
	{
		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null)
		{
			// Group-by field resolution is delegated to the main provider, not the expanded one.
			return provider.resolveGroupByField();
		}

		return super.resolveGroupByField();
	}

	protected void selectedSliceChanged()
	{
		super.selectedSliceChanged();

		// reapply the selected slice to the expanded view
		EMLinkedDocumentProviderViewTypeBase secondaryView = (EMLinkedDocumentProviderViewTypeBase)getSecondaryView();
		if (secondaryView != null)
		{
			// Slice changes alter the group that appendToExpandedProvidersFilter ANDs into the
			// expanded provider's queries, so only the secondary view needs rebuilding here.
			EMLinkedDocumentProvider expandedProvider = getExpandedProvider();
			if (expandedProvider != null)
			{
				// The grouping request in flight is cancelled and the aggregates cleared before
				// the view reapplies them, so the rebuild starts from queries narrowed to the
				// newly selected slice.
				expandedProvider.getGroupingInfo().cancelCurrentRequest();
				expandedProvider.clearAggregates(false);
				secondaryView.applyAggregates(expandedProvider);
				secondaryView.updateUI();
				secondaryView.refresh(true);
			}
		}
	}

	public boolean getSupportsFilterByGroupByValue()
	{
		CPViewBase view = getPrimaryView();
		if (view != null)
		{
			// The primary view decides whether group-by values can be used as filters; the base
			// class answers only when no view exists.
			return ((EMLinkedDocumentProviderViewTypeBase)view).getSupportsFilterByGroupByVal();
		}
		return super.getSupportsFilterByGroupByValue();
	}

	protected EMLinkedDocumentProvider resolveProviderForGroupByHandling()
	{
		// Group-by popups act on the main provider, never on the expanded one.
		return this.getProvider();
	}

	protected void handleGroupByPopupItemSelectedFromSelector(String groupById)
	{
		// The base class handles the selection first, then the primary view is told so it can
		// regroup its data.
		super.handleGroupByPopupItemSelectedFromSelector(groupById);
		EMLinkedDocumentProviderViewTypeBase view = (EMLinkedDocumentProviderViewTypeBase)getPrimaryView();
		if (view != null)
		{
			view.groupByOptionSelected(groupById);
		}
	}

	protected String resolveNameForGroupBy(String grpById)
	{
		EMLinkedDocumentProviderViewTypeBase view = (EMLinkedDocumentProviderViewTypeBase)getPrimaryView();
		if (view != null)
		{
			// Group names come from the primary view when there is one, else from the base class.
			return view.resolveNameForGroupById(grpById);
		}
		return super.resolveNameForGroupBy(grpById);
	}

	public CPViewBase createPrimaryView()
	{
		// The view type comes from the provider's view type specs and child doc type, so before
		// ensureProvider has registered a provider there is no primary view and null is returned.
		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null)
		{
			EMLinkedDocumentProviderViewTypeBase view = provider.getViewTypeSpecs().createView(provider.getChildDocType());
			// The new view starts in the provider's current expanded mode; createSecondaryView
			// does not set this.
			view.setIsExpanded(this.getIsExpanded());
			return view;
		}
		return null;
	}

	/**
	 * Routes a state to the primary slot when isTopItem is true and to the secondary slot
	 * otherwise; every provider and view callback in this class reports through it.
	 */
	private void setState(int state, boolean isTopItem)
	{
		if (isTopItem)
		{
			this.setPrimaryState(state);
		}
		else
		{
			this.setSecondaryState(state);
		}
	}

	public CPViewBase createSecondaryView()
	{
		// The secondary view is built from the expanded provider, so it exists only once
		// ensureExpandedProvider has created one.
		EMLinkedDocumentProvider provider = getExpandedProvider();
		if (provider != null)
		{
			return provider.getViewTypeSpecs().createView(provider.getChildDocType());
		}
		return null;
	}

	protected void setupPrimaryUI(CPViewBase view)
	{
		super.setupPrimaryUI(view);

		EMLinkedDocumentProviderViewTypeBase docView = (EMLinkedDocumentProviderViewTypeBase)view;
		// view must be non-null here, since setupProviderView calls into it directly.
		setupProviderView(docView, true);

		if (docView != null)
		{
			// Lets the view act as this provider's primary view; disconnectPrimaryView undoes it.
			docView.connectForUseAsPrimaryViewInOverviewWidgetViewProvider(this);
		}
	}

	protected void setupSecondaryUI(CPViewBase view)
	{
		super.setupSecondaryUI(view);

		EMLinkedDocumentProviderViewTypeBase docView = (EMLinkedDocumentProviderViewTypeBase)view;
		setupProviderView(docView, false);
	}

	/**
	 * Installs three callbacks that turn view events into states for the slot chosen by the
	 * captured isTopItem: groups found gives ready, none gives no data, a reload gives not loaded
	 * and a group error gives error.
	 */
	private void setupProviderView(EMLinkedDocumentProviderViewTypeBase docView, final boolean isTopItem)
	{
		docView.setNotifyHasGroupsBlock(new ExecutionBoolBlock()
		{
			public void invoke(boolean hasGroups)
			{
				EMOverviewWidgetViewProviderWithDocumentProvider.this.displayViewHasGroups(hasGroups, isTopItem);
			}
		});
		docView.setNotifyReloading(new ExecutionBlock()
		{
			public void invoke()
			{
				EMOverviewWidgetViewProviderWithDocumentProvider.this.setState(EMOverviewWidgetViewProvider.stateNotLoaded, isTopItem);
			}
		});
		docView.setNotifyErrorGettingGroupsBlock(new CloudErrorBlock()
		{
			public void invoke(CloudError error)
			{
				EMOverviewWidgetViewProviderWithDocumentProvider.this.errorGettingGroups(error, isTopItem);
			}
		});
	}

	protected void disconnectPrimaryView(CPViewBase view)
	{
		super.disconnectPrimaryView(view);

		EMLinkedDocumentProviderViewTypeBase docView = (EMLinkedDocumentProviderViewTypeBase)view;
		// Clearing the callbacks stops the detached view from changing this provider's states; it
		// mirrors setupPrimaryUI.
		cleanupProviderView(docView);

		if (docView != null)
		{
			docView.disconnectFromUseAsPrimaryViewInOverviewWidgetViewProvider(this);
		}
	}

	protected void disconnectSecondaryView(CPViewBase view)
	{
		super.disconnectSecondaryView(view);

		EMLinkedDocumentProviderViewTypeBase docView = (EMLinkedDocumentProviderViewTypeBase)view;
		// The secondary view gets only the callback cleanup, as setupSecondaryUI installed only
		// the callbacks.
		cleanupProviderView(docView);
	}

	private void cleanupProviderView(EMLinkedDocumentProviderViewTypeBase docView)
	{
		// Nulls all three blocks set in setupProviderView; docView must be non-null.
		docView.setNotifyHasGroupsBlock(null);
		docView.setNotifyReloading(null);
		docView.setNotifyErrorGettingGroupsBlock(null);
	}

	private void displayViewHasGroups(boolean hasGroups, boolean isTopItem)
	{
		// A view with groups is ready; an empty one shows the no-data state rather than an error.
		if (hasGroups == true)
		{
			setState(EMOverviewWidgetViewProvider.stateReady, isTopItem);
		}
		else
		{
			setState(EMOverviewWidgetViewProvider.stateNoData, isTopItem);
		}
	}

	private void errorGettingGroups(CloudError error, boolean isTopItem)
	{
		// The error object is not stored; only the state of the matching slot changes.
		setState(EMOverviewWidgetViewProvider.stateError, isTopItem);
	}

	protected void updateUI(CPViewBase primaryRtn, CPViewBase secondaryRtn, EMOverviewWidget widget, boolean shouldRefreshIfNeeded)
	{
		// ensureProvider runs first so the main provider exists on the first pass and does nothing
		// on later passes.
		ensureProvider(widget);

		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null)
		{
			updateProvider(provider, false, widget, shouldRefreshIfNeeded);
			if (primaryRtn != null)
			{
				updateProviderView((EMLinkedDocumentProviderViewTypeBase)primaryRtn, provider, widget, shouldRefreshIfNeeded);
			}
		}

		// The expanded provider is updated only while expanded, and only if ensureExpandedProvider
		// has created it; each view is given its own provider.
		if (this.getIsExpanded() == true)
		{
			EMLinkedDocumentProvider secondaryProvider = getExpandedProvider();
			if (secondaryProvider != null)
			{
				updateProvider(secondaryProvider, true, widget, shouldRefreshIfNeeded);
				if (secondaryRtn != null)
				{
					updateProviderView((EMLinkedDocumentProviderViewTypeBase)secondaryRtn, secondaryProvider, widget, shouldRefreshIfNeeded);
				}
			}
		}
	}

	public void connectToPrimaryView(CPViewBase view)
	{
		// The base connection runs first; then the view's has-rendered flag is copied from this
		// provider's, so a view added late starts in the same rendered state.
		super.connectToPrimaryView(view);

		// ensure we sync up has rendered as we add this view
		((EMLinkedDocumentProviderViewTypeBase)view).setHasRenderedInitialData(this.getHasRenderedDataYet());
	}

	protected void updateProvider(EMLinkedDocumentProvider provider, boolean isSecondary, EMOverviewWidget widget, boolean shouldRefreshIfNeeded)
	{
		// update the filter we will use for loading schemas
		provider.setOverrideSchemasFilter(createFilterForLoadingSchemas(widget, isSecondary));

		// The expanded provider keeps the cloned document as its state, while the main provider
		// uses the widget itself.
		if (isSecondary)
		{
			provider.setDocumentToUseForState(_clonedObjectForExpandedState);
		}
		else
		{
			provider.setDocumentToUseForState(widget);
		}

		// When the widget supports filtering, the provider caches a cloneObject result of the
		// resolved filter, or of a new one when the widget has none, and appendToFilter works on
		// that result rather than on the filter the widget holds.
		if (widget.getSupportsFilter())
		{
			// take the widget's filter, or a new one, and cache a copy of it on the provider
			EMFilter filter = resolveFilterForProvider(widget, isSecondary);
			if (filter == null)
			{
				filter = createFilter(widget, isSecondary);
			}
			filter = (EMFilter)filter.cloneObject(false);
			appendToFilter(filter, isSecondary);
			provider.cacheFilter(filter);
		}
	}

	protected EMFilter resolveFilterForProvider(EMOverviewWidget widget, boolean forExpandedControllerState)
	{
		// Hook for subclasses; by default both providers start from the widget's own filter.
		return widget.getFilter();
	}

	protected void updateProviderView(EMLinkedDocumentProviderViewTypeBase view, EMLinkedDocumentProvider provider, EMOverviewWidget widget, boolean shouldRefreshIfNeeded)
	{
		// Same key means the view already shows this provider and only needs a redraw and reload;
		// otherwise the key is switched and the aggregates applied.
		EMLinkedDocumentProvider viewsProvider = view.getProvider();
		if (viewsProvider != null && CPStringUtility.areStringsEqual(viewsProvider.getKey(), provider.getKey()))
		{
			// already set up but we need to inform it
			view.updateUI();
			view.refresh(true);
		}
		else
		{
			view.setProviderKey(provider.getKey());

			/// update the view to take the aggregate
			view.applyAggregates(provider);

			// A view that had no provider before, as on first setup, gets the key and aggregates
			// but no updateUI or refresh here.
			if (viewsProvider != null)
			{
				view.updateUI();
				view.refresh(true);
			}
		}
	}

	public String getProviderKey()
	{
		// The raw key; the provider itself is never stored, only resolved through the registry.
		return _mainProviderKey;
	}

	public EMLinkedDocumentProvider getProvider()
	{
		// Looks the provider up by key on every call, so registration and unload are reflected at
		// once.
		return EMLinkedDocumentProvider.resolveProvider(_mainProviderKey);
	}

	public EMLinkedDocumentProvider getExpandedProvider()
	{
		return EMLinkedDocumentProvider.resolveProvider(_expandedProviderKey);
	}

	//region filtering through overview widget
	private void toggleFilterSideBar(CPViewBase sourceView)
	{
		// getExpandedProvider must be non-null here, which buildNavBarItems checks before adding
		// the filter button.
		EMFilter filter = getExpandedProvider().getFilter();
		// Shows the advanced filter side bar below the tapped view, bound to the expanded provider
		// by key; when it reports a change, filterUpdated copies the filter back.
		EMAdvancedFilterSideBarView.show(sourceView, getExpandedProvider().getKey(), false, CPPopupPosition.BELOW, new ObjectBlock()
		{
			public void invoke(Object obj)
			{
				filterUpdated();
			}
		});
	}

	private void filterUpdated()
	{
		// The expanded provider's filter becomes the widget's filter; the widget is notified even
		// when there is none.
		EMOverviewWidgetWithVisualization widget = (EMOverviewWidgetWithVisualization)getWidget();
		if (widget != null)
		{
			applyExpandedFilterToWidget(widget, getExpandedProvider().getFilter());
		}
		notifyWidgetUpdated(true, false);
	}

	protected void applyExpandedFilterToWidget(EMOverviewWidget widget, EMFilter filter)
	{
		// Hook for subclasses that store the filter differently on the widget.
		widget.setFilter(filter);
	}
	//endregion

	//region providers
	//region top provider, the 'main database' for the view
	private void autoRefreshRequestedForPrimaryView()
	{
		// Auto-refresh requests from the main provider's aggregates are acted on only while
		// expanded; a collapsed widget ignores them.
		if (getIsExpanded())
		{
			refreshIfNeeded();
		}
	}

	public void registerProviderSchemasAreaReady(ExecutionBlock callback)
	{
		// Only one callback is kept; schemasAreLoaded runs it.
		_schemasReadyBlock = callback;
	}

	public void ensureProvider(final EMOverviewWidget widget)
	{
		// Runs its setup only when no main provider is registered and a group id exists, so it is
		// harmless to call from every updateUI.
		if (_mainProviderKey == null)
		{
			final String groupBy = getGroupId();
			if (groupBy != null)
			{
				// The primary state goes to not loaded and the ready flag is cleared before any
				// schema callback is registered.
				setState(EMOverviewWidgetViewProvider.stateNotLoaded, true);
				_areSchemasReady = false;

				EMLinkedDocumentProviderViewInfo viewInfo = createViewInfo(widget, groupBy, false);
				EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
				if (visItem != null)
				{
					visItem.updateViewInfo(viewInfo, false);
				}
				// Set after the vis item has adjusted the view info, so the item cannot turn it
				// back on.
				viewInfo.supportsShowingNotSupported = false;
				EMLinkedDocumentProvider provider = createProvider(groupBy, viewInfo, false);
				if (provider != null)
				{
					if (visItem != null)
					{
						provider.setShouldDisableAutoRefreshOfAggregates(visItem.getShouldDisableAutoRefreshOfAggregates());
					}
					provider.registerToBeNotifiedWhenRefreshIsAutoRequestedForAggregate(new ExecutionBlock()
					{
						public void invoke()
						{
							EMOverviewWidgetViewProviderWithDocumentProvider.this.autoRefreshRequestedForPrimaryView();
						}
					});
					provider.setDocumentToUseForState(widget);
					// The returned key is what all later lookups use; the provider object is not
					// kept.
					_mainProviderKey = EMLinkedDocumentProvider.registerProvider(provider);
					// Both the UI and the data callback of the main provider just trigger an
					// update.
					provider.registerCallbacks(new ExecutionBlock()
					{
						public void invoke()
						{
							EMOverviewWidgetViewProviderWithDocumentProvider.this.triggerUpdate();
						}
					},
							new ExecutionBlock()
							{
								public void invoke()
								{
									EMOverviewWidgetViewProviderWithDocumentProvider.this.triggerUpdate();
								}
							});

					// The schema filter is set once here and then again on each updateProvider
					// call.
					provider.setOverrideSchemasFilter(this.createFilterForLoadingSchemas((EMOverviewWidgetWithVisualization)widget, false));

					// The provider asks for its user state through this block, which builds a new
					// state from the widget on each call.
					provider.setCustomUserStateBlock(new ObjectExecutionBlock()
					{
						public Object invoke()
						{
							return EMOverviewWidgetViewProviderWithDocumentProvider.this.createCustomProviderState((EMOverviewWidgetWithVisualization)widget);
						}
					});

					if (!provider.getSupportsSchemas() || provider.getIsReady() == true)
					{
						// no schemas to wait for, so report them as loaded after a half second delay
						this.cleanupLocalSchemaTimer();
						// Any earlier timer is stopped first, so at most one pending report
						// exists.
						_localSchemaTimer = new CPTimer(getContextId());
						_localSchemaTimer.startAndFireOnce(0.5, new ExecutionBlock()
						{
							public void invoke()
							{
								EMOverviewWidgetViewProviderWithDocumentProvider.this.schemasAreLoaded();
							}
						});
					}
					else
					{
						// it supports schemas and they have not been loaded wait for the schemas to be loaded
						// and at that point update our state.
						provider.registerSchemasRequesting(new ExecutionBlock()
						{
							public void invoke()
							{
								EMOverviewWidgetViewProviderWithDocumentProvider.this.loadingSchemas();
							}
						},
								new ExecutionBoolBlock()
								{
									public void invoke(boolean success)
									{
										// success is ignored: schemasAreLoaded checks getIsReady
										// itself, so a failed load leaves the ready flag false.
										EMOverviewWidgetViewProviderWithDocumentProvider.this.schemasAreLoaded();
									}
								},
								new CloudErrorBlock()
								{
									public void invoke(CloudError error)
									{
										// A schema request error puts the primary slot into the
										// error state.
										EMOverviewWidgetViewProviderWithDocumentProvider.this.setState(EMOverviewWidgetViewProvider.stateError, true);
									}
								});
					}
				}
			}
		}
	}

	public void refreshIfNeeded()
	{
		// After the base refresh only the main provider is asked to update its aggregates; the
		// expanded provider is not refreshed here.
		super.refreshIfNeeded();
		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null)
		{
			provider.updateAgggregateIfNeeded();
		}
	}

	private void cleanupLocalSchemaTimer()
	{
		// Stops the pending timer so an old half-second report cannot fire after a new one is set
		// up.
		if (_localSchemaTimer != null)
		{
			_localSchemaTimer.stop();
			_localSchemaTimer = null;
		}
	}

	private void loadingSchemas()
	{
		// Readiness is cleared and the widget notified before the primary state changes, so
		// listeners see schemas as not ready.
		_areSchemasReady = false;
		notifyWidgetUpdated(true, false);

		setState(EMOverviewWidgetViewProvider.stateNotLoaded, true);
	}

	private void schemasAreLoaded()
	{
		// Guarded by the ready flag, so both the timer and the provider can call it and only the
		// first call after readiness does any work.
		if (_areSchemasReady == false)
		{
			EMLinkedDocumentProvider provider = getProvider();
			// If the provider is not ready yet, nothing changes and a later call must finish the
			// work.
			if (provider != null && provider.getIsReady())
			{
				_areSchemasReady = true;
				notifyWidgetUpdated(true, false);

				// An expanded provider that became ready first is released now that the main one
				// is ready.
				if (_expandedProviderIsWaitingOnPrimaryProvider == true)
				{
					expandedProviderCanLoad();
				}

				if (_schemasReadyBlock != null)
				{
					_schemasReadyBlock.invoke();
				}
			}
		}
	}
	//endregion

	//region expanded provider if needed we have one
	protected void ensureExpandedProvider(final EMOverviewWidget widget)
	{
		// Casts the widget up front so the blocks below can build the schema filter for a widget
		// with a visualization.
		final EMOverviewWidgetWithVisualization widgetWithVisual = (EMOverviewWidgetWithVisualization)widget;

		EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
		// Creates the expanded provider once, and only when the vis item asks for a secondary
		// provider; unlike ensureProvider it uses a cloned state document and narrows its queries.
		if (_expandedProviderKey == null && visItem != null && visItem.getUsesSecondaryDocumentProviderForExpandedState())
		{
			final String groupBy = getGroupId();
			if (groupBy != null)
			{
				_areExpandedProviderSchemasReady = false;

				EMLinkedDocumentProviderViewInfo viewInfo = createViewInfo(widget, groupBy, true);
				visItem.updateViewInfo(viewInfo, true);
				viewInfo.supportsShowingNotSupported = false;
				EMLinkedDocumentProvider provider = createProvider(groupBy, viewInfo, true);

				// Every query the expanded provider builds passes through
				// requestBuilderForExpandedProvider, which narrows it to the group selected in the
				// primary view.
				provider.resolveBuilderDecoratorBlock = new ObjectForObjectBlock()
				{
					public Object invoke(Object object)
					{
						return EMOverviewWidgetViewProviderWithDocumentProvider.this.requestBuilderForExpandedProvider((LinkedDocumentFilterQueryBuilder)object);
					}
				};

				_clonedObjectForExpandedState = (LinkedDocument)widget.cloneObject(false);
				provider.setDocumentToUseForState(_clonedObjectForExpandedState);
				_expandedProviderKey = EMLinkedDocumentProvider.registerProvider(provider);

				provider.setOverrideSchemasFilter(this.createFilterForLoadingSchemas(widgetWithVisual, true));

				provider.setCustomUserStateBlock(new ObjectExecutionBlock()
				{
					public Object invoke()
					{
						return EMOverviewWidgetViewProviderWithDocumentProvider.this.createExpandedCustomProviderState((EMOverviewWidgetWithVisualization)widget);
					}
				});

				// UI changes copy settings from the expanded view's specs back toward the primary
				// ones; data changes reload the secondary view.
				provider.registerCallbacks(new ExecutionBlock()
				{
							   public void invoke()
							   {
								   EMOverviewWidgetViewProviderWithDocumentProvider.this.expandedProviderUINeedsUpdate();
							   }
						   },
						new ExecutionBlock()
						{
							public void invoke()
							{
								EMOverviewWidgetViewProviderWithDocumentProvider.this.expandedViewNeedsDataUpdate();
							}
						});

				// Of the three aggregate notifications only the second has a body, which forwards
				// to the secondary view.
				provider.registerForAggregateUpdates(
						new ExecutionBlock()
						{
							public void invoke()
							{
							}
						},
						new ExecutionBlock()
						{
							public void invoke()
							{
								EMOverviewWidgetViewProviderWithDocumentProvider.this.aggregatesUpdatedOnExpandedProvider();
							}
						},
						new ExecutionBlock()
						{
							public void invoke()
							{
						}
					}
				);
				// The secondary slot stays not loaded until the expanded view reports groups.
				setState(EMOverviewWidgetViewProvider.stateNotLoaded, false);

				// Readiness is checked at once with no timer; expandedSchemasAreLoaded still
				// defers when the main provider is not ready.
				if (provider.getSupportsSchemas() == false || provider.getIsReady() == true) {
					this.expandedSchemasAreLoaded();
				}
				else
				{
					provider.registerSchemasRequesting(new ExecutionBlock()
					{
						public void invoke()
						{
							EMOverviewWidgetViewProviderWithDocumentProvider.this.loadingExpandedSchemas();
						}
					}, new ExecutionBoolBlock()
					{
						public void invoke(boolean success)
						{
							EMOverviewWidgetViewProviderWithDocumentProvider.this.expandedSchemasAreLoaded();
						}
					}, new CloudErrorBlock()
					{
						public void invoke(CloudError error)
						{
							EMOverviewWidgetViewProviderWithDocumentProvider.this.setState(EMOverviewWidgetViewProvider.stateError, false);
						}
					});
				}
		   }
		}
	}

	private void expandedViewNeedsDataUpdate()
	{
		// Reloads the secondary view only if one exists; the expanded provider may exist before
		// its view.
		if (this.getSecondaryView() != null)
		{
			((EMLinkedDocumentProviderViewTypeBase)this.getSecondaryView()).refresh(true);
		}
	}

	private void aggregatesUpdatedOnExpandedProvider()
	{
		// Forwards aggregate updates to the secondary view when it exists.
		if (this.getSecondaryView() != null)
		{
			((EMLinkedDocumentProviderViewTypeBase)this.getSecondaryView()).aggregateUpdated();
		}
	}

	private void loadingExpandedSchemas()
	{
		// Clearing the flag also stops the settings syncs until both providers are ready again.
		_areExpandedProviderSchemasReady = false;
		// use this moment to allow the UI to be set to a loading state for the one displayed with the provider
		this.setState(EMOverviewWidgetViewProvider.stateNotLoaded, false);
	}

	/// This block is assigned to the expanded view builder and facilitates adding additional filters to the
	// builder outside of the regular filter construction.
	protected LinkedDocumentFilterQueryBuilder requestBuilderForExpandedProvider(LinkedDocumentFilterQueryBuilder suggestedBuilder)
	{
		// Only a ready expanded provider gets the extra terms; before that the suggested builder
		// passes through unchanged.
		EMLinkedDocumentProvider expandedProvider = getExpandedProvider();
		if (expandedProvider != null && expandedProvider.getIsReady())
		{
			return appendToExpandedProvidersFilter(suggestedBuilder);
		}
		return suggestedBuilder;
	}

	/**
	 * ANDs the incoming query with a filter item that matches the group selected in the primary
	 * view, then lets the vis item append more terms; with no selected group, main provider or
	 * group-by field only the vis item step runs.
	 */
	protected LinkedDocumentFilterQueryBuilder appendToExpandedProvidersFilter(LinkedDocumentFilterQueryBuilder builder)
	{
		String currGroup = getSelectedGroupId();
		if (currGroup != null)
		{
			EMLinkedDocumentProvider provider = getProvider();
			if (provider != null)
			{
				EMDocumentField groupByField = resolveGroupByField();
				if (groupByField != null)
				{
					EMFilterItemBase appendItem = null;
					String groupBy = provider.getGroupBy();

					// For date fields the selected group id is read as a start time in seconds; a
					// non-numeric or zero id gives 0 and no date item is made.
					if (provider.isGroupByFieldADateField())
					{
						EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)provider.getViewTypeSpecs();
						String dateGrouping = specs.getDateGrouping();
						long datetime = NativeStringUtility.convertToInt(currGroup, 0);
						if (datetime > 0)
						{
							EMDocumentDateFieldBase dateField = (EMDocumentDateFieldBase)groupByField;
							EMFilterDateRangeItem dateItem = new EMFilterDateRangeItem(getContextId(), provider.getChildDocType(), dateField.resolveActualFieldIdForAlternate(groupBy), dateField.resolveAltFieldIdForField(groupBy));

							dateItem.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
							dateItem.setFrom(datetime);

							// The end is derived from the start by the date grouping. For Month a
							// start of March 1 goes to April 1, then back one day to March 31 at
							// the same time of day; Quarter is three months less a day, Year one
							// year less a day, Week six days later, and Day adds 23 hours 59
							// minutes, so a midnight start ends at 23:59. Any other grouping
							// leaves the end equal to the start.
							CPDateTime toDate = CPDateTime.createFromUTCSeconds(datetime);
							if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Day))
							{
								toDate.add(0, 0, 0, 23, 59);
							}
							else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Month))
							{
								toDate.add(0, 1, 0, 0, 0);
								toDate.add(0, 0, -1, 0, 0);
							}
							else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Week))
							{
								toDate.add(0, 0, 6, 0, 0);
							}
							else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Quarter))
							{
								toDate.add(0, 3, 0, 0, 0);
								toDate.add(0, 0, -1, 0, 0);
							}
						   else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Year))
						   {
							   toDate.add(1, 0, 0, 0, 0);
							   toDate.add(0, 0, -1, 0, 0);
						   }
							dateItem.setTo(toDate.getTimeInSeconds());

							appendItem = dateItem;
						}
					}
					else
					{
						// Non-date fields let the field itself build an item for the group-by id
						// and selected value.
						appendItem = groupByField.createFilterItem(groupBy, currGroup);
					}

					if (appendItem != null)
					{
						// With no incoming query, an empty filter's query stands in as the left
						// side of the AND.
						if (builder == null)
						{
							builder = provider.createEmptyFilter().buildQuery();
						}

						// and the existing query with the selected group's filter item
						LinkedDocumentFilterQueryBuilder newBuilder = EMManager.managerForDocType(getContextId(), groupByField.getFieldDocType()).createQueryBuilder();
						// The AND list holds the JSON of the incoming query and of the group item
						// built against the main provider's schema ids; the new builder comes from
						// the manager for the field's doc type.
						ArrayList andBuilders = new ArrayList();
						andBuilders.add(builder.getJSONObject());
						andBuilders.add(appendItem.createBuilder(provider.getSchemaIds()).getJSONObject());
						newBuilder.setAnd(andBuilders);
						builder = newBuilder;
					}
				}
			}
		}

		// The vis item gets the last word on the expanded query, given the main provider, whether
		// or not a group term was added.
		EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
		if (visItem != null)
		{
			builder = visItem.appendToExpandedFilter(builder, getProvider());
		}
		return builder;
	}

	private void expandedProviderUINeedsUpdate()
	{
		// go through and sync up the UI identifiers to our view type specs
		EMLinkedDocumentProviderViewTypeBase expandedView = (EMLinkedDocumentProviderViewTypeBase)getSecondaryView();
		// The expanded ready flag implies both providers are ready, so the specs exist for the
		// sync.
		if (expandedView != null && this._areExpandedProviderSchemasReady == true)
		{
			this.syncSettingsFromSecondaryToPrimaryViews(getProvider().getViewTypeSpecs(), getExpandedProvider().getViewTypeSpecs());
			expandedView.updateUI();
		}
	}

	protected void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProviderViewTypeSpecs primarySpecs, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs)
	{
		// Does nothing without a widget; otherwise visItem must be non-null, since it is used
		// without a check.
		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
			EMLinkedDocumentProvider primaryProvider = getProvider();
			if (primaryProvider != null)
			{
				// The main provider's group-by is copied first, so the secondary view groups the
				// same way before the vis item syncs the rest.
				secondarySpecs.setGroupBy(primaryProvider.getGroupBy());
			}
			visItem.syncSettingsFromPrimaryToSecondaryViews(primaryProvider, primarySpecs, getExpandedProvider(), secondarySpecs);

			EMLinkedDocumentProviderViewTypeBase secondaryView = (EMLinkedDocumentProviderViewTypeBase)getSecondaryView();
			if (secondaryView != null)
			{
				secondaryView.updateUI();
			}
		}
	}

	protected void syncSettingsFromSecondaryToPrimaryViews(EMLinkedDocumentProviderViewTypeSpecs primarySpecs, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs)
	{
		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
			// The vis item copies settings back; visItem must be non-null here.
			visItem.syncSettingsFromSecondaryToPrimaryViews(getProvider(), primarySpecs, getExpandedProvider(), secondarySpecs);

			// the synced settings may change the data or aggregates, so update the primary view
			EMLinkedDocumentProviderViewTypeBase primaryView = (EMLinkedDocumentProviderViewTypeBase)getPrimaryView();
			if (primaryView != null)
			{
				primaryView.updateUI();
			}
		}
	}

	private void expandedSchemasAreLoaded()
	{
		// When the expanded provider is ready, it either finishes now if the main provider is also
		// ready, or sets the waiting flag that schemasAreLoaded checks; if not ready, nothing
		// happens until another call.
		if (_areExpandedProviderSchemasReady == false)
		{
			EMLinkedDocumentProvider expandedProvider = getExpandedProvider();
			if (expandedProvider != null && expandedProvider.getIsReady())
			{
				EMLinkedDocumentProvider provider = getProvider();
				if (provider != null && provider.getIsReady())
				{
					expandedProviderCanLoad();
				}
				else
				{
					// wait until the primary provider's schemas are loaded
					_expandedProviderIsWaitingOnPrimaryProvider = true;
				}
			}
		}
	}

	private void expandedProviderCanLoad()
	{
		// Both flags change before the sync, so schemasAreLoaded will not call this again and the
		// other syncs in this class are enabled from here on.
		_expandedProviderIsWaitingOnPrimaryProvider = false;
		_areExpandedProviderSchemasReady = true;
		notifyWidgetUpdated(true, false);

		this.syncSettingsFromPrimaryToSecondaryViews(getProvider().getViewTypeSpecs(), getExpandedProvider().getViewTypeSpecs());
		// Reported after the sync so the widget can lay out with the expanded view in place.
		triggerSizeChanged();
	}
	//endregion

	//region UI coordinator
	public void ensureExpanded(boolean expanded)
	{
		// true only for the collapsed-to-expanded change, captured before the base call.
		boolean isDifferent = this.getIsExpanded() == false && expanded == true;
		if (getPrimaryView() != null)
		{
			((EMLinkedDocumentProviderViewTypeBase)getPrimaryView()).setIsExpanded(true);
		}

		super.ensureExpanded(expanded);

		if (isDifferent)
		{
			// On that change the main provider's aggregates are refreshed, and primary settings go
			// to the secondary specs if both providers are ready.
			refreshIfNeeded();
			// when we become expanded we also sync the settings to the secondary view
			EMLinkedDocumentProvider provider = getProvider();
			EMLinkedDocumentProvider expandedProvider = getExpandedProvider();
			if (provider != null && expandedProvider != null && this._areExpandedProviderSchemasReady == true)
			{
				syncSettingsFromPrimaryToSecondaryViews(provider.getViewTypeSpecs(), expandedProvider.getViewTypeSpecs());
			}
		}

		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			// Called on every expand with a widget; ensureExpandedProvider does nothing once a
			// provider is registered.
			ensureExpandedProvider(widget);
		}
	}

	public void collapsedChanged()
	{
		// Runs before the base handling, so the primary view leaves expanded mode and settings
		// chosen while expanded are copied back first.
		if (getPrimaryView() != null)
		{
			((EMLinkedDocumentProviderViewTypeBase)getPrimaryView()).setIsExpanded(false);

			if (this.getSupportsRefreshButton())
			{
				// With a refresh button, all view providers for this overview are refreshed, not
				// just this one.
				EMActiveOverviewManager.refreshAllViewProvidersForOverview(getContextId(), getOverviewId());
			}

			EMLinkedDocumentProvider provider = getProvider();
			EMLinkedDocumentProvider expandedProvider = getExpandedProvider();
			if (provider != null && expandedProvider != null && this._areExpandedProviderSchemasReady == true)
			{
				syncSettingsFromSecondaryToPrimaryViews(provider.getViewTypeSpecs(), expandedProvider.getViewTypeSpecs());
			}
		}

		super.collapsedChanged();
	}

	public boolean getDoesWidgetSupportSideBySideUI()
	{
		// true only with a widget, a registered expanded provider and the item's side-by-side
		// flag; ensureExpandedProvider registers one only when a vis item exists, so visItem is
		// non-null here.
		if (getWidget() != null && _expandedProviderKey != null)
		{
			EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
			return visItem.getDisplaysSideBySideDocumentProvidersWhileExpanded();
		}

		return false;
	}

	/**
	 * Creates the user state used by the main document provider.
	 */
	protected EMLinkedDocumentProviderUserState createCustomProviderState(EMOverviewWidgetWithVisualization widget)
	{
		EMOverviewVisualizationDocumentProviderItem visItem = getProviderVisItem();
		// The vis item is passed as both of the last two arguments; the state is rebuilt each time
		// the main provider's user state block runs.
		return new EMOverviewWidgetDocumentProviderState(getContextId(), widget, getIsInEditor(), visItem, visItem);
	}

	/**
	 * Counterpart used by the expanded provider's custom user state block.
	 */
	protected abstract EMLinkedDocumentProviderUserState createExpandedCustomProviderState(EMOverviewWidgetWithVisualization widget);

	public boolean getAreSchemasReady()
	{
		// True once the main provider's schemas are ready; loadingSchemas sets it false again.
		return _areSchemasReady;
	}

	public boolean getAreExpandedSchemasReady()
	{
		// True only after expandedProviderCanLoad, which needs both providers ready.
		return this._areExpandedProviderSchemasReady;
	}

	//endregion

	//region creating providers and providers view infos
	/// Subclasses should override and create the specific provider they want to use for the overview widget,
	/// either the main provider or, when forExpansion is set, the provider for the expanded state.
	protected abstract EMLinkedDocumentProvider createProvider(String groupBy, EMLinkedDocumentProviderViewInfo viewInfo, boolean forExpansion);

	/**
	 * @param overviewWidget - the widget that we are creating the view info for
	 * @param groupBy - the groupby used for the view
	 * @param forExpansion - if the view info is being set up for an expanded view
	 * Overide to create a view info for any provider that is created from this provider view type
	 */
	public abstract EMLinkedDocumentProviderViewInfo createViewInfo(EMOverviewWidget overviewWidget, String groupBy, boolean forExpansion);

	//endregion

	// Gets the empty state icon.
	// if no icon is returned by the base class, the provider's child icon is used instead.
	protected PathIcon getEmptyStateIcon()
	{
		PathIcon rtn = super.getEmptyStateIcon();
		// Falls back to the main provider's child icon only when the base class gives none and a
		// main provider exists.
		if (rtn == null)
		{
			EMLinkedDocumentProvider provider = getProvider();
			if (provider != null)
			{
				return provider.resolveChildIcon();
			}
		}
		return rtn;
	}

	public void unload()
	{
		// Both providers are unregistered after the base unload and their keys cleared, so a later
		// ensureProvider or ensureExpandedProvider builds new ones.
		super.unload();

		if (_mainProviderKey != null)
		{
			EMLinkedDocumentProvider.unregister(_mainProviderKey);
			_mainProviderKey = null;
		}

		if (_expandedProviderKey != null)
		{
			EMLinkedDocumentProvider.unregister(_expandedProviderKey);
			_expandedProviderKey = null;
		}
	}
}
