/*
 * Drives an overview widget that shows task figures per member, either grouped by status or as a
 * date summary, in a compact primary view and an optional expanded list view. A primary provider,
 * created by ensureProvider, loads schemas and aggregates, and _areSchemasReady becomes true only
 * once it reports ready. The expanded provider is built from a clone of the widget only after
 * that, and only when the widget is expanded. Each updateUI pass flattens the widget's members,
 * reuses or creates one data object per member, records which ids each member is filtered by, and
 * then sets the expanded provider to group by member or filter by the selected slice. Callbacks
 * registered on views and providers call back into this object until disconnect or unload clears
 * them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the delegate for the group document in updateUI, so a received group
 * document leads to triggerUpdate.
 */
class SPEvoOverviewMembersWidgetViewProvider extends
		EMOverviewWidgetViewProvider implements
		LinkedDocumentDelegate {
	/**
	 * When true, updateUI adds an overdue date-range item to the expanded view's filter; the nav
	 * bar toggle flips it and the primary view's overdue callback sets it.
	 */
	boolean _overdueSelected;

	/**
	 * Registry key of the primary provider, resolved on each getProvider call; null until
	 * ensureProvider runs and again after unload.
	 */
	String _providerKey;
	/**
	 * Registry key of the expanded provider; stays null until ensureExpandedProvider runs with
	 * schemas ready and a group id present.
	 */
	String _expandedProviderKey;
	/**
	 * Built lazily in createCustomProviderState and then reused, so repeated editor state requests
	 * share one visualization item.
	 */
	SPEvoOverviewChartVisualizationItem _editModeVisItem;

	/**
	 * Copy of the widget used as the expanded provider's state document, so the expanded view's
	 * state is kept apart from the widget the primary provider uses.
	 */
	LinkedDocument _clonedObjectForExpandedState;

	/**
	 * Member id to data object; updateUI copies this map before rebuilding it, so existing data
	 * objects are reused and any left in the copy are unloaded.
	 */
	HashMap _memberDataByMemberId = new HashMap();
	/**
	 * The same data objects in display order; handed to the primary view and walked by
	 * refreshIfNeeded and unload.
	 */
	ArrayList _memberData;
	/**
	 * Member ids in the same order as _memberData; serves as the group-by options and as the
	 * expanded view's predefined group ids.
	 */
	ArrayList _orderedMemberIds;
	/**
	 * For each member id, the ids whose tasks count for it: its own id when listed directly, plus
	 * the id of each listed group that contains it. A member listed directly and inside group G
	 * ends with both its own id and G.
	 */
	HashMap _memberFilterIdsLookupByMemberId;

	/**
	 * Set only by schemasAreLoaded once the primary provider reports ready, and reset by
	 * loadingSchemas; the expanded provider and group-by field wait on it.
	 */
	boolean _areSchemasReady;

	/**
	 * The group id and registration id are set together in updateUI and cleared together in
	 * unregisterGroup; the stored id is used on removal, because the current group id may since
	 * have changed.
	 */
	String _registeredGroupId;
	String _regIdForGroup;

	public SPEvoOverviewMembersWidgetViewProvider(String contextId,
			String overviewId, EMOverviewWidget widget) {
		super(contextId, overviewId, widget);
	}

	/**
	 * Picks the view class from the widget's mode, checking by-status before summary. It returns
	 * null when there is no widget or neither mode is set, and passes the current expanded flag so
	 * the new view starts in the matching layout.
	 */
	@Override
	public CPViewBase createPrimaryView() {
		SPEvoOverviewMembersWidget widget = ((SPEvoOverviewMembersWidget) this
				.getWidget());
		SPEvoOverviewMembersWidgetViewBase returnValue = null;
		if (widget != null) {
			if (widget.getIsByStatus()) {
				returnValue = new SPEvoOverviewMembersWidgetByStatusView(
						this.getContextId());
			} else if (widget.getIsSummary()) {
				returnValue = new SPEvoOverviewMembersWidgetSummaryView(this
						.getContextId());
			}

			if (returnValue != null) {
				returnValue.setIsWidgetExpanded(this.getIsExpanded());
			}
		}
		return returnValue;
	}

	/**
	 * Looks the provider up in the registry by key on each call instead of holding a reference to
	 * it.
	 */
	public EMLinkedDocumentProvider getExpandedProvider() {
		return EMLinkedDocumentProvider.resolveProvider(_expandedProviderKey);
	}

	/**
	 * Builds the secondary view from the expanded provider's view type specs for its child
	 * document type; returns null while no expanded provider is registered.
	 */
	@Override
	public CPViewBase createSecondaryView() {
		EMLinkedDocumentProvider expandedProvider = this
				.getExpandedProvider();
		if (expandedProvider != null) {
			return expandedProvider.getViewTypeSpecs().createView(
					expandedProvider.getChildDocType());
		}
		return null;
	}

	/**
	 * The base expansion runs first, then the expanded provider is built (or schema loading is
	 * started if schemas aren't ready yet), and only then is the primary view told it is expanded.
	 */
	@Override
	public void ensureExpanded(boolean showActivity) {
		super.ensureExpanded(showActivity);

		this.ensureExpandedProvider();

		SPEvoOverviewMembersWidgetViewBase primaryView = (SPEvoOverviewMembersWidgetViewBase) this
				.getPrimaryView();
		if (primaryView != null) {
			primaryView.setIsWidgetExpanded(true);
		}
	}

	/**
	 * Collapsing only resets the view flag; the expanded provider stays registered, so expanding
	 * again reuses it.
	 */
	public void ensureCollapsed() {
		super.ensureCollapsed();

		SPEvoOverviewMembersWidgetViewBase primaryView = (SPEvoOverviewMembersWidgetViewBase) this
				.getPrimaryView();
		if (primaryView != null) {
			primaryView.setIsWidgetExpanded(false);
		}
	}

	public boolean getAreSchemasReady() {
		return _areSchemasReady;
	}
	/**
	 * Runs its body only while no expanded provider key exists. If schemas aren't ready, it only
	 * makes sure the primary provider exists; schemasAreLoaded calls back here when the widget is
	 * expanded. If the group id is null, nothing is registered and a later call tries again.
	 */
	private void ensureExpandedProvider() {
		if (_expandedProviderKey == null) {
			//
			// create our own instance of the provider for the expanded view
			// and set it up as needed.
			//
			if (this.getAreSchemasReady()) {
				SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget) this
						.getWidget();
				String groupId = this.getGroupId();
				if (groupId != null) {
					SPEvoTasksSupportedViewInfo info = new SPEvoTasksSupportedViewInfo();

					SPEvoTasksProvider provider = new SPEvoTasksProvider(this
							.getContextId(), groupId, EMManager
							.docTypeForDocId(this.getContextId(), groupId),
							groupId, info);

					_clonedObjectForExpandedState = (LinkedDocument) widget
							.cloneObject(false);

					provider.setDocumentToUseForState(_clonedObjectForExpandedState);

					_expandedProviderKey = EMLinkedDocumentProvider
							.registerProvider(provider);

					// Reuses the primary provider's schema ids; schemas are only marked ready
					// after schemasAreLoaded resolved that provider.
					provider.setSchemaIds(this.getProvider().getSchemaIds());

					// Stays not-loaded until the secondary view's has-groups or error callback,
					// wired in setupSecondaryUI, reports the real state.
					this.setSecondaryState(EMOverviewWidgetViewProvider.stateNotLoaded);

					// The first callback only redraws the secondary view; the second reloads its
					// data with refresh(true).
					provider.registerCallbacks(new ExecutionBlock() {
						public void invoke() {
							expandedProviderUINeedsUpdate();
						}
					}, new ExecutionBlock() {
						public void invoke() {
							expandedViewNeedsDataUpdate();
						}
					});

					// The expanded layout now has secondary content, so the widget is notified and
					// asked to resize.
					this.notifyWidgetUpdated(true, false);
					this.triggerSizeChanged();
				}
			} else {
				this.ensureProvider();
			}
		}
	}

	/**
	 * Does nothing when no secondary view exists yet; otherwise reloads it through refresh(true).
	 */
	private void expandedViewNeedsDataUpdate() {
		if (this.getSecondaryView() != null) {
			((EMLinkedDocumentProviderViewTypeBase) this.getSecondaryView())
					.refresh(true);
		}
	}

	/**
	 * The last list passed to setVisibleColumns; updateUI compares against it so the view specs
	 * are only rewritten when the list differs.
	 */
	ArrayList _previousListOfVisibleColumns;

	/**
	 * Returns the widget's member fields in reverse order, followed by the group-by field in
	 * by-status mode or the date field in summary mode. Example: member fields [a, b] with
	 * group-by field g give [b, a, g]. Returns an empty list when there is no widget.
	 */
	private ArrayList resolveListOfFieldsThatShouldBeMadeVisible() {
		ArrayList returnValue = new ArrayList();

		SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget) this
				.getWidget();
		if (widget != null) {
			ArrayList listOfMembersFields = widget.getMembersFieldIds();

			// the member fields are added in reverse order.
			for (int i = listOfMembersFields.size() - 1; i >= 0; i--) {
				returnValue.add((String) listOfMembersFields.get(i));
			}

			if (widget.getIsByStatus()) {
				// the 'group by' field needs to be visible too.

				String groupByFieldId = widget.getGroupByFieldId();
				returnValue.add(groupByFieldId);
			} else if (widget.getIsSummary()) {
				// add the task dates field to the list of visible fields
				returnValue.add(widget.getDateFieldId());
			}
		}
		return returnValue;
	}

	@Override
	protected EMLinkedDocumentProvider resolveProviderForGroupByHandling() {
		return this.getProvider();
	}

	@Override
	protected ArrayList resolveGroupByOptions() {
		// Null until an updateUI pass has run with the provider present and schemas ready.
		return _orderedMemberIds;
	}

	@Override
	protected String resolveNameForGroupBy(String groupId) {
		EMMember member = EMMemberManager.getMember(this.getContextId(),
				groupId);
		if (member != null) {
			return member.getShortName();
		}
		return null;
	}

	@Override
	protected EMDocumentField resolveGroupByField() {
		// we return the member field.
		EMDocumentField returnValue = null;

		SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget) this
				.getWidget();
		if ((widget != null) && (this.getAreSchemasReady())) {
			EMLinkedDocumentProvider provider = this.getProvider();
			if (provider != null) {
				// get the name of the field we need to look for
				ArrayList listOfMemberFields = widget
						.resolveValidMemberFieldIds(provider.getSchemaIds());
				if (listOfMemberFields.size() > 0) {
					// only use the first field that we find.
					String fieldKey = (String) listOfMemberFields.get(0);
					returnValue = EMDocumentField.resolveField(this
							.getContextId(), fieldKey, provider.getSchemaIds());
				}
			}
		}
		return returnValue;
	}

	@Override
	protected void setupPrimaryUI(CPViewBase primaryView) {
		super.setupPrimaryUI(primaryView);

		SPEvoOverviewMembersWidgetViewBase spview = (SPEvoOverviewMembersWidgetViewBase) this
				.getPrimaryView();
		if (spview != null) {
			spview.registerSelectionChangeCallback(new StringBlock() {
				public void invoke(String groupId) {
					groupBySliceClicked(groupId, false);
				}
			});
			spview.registerOverdueClickedCallback(new StringBlock() {
				public void invoke(String groupId) {
					overdueClicked(groupId);
				}
			});
		}
	}

	@Override
	protected void buildNavBarItems(ArrayList navBarItems,
			EMOverviewWidget widget, boolean needsUpdate) {
		super.buildNavBarItems(navBarItems, widget, needsUpdate);

		SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget) this
				.getWidget();
		if (membersWidget != null) {
			if (membersWidget.getIsSummary()) {
				if (CPStringUtility.areStringsEqual(membersWidget
						.getDateFieldId(),
						SPEvoTaskStartDueDateField.defaultToKey)) {
					// add an overdue icon that can be clicked.

					PathIcon icon = null;
					if (_overdueSelected) {
						icon = UIPathIcons.icons()
								.getSelectedIcon(this.getContextId());
					} else {
						icon = UIPathIcons.icons()
								.getUnselectedIcon(this.getContextId());
					}
					EMPrimaryNavigationViewNavBarItem item = new EMPrimaryNavigationViewNavBarItem(
							this.getContextId(), icon, NativeEMLocalizeUtil
									.localize(EMLocalizationKeys.overdue),
							new ObjectBlock() {
								public void invoke(Object item) {
									toggleOverdueSelected();
								}
							});
					navBarItems.add(item);
				}
			}
		}
	}

	/**
	 * Flips the overdue flag, then passes the currently selected slice back through
	 * groupBySliceClicked with its flag set to true.
	 */
	private void toggleOverdueSelected() {
		_overdueSelected = !_overdueSelected;

		String groupId = this.getSelectedGroupId();
		this.groupBySliceClicked(groupId, true);
	}

	/**
	 * A repeat overdue click on the already selected slice returns early while overdue is on. Any
	 * other click turns overdue on and selects the clicked slice, so clicking overdue on slice B
	 * while A is selected switches to B with overdue on.
	 */
	private void overdueClicked(String groupId) {
		if (CPStringUtility.areStringsEqual(groupId, this.getSelectedGroupId())) {
			if (_overdueSelected) {
				return;
			}
		}

		_overdueSelected = true;
		this.groupBySliceClicked(groupId, true);
	}

	@Override
	protected void disconnectPrimaryView(CPViewBase primaryView) {
		super.disconnectPrimaryView(primaryView);

		SPEvoOverviewMembersWidgetViewBase spview = (SPEvoOverviewMembersWidgetViewBase) this
				.getPrimaryView();
		if (spview != null) {
			spview.registerSelectionChangeCallback(null);
			spview.registerOverdueClickedCallback(null);
		}
	}

	@Override
	protected void setupSecondaryUI(CPViewBase secondaryView) {
		super.setupSecondaryUI(secondaryView);

		EMLinkedDocumentProviderViewTypeBase svt = (EMLinkedDocumentProviderViewTypeBase) secondaryView;
		svt.setNotifyHasGroupsBlock(new ExecutionBoolBlock() {
			public void invoke(boolean hasGroups) {
				if (hasGroups) {
					setSecondaryState(EMOverviewWidgetViewProvider.stateReady);
				} else {
					setSecondaryState(EMOverviewWidgetViewProvider.stateNoData);
				}
			}
		});
		svt.setNotifyReloading(new ExecutionBlock() {
			public void invoke() {
				setSecondaryState(EMOverviewWidgetViewProvider.stateNotLoaded);
			}
		});
		svt.setNotifyErrorGettingGroupsBlock(new CloudErrorBlock() {
			public void invoke(CloudError error) {
				setSecondaryState(EMOverviewWidgetViewProvider.stateError);
			}
		});
	}

	@Override
	protected void disconnectSecondaryView(CPViewBase secondaryView) {
		super.disconnectSecondaryView(secondaryView);

		EMLinkedDocumentProviderViewTypeBase svt = (EMLinkedDocumentProviderViewTypeBase) secondaryView;
		svt.setNotifyReloading(null);
		svt.setNotifyHasGroupsBlock(null);
		svt.setNotifyErrorGettingGroupsBlock(null);
	}

	@Override
	protected void handleGroupByPopupItemSelectedFromSelector(String itemId) {
		super.handleGroupByPopupItemSelectedFromSelector(itemId);

		SPEvoOverviewMembersWidgetViewBase spview = (SPEvoOverviewMembersWidgetViewBase) this
				.getPrimaryView();
		if (spview != null) {
			spview.groupByItemSelected(itemId);
		}
	}

	@Override
	protected void selectedGroupIdChanged() {
		super.selectedGroupIdChanged();
		this.triggerUpdate();
	}

	/**
	 * Only redraws the secondary view without reloading; it has no effect before a secondary view
	 * exists.
	 */
	private void expandedProviderUINeedsUpdate() {
		EMLinkedDocumentProviderViewTypeBase secondaryView = (EMLinkedDocumentProviderViewTypeBase) this
				.getSecondaryView();

		if (secondaryView != null) {
			secondaryView.updateUI();
		}
	}

	@Override
	protected PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getNonProfitIcon();
	}

	public String getEmptyStateTitle() {
		return NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.membersOverviewEmptyStateTitle);
	}

	/**
	 * Users who can edit and users who can only view get different localized messages.
	 */
	public String getEmptyStateMessage() {
		if (this.getCanEdit()) {
			return NativeEMLocalizeUtil
					.localize(EMLocalizationKeys.membersOverviewEmptyStateMessage);
		} else {
			return NativeEMLocalizeUtil
					.localize(EMLocalizationKeys.membersOverviewEmptyStateMessageView);
		}
	}

	protected PathIcon getSecondaryEmptyStateIcon() {
		return EMIcons.icons().getSmallEmptyNoTasksIcon();
	}

	public String getSecondaryEmptyStateTitle() {
		return NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.membersOverviewSecondaryEmptyStateTitle);
	}

	/**
	 * Puts the task document type name, lowercased, into the localized no-matching-documents text.
	 */
	public String getSecondaryEmptyStateMessage() {
		return CPStringUtility
				.updateStringWithParams(
						NativeEMLocalizeUtil
								.localize(EMLocalizationKeys.noDocsMatchingCriteria),
						EMTaskManager.manager(this.getContextId())
								.resolveDocumentTypeName(null, true)
								.toLowerCase());
	}

	@Override
	public void refreshIfNeeded() {
		super.refreshIfNeeded();

		if (_memberData != null) {
			for (int i = 0; i < _memberData.size(); i++) {
				SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData) _memberData
						.get(i);
				data.refreshIfNeeded();
			}
		}
	}

	/**
	 * Looks up the manager from the stored group id and clears both fields even when no manager is
	 * found, so a later updateUI can register again.
	 */
	private void unregisterGroup() {
		if (_regIdForGroup != null) {
			EMLinkedDocumentManager currentMgr = EMManager
					.managerByDocIdWithSuffix(this.getContextId(),
							_registeredGroupId);
			if (currentMgr != null) {
				currentMgr.unregisterGenericCallback(_regIdForGroup,
						_registeredGroupId);
			}
			_registeredGroupId = null;
			_regIdForGroup = null;
		}
	}

	/**
	 * Any received group document leads to a full update; removals and failed requests are
	 * ignored.
	 */
	public void linkedDocumentReceived(LinkedDocument obj, boolean isExternallyUpdated) {
		this.triggerUpdate();
	}

	public void linkedDocumentRemoved(String docId) {
		// do nothing
	}

	public void linkedDocumentRequestFailed(String docId, CloudError error) {
		// do nothing
	}

	@Override
	protected void updateUI(CPViewBase primaryView, CPViewBase secondaryView,
			EMOverviewWidget widget, boolean triggerUpdateExists) {
		SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget) this
				.getWidget();
		// With no members listed, it listens for changes to the group document, but only for a
		// project or workspace; once members exist, that registration is removed.
		if (membersWidget.getMemberIds().size() == 0) {
			// we don't have any members listed, register for updates of
			// the group itself.
			if (_regIdForGroup == null) {
				String groupId = this.getGroupId();
				if (groupId != null) {
					EMLinkedDocumentManager mgr = EMManager
							.managerByDocIdWithSuffix(this.getContextId(),
									groupId);
					if (mgr != null) {
						if ((DocumentLink.isProject(mgr.getDocumentType()))
								|| (DocumentLink.isWorkspace(mgr
										.getDocumentType()))) {
							// if we get here, then we need to register
							_registeredGroupId = groupId;
							// Keeping the registration id makes later passes skip registration
							// until unregisterGroup clears it.
							_regIdForGroup = mgr.registerGenericCallback(
									groupId, this, false, false);
						}
					}
				}
			}

		} else {
			this.unregisterGroup();
		}

		// Rebuilt from scratch each pass, so filter ids of removed groups don't carry over.
		_memberFilterIdsLookupByMemberId = new HashMap();

		ArrayList validMembers = membersWidget.resolveMembers(this
				.getGroupId());

		// if the member count is 0 and we're not in the editor of the widget,
		// then we just show the empty state.
		if (membersWidget != null) {
			// With no valid members, both views show no data, except in the editor, where the
			// provider is still set up so the widget can be configured.
			if ((validMembers.size() == 0) && (!this.getIsInEditor())) {
				this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
				this
						.setSecondaryState(EMOverviewWidgetViewProvider.stateNoData);
			} else {
				this.ensureProvider();
				EMLinkedDocumentProvider provider = getProvider();
				if ((provider != null) && (this.getAreSchemasReady())) {
					// The primary provider keeps its state on the widget itself, while the
					// expanded provider uses the clone.
					provider.setDocumentToUseForState(widget);

					// we flatten all of the members, including groups, and
					// treat each non-group member as an individual member to
					// layout.
					String groupId = this.getGroupId();
					boolean includeGroups = true;
					boolean onlyIncludeAssignedToMe = false;
					boolean includeIgnored = false;
					ArrayList flattenedMembers = EMMemberManager
							.flattenMembers(validMembers, includeGroups,
									onlyIncludeAssignedToMe, includeIgnored);

					// build the list of member ids and the lookup of the
					// filter ids for each member.
					ArrayList finalListOfMemberIds = new ArrayList();
					for (int i = 0; i < flattenedMembers.size(); i++) {
						EMMember parentMember = (EMMember) flattenedMembers
								.get(i);
						String parentMemberId = parentMember.getIdentifier();

						// A group adds its own id to the filter list of each member inside it, but
						// those members are not added to the display list here. A direct member
						// adds its own id and joins the list. Example: A listed directly and group
						// G holding A and B give A with both its own id and G, B with G alone, and
						// the list [A].
						if (parentMember.getIsGroup()) {
							ArrayList groupMembers = parentMember
									.resolveFlattenedMemberList(false);
							if (groupMembers != null) {
								for (int k = 0; k < groupMembers.size(); k++) {
									EMMember member = (EMMember) groupMembers
											.get(k);
									String memberId = member.getIdentifier();

									// make sure we add this object to the
									// lookup
									// dictionary.
									if (!NativeDictionaryUtility
											.containsKey(
													_memberFilterIdsLookupByMemberId,
													memberId)) {
										_memberFilterIdsLookupByMemberId.put(
												memberId, new ArrayList());
									}
									ArrayList arr = (ArrayList) _memberFilterIdsLookupByMemberId
											.get(memberId);
									arr.add(parentMemberId);
								}
							}

						} else {
							if (!NativeDictionaryUtility.containsKey(
									_memberFilterIdsLookupByMemberId,
									parentMemberId)) {
								_memberFilterIdsLookupByMemberId.put(
										parentMemberId, new ArrayList());
							}
							ArrayList arr = (ArrayList) _memberFilterIdsLookupByMemberId
									.get(parentMemberId);
							arr.add(parentMemberId);
							finalListOfMemberIds.add(parentMemberId);
						}
					}

					// Marked changed when the count differs or any old member is left over.
					// Example: old {A, B} and new [A, C] have equal counts, but B is left over, so
					// the data counts as changed.
					boolean membersChanged = false;
					HashMap oldDataByMemberId = NativeDictionaryUtility
							.copyDictionary(_memberDataByMemberId);

					// if the final list of members don't match what are already
					// set up on the primary view,
					// then we need to mark it as having changed.
					if (oldDataByMemberId.size() != finalListOfMemberIds.size()) {
						membersChanged = true;
					}

					_memberDataByMemberId.clear();
					_memberData = new ArrayList();
					_orderedMemberIds = new ArrayList();

					for (int i = 0; i < finalListOfMemberIds.size(); i++) {
						String memberId = (String) finalListOfMemberIds.get(i);

						// only use members that can still be resolved.
						EMMember member = EMMemberManager.getMember(this
								.getContextId(), memberId);
						// Members that no longer resolve are skipped, though they already counted
						// in the size comparison above.
						if (member != null) {
							SPEvoOverviewMemberWidgetData memberData = null;

							// Reusing the data object keeps its loaded state; removing it from the
							// copy leaves only dropped members in the copy.
							if (NativeDictionaryUtility.containsKey(
									oldDataByMemberId, memberId)) {
								// we have an existing object. we'll just grab
								// the old data and reuse it.
								memberData = (SPEvoOverviewMemberWidgetData) oldDataByMemberId
										.get(memberId);
								NativeDictionaryUtility.removeValue(
										oldDataByMemberId, memberId);
							} else {
								// we don't have this item. we'll need to create
								// a new item
								if (membersWidget.getIsByStatus()) {
									memberData = new SPEvoOverviewMemberWidgetByStatusData(
											this.getContextId(), memberId,
											groupId);
								} else if (membersWidget.getIsSummary()) {
									memberData = new SPEvoOverviewMemberWidgetSummaryData(
											this.getContextId(), memberId,
											groupId);
								}
							}

							ArrayList actualMemberFilters = (ArrayList) _memberFilterIdsLookupByMemberId
									.get(memberId);

							// Every data object, new or reused, is updated with the current
							// schemas and the member's filter ids each pass.
							memberData.updateFromWidget(membersWidget,
									provider.getSchemaIds(),
									actualMemberFilters);

							// A member's slice is selected when its id equals the selected group
							// id.
							memberData
									.setIsSelected(CPStringUtility
											.areStringsEqual(
													memberId,
													this
															.getSelectedGroupId()));

							_memberDataByMemberId.put(memberId, memberData);
							_memberData.add(memberData);

							_orderedMemberIds.add(memberId);
						}
					}

					// unload the data of the members that are no longer
					// listed.
					if (oldDataByMemberId.size() > 0) {
						ArrayList keysToUnload = NativeDictionaryUtility
								.getKeys(oldDataByMemberId);
						for (int i = 0; i < keysToUnload.size(); i++) {
							String key = (String) keysToUnload.get(i);
							SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData) oldDataByMemberId
									.get(key);
							data.unload();
						}

						// since we had to remove at least one object from the
						// list, the data has changed.
						membersChanged = true;
					}

					if (primaryView != null) {
						SPEvoOverviewMembersWidgetViewBase mview = (SPEvoOverviewMembersWidgetViewBase) primaryView;
						mview.setData(membersWidget, _memberData,
								membersChanged);
					}

					// The schema filter is reset and a schema request is ensured on every pass,
					// using the widget's current settings.
					provider.setOverrideSchemasFilter(this
							.createFilterForLoadingSchemas(widget, false));
					provider.ensureSchemasRequested(null, null, null);

					if (_memberData.size() == 0) {
						this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
					} else {
						this.setPrimaryState(EMOverviewWidgetViewProvider.stateReady);
					}
				} else {
					// Without the provider or ready schemas, the primary view waits in the
					// not-loaded state unless there are no members at all; schemasAreLoaded later
					// notifies the widget.
					if (validMembers.size() == 0) {
						this
								.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
					} else {
						this
								.setPrimaryState(EMOverviewWidgetViewProvider.stateNotLoaded);
					}
				}

				EMLinkedDocumentProvider expandedProvider = this
						.getExpandedProvider();
				// The expanded part runs only after ensureExpandedProvider has registered a
				// provider and a secondary view exists.
				if ((expandedProvider != null) && (secondaryView != null)) {
					expandedProvider
							.setDocumentToUseForState(_clonedObjectForExpandedState);

					ArrayList validFieldIds = membersWidget
							.resolveValidMemberFieldIds(expandedProvider
									.getSchemaIds());

					// if our member data is nil or empty OR
					// our valid field ids doesn't have at least a single value
					// in it
					// then we'll just show the no data found message.
					boolean showEmptyState = true;
					// Shows no data when there is no member data or no member field is valid for
					// the expanded provider's schemas.
					if ((_memberDataByMemberId != null)
							&& (_memberDataByMemberId.size() > 0)) {
						if (validFieldIds.size() > 0) {
							// if we get here, then we'll want to update the UI
							showEmptyState = false;
						}
					}

					if (showEmptyState) {
						this.setSecondaryState(EMOverviewWidgetViewProvider.stateNoData);
					} else {
						EMLinkedDocumentProviderViewInfo viewInfo = expandedProvider
								.getViewInfo();
						String sliceId = this.getSelectedGroupId();

						// fetch the fields that we need to show then tell the
						// view specs to store them as visible columns.
						ArrayList listOfVisibleFields = this
								.resolveListOfFieldsThatShouldBeMadeVisible();
						if ((_previousListOfVisibleColumns == null)
								|| (!ArrayUtility.compareListOfStrings(
										listOfVisibleFields,
										_previousListOfVisibleColumns))) {
							// only do this when we need to change the list of
							// visible columns.
							_previousListOfVisibleColumns = listOfVisibleFields;
							expandedProvider.getViewTypeSpecs()
									.setVisibleColumns(listOfVisibleFields);
						}

						ArrayList filterItemIds = new ArrayList();

						// With no slice selected, tasks are grouped by member. Every ordered
						// member id becomes a group, even an empty one, the header comes from the
						// first valid member field, and createBuilderForMember builds each group's
						// query. filterItemIds stays empty here.
						if (CPStringUtility.isNullOrEmpty(sliceId)
								&& (validFieldIds.size() > 0)) {
							// if we don't have a slice selected, we'll setup
							// our provider to group by members.
							viewInfo.predefinedGroupByIds = ArrayUtility
									.copyCPList(_orderedMemberIds);
							viewInfo.shouldShowAllGroupByOptionsEvenIfEmpty = true;
							viewInfo.customGroupBySectionHeaderFieldKey = (String) validFieldIds
									.get(0);
							expandedProvider
									.setCustomGroupBy(EMLinkedDocumentProvider.GROUPBY_CUSTOM_KEY);

							viewInfo.customGroupByCreateQueryBuilderBlock = new TwoObjectsBlock() {
								public Object invoke(Object memberId,
										Object schemaIds) {
									return createBuilderForMember(
											(String) memberId,
											(ArrayList) schemaIds);
								}
							};
						} else {
							// With a slice selected, the member grouping settings are cleared and
							// tasks are grouped by the widget's group-by field in by-status mode
							// or by the status field in summary mode.
							viewInfo.shouldShowAllGroupByOptionsEvenIfEmpty = false;
							viewInfo.predefinedGroupByIds = null;
							viewInfo.customGroupBySectionHeaderFieldKey = null;
							viewInfo.customGroupByCreateQueryBuilderBlock = null;

							// we have a slice selected. we'll filter the items
							// based on that slice selected and group them by
							// the widget's group by field or the status field.
							String groupByFieldId = null;
							if (membersWidget.getIsByStatus()) {
								groupByFieldId = membersWidget
										.getGroupByFieldId();
							} else if (membersWidget.getIsSummary()) {
								groupByFieldId = SPEvoTaskStatusField.defaultFieldKey;
							}

							// setup the filter that we'll want to use for the
							// expanded content
							if (NativeDictionaryUtility
									.containsKey(
											_memberFilterIdsLookupByMemberId,
											sliceId)) {
								filterItemIds = (ArrayList) _memberFilterIdsLookupByMemberId
										.get(sliceId);
							} else {
								filterItemIds.add(sliceId);
							}

							expandedProvider.setCustomGroupBy(groupByFieldId);
						}

						// A null filter shows no data and returns early, so no filter is cached
						// and the view is not refreshed.
						EMFilter filter = membersWidget.createMembersFilter(
								this.getGroupId(), expandedProvider
										.getSchemaIds(), filterItemIds);

						// if the filter is null, we'll show the no data page.
						if (filter == null) {
							this
									.setSecondaryState(EMOverviewWidgetViewProvider.stateNoData);
							return;
						}

						// The overdue item goes into its own "overdue" group next to the member
						// items already in the filter.
						if (_overdueSelected) {
							// add the overdue start and due date range to the
							// filter

							String schemaId = DocumentLink.documentTypeTask;
							EMFilterDateRangeItem fi = new EMFilterDateRangeItem(
									this.getContextId(), schemaId,
									SPEvoTaskStartDueDateField.defaultToKey,
									SPEvoTaskStartDueDateField.defaultAltToKey);
							fi.setGroupId("overdue");
							fi.setDateType(EMFilterItemDateBase.dateTimeFrame_Overdue);
							fi.setOperator(SPEvoTaskFilter.filterOperator_Equals);

							ArrayList filterItems = filter.getItems();
							filterItems.add(fi);
							filter.updateItems(filterItems);
						}

						// cache the filter on the provider.
						expandedProvider.cacheFilter(filter);

						EMLinkedDocumentProviderViewTypeBase svt = (EMLinkedDocumentProviderViewTypeBase) secondaryView;
						EMLinkedDocumentProvider originalProvider = svt
								.getProvider();

						// tell the view to apply any aggregations from the
						// provider.
						svt.applyAggregates(expandedProvider);

						// When the view already uses the expanded provider it is redrawn and
						// reloaded. Otherwise it is pointed at the expanded provider, and is
						// redrawn and reloaded only if it had a provider before.
						if ((originalProvider != null)
								&& (CPStringUtility.areStringsEqual(
										originalProvider.getKey(),
										expandedProvider.getKey()))) {
							// we already are setup to use this provider.
							// we'll just update the ui and refresh
							svt.updateUI();
							svt.refresh(true);
						} else {
							svt.setProviderKey(expandedProvider.getKey());
							if (originalProvider != null) {
								svt.updateUI();
								svt.refresh(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the query for one member group. Each valid member field found in the schemas gets one
	 * OR item per filter id, all in the "members" group; two fields and filter ids [A, G] give
	 * four items. Every id in _orderedMemberIds has an entry in the lookup, which is where keyid
	 * comes from.
	 */
	private LinkedDocumentFilterQueryBuilder createBuilderForMember(
			String keyid, ArrayList schemaIds) {
		SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget) this
				.getWidget();
		EMFilter filter = widget.createFilter(null);
		filter.setSchemaIds(schemaIds);
		ArrayList validMemberFieldIds = widget
				.resolveValidMemberFieldIds(schemaIds);
		ArrayList items = new ArrayList();

		ArrayList actualMemberFilters = (ArrayList) _memberFilterIdsLookupByMemberId
				.get(keyid);
		for (int i = 0; i < validMemberFieldIds.size(); i++) {
			String memberFieldId = (String) validMemberFieldIds.get(i);

			EMDocumentField field = EMDocumentField.resolveField(this
					.getContextId(), memberFieldId, schemaIds);

			if (field != null) {
				// create a filter item for each of the member filter ids.
				for (int k = 0; k < actualMemberFilters.size(); k++) {
					String filterValue = (String) actualMemberFilters.get(k);
					EMFilterItemBase fi = field.createFilterItem(memberFieldId,
							filterValue);
					if (fi != null) {
						fi.setGroupId("members");
						fi.setLogicalOperator(EMFilter.logicalOperator_OR);
						items.add(fi);
					}
				}
			}
		}

		filter.updateItems(items);
		return filter.buildQuery();
	}

	public EMLinkedDocumentProvider getProvider() {
		return EMLinkedDocumentProvider.resolveProvider(_providerKey);
	}

	/**
	 * Creates and registers the primary provider once, while the widget exists and no key is set,
	 * and loads only aggregates. Data and UI callbacks both lead to triggerUpdate. Schema
	 * callbacks move the schema flag, and a schema error puts the primary view in the error state.
	 */
	private void ensureProvider() {
		SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget) this
				.getWidget();
		if (widget != null && _providerKey == null) {
			SPEvoTasksSupportedViewInfo info = new SPEvoTasksSupportedViewInfo();
			info.supportsGroupByNone = false;
			info.supportsGroupByDropDown = true;
			info.onlyLoadAggregates = true;

			String groupId = this.getGroupId();
			SPEvoTasksProvider provider = new SPEvoTasksProvider(this
					.getContextId(), groupId, EMManager.docTypeForDocId(this
					.getContextId(), groupId), groupId, info);

			_providerKey = EMLinkedDocumentProvider.registerProvider(provider);

			provider.registerCallbacks(new ExecutionBlock() {
				public void invoke() {
					triggerUpdate();
				}
			}, new ExecutionBlock() {
				public void invoke() {
					triggerUpdate();
				}
			});

			// Only a by-status widget in the editor keeps its provider state on the widget,
			// through the custom state block.
			if (this.getIsInEditor() && widget.getIsByStatus()) {
				provider.setDocumentToUseForState(widget);
				provider.setCustomUserStateBlock(new ObjectExecutionBlock() {
					public Object invoke() {
						return createCustomProviderState(widget);
					}
				});
			}

			provider.setOverrideSchemasFilter(this
					.createFilterForLoadingSchemas(widget, false));

			provider.registerSchemasRequesting(new ExecutionBlock() {
				public void invoke() {
					loadingSchemas();
				}
			}, new ExecutionBoolBlock() {
				// The success flag is ignored; schemasAreLoaded decides readiness from the
				// provider itself.
				public void invoke(boolean success) {
					schemasAreLoaded();
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError error) {
					setPrimaryState(EMOverviewWidgetViewProvider.stateError);
				}
			});
		}
	}

	/**
	 * Creates the pie-chart item on first use and passes it for both item arguments of the state.
	 */
	protected EMLinkedDocumentProviderUserState createCustomProviderState(
			SPEvoOverviewMembersWidget widget) {
		if (_editModeVisItem == null) {
			SPEvoPieChartVisDescriptor visDesc = new SPEvoPieChartVisDescriptor(
					getContextId());
			_editModeVisItem = new SPEvoOverviewChartVisualizationItem(visDesc);
		}
		return new EMOverviewWidgetDocumentProviderState(this.getContextId(),
				widget, this.getIsInEditor(), _editModeVisItem,
				_editModeVisItem);
	}

	/**
	 * Marks schemas as not ready and tells the widget, so dependent parts wait for
	 * schemasAreLoaded.
	 */
	private void loadingSchemas() {
		_areSchemasReady = false;
		this.notifyWidgetUpdated(true, false);
	}

	/**
	 * Changes state only while schemas are not marked ready. If the provider isn't ready yet, the
	 * flag stays false and a later call can set it. When the widget is already expanded, the
	 * expanded provider that ensureExpandedProvider skipped earlier is built here.
	 */
	private void schemasAreLoaded() {
		if (_areSchemasReady == false) {
			EMLinkedDocumentProvider provider = this.getProvider();

			// only mark the schemas as ready once the provider is ready.
			if ((provider != null) && (provider.getIsReady())) {
				_areSchemasReady = true;

				this.notifyWidgetUpdated(true, false);

				if (this.getIsExpanded()) {
					this.ensureExpandedProvider();
				}
			}
		}
	}

	/**
	 * Unregisters both providers, unloads every member data object and removes the group
	 * registration; getProvider and getExpandedProvider then look up null keys.
	 */
	public void unload() {
		super.unload();

		EMLinkedDocumentProvider.unregister(_providerKey);
		_providerKey = null;
		EMLinkedDocumentProvider.unregister(_expandedProviderKey);
		_expandedProviderKey = null;

		if (_memberData != null) {
			for (int i = 0; i < _memberData.size(); i++) {
				SPEvoOverviewMemberWidgetData data = (SPEvoOverviewMemberWidgetData) _memberData
						.get(i);
				data.unload();
			}
			_memberData = null;
			_orderedMemberIds = null;
			_memberDataByMemberId = null;
		}

		this.unregisterGroup();
	}

	public boolean getDoesWidgetSupportSideBySideUI() {
		return true;
	}

	public boolean getSupportsFilterByGroupByValue() {
		return true;
	}

	protected boolean getSupportsPrimaryAndSecondaryViewInExpandedState() {
		return true;
	}

}
