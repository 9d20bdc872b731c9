/*
 * Holds one user's view state for a task list: which view types it offers (list, kanban, timeline)
 * and which task fields it can show as columns or group by. What is available comes from the
 * supported-view info, read through getSupportedViewInfo. Its flags gate each view type, whether
 * each field can be grouped by, and the workspaces column. View types and fields are registered
 * through base-class hooks. Each view type gets a block that builds its spec object from the doc
 * id, the doc type and the info's default group, sort and sort direction. The backing-store
 * factories recreate this same subclass from JSON or from a document id.
 */
package com.lorvotor.controls;

class SPEvoTasksViewUserState extends EMLinkedDocumentProviderUserState {
/**
 * Casts the base view info to the task-specific class. Every registration and the workspaces check
 * read their flags through here, so a view info of any other class throws ClassCastException on
 * first use.
 */
public SPEvoTasksSupportedViewInfo getSupportedViewInfo() {
    return (SPEvoTasksSupportedViewInfo)this.getViewInfo();
}

public SPEvoTasksViewUserState() {
    super();
}

public SPEvoTasksViewUserState(String contextId) {
    this();
}

public SPEvoTasksViewUserState(CPJSONObject jsonObject) {
    super(jsonObject);
}

/*override*/
protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
    // Returns this subclass rather than the base type, so state restored from JSON keeps the
    // overrides defined here.
    return new SPEvoTasksViewUserState(jsonObject);
}

/*override*/
protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String docId) {
    // Unlike the JSON factory, this starts from the no-argument constructor and sets only the
    // identifier to docId.
    SPEvoTasksViewUserState us = new SPEvoTasksViewUserState();
    
    us.setIdentifier(docId);
    
    return us;
}

/*override*/
protected void registerSupportedViewTypes() {
	// Each view type is registered only when its own support flag is set, so a view info with all
	// three flags false registers none. Each block reads the doc id, the doc type and the
	// view-info defaults when it is invoked, not when it is registered.
	if (this.getSupportedViewInfo().supportsViewTypeListView) {
	    this.registerViewType("tvcs", EMLinkedDocumentProviderUserState.VIEWTYPE_LIST, new ObjectExecutionBlock() {
	        public Object invoke() {
	            // Only the table spec receives the workspaces-column flag; the kanban and timeline
	            // specs get the same defaults without it.
	            return (new SPEvoTasksTableViewColumnSpecs(SPEvoTasksViewUserState.this.getDocId(), SPEvoTasksViewUserState.this.getDocType(), SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultGroupBy, SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultSortBy, SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultSortAsc, SPEvoTasksViewUserState.this.getSupportsWorkspacesColumn()));
	        }
	    });
	}
	if (this.getSupportedViewInfo().supportsViewTypeKanban) {
		this.registerViewType("kbs", EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN, new ObjectExecutionBlock() {
	    	public Object invoke() {
	    		return (new SPEvoTasksKanbanSpecs(SPEvoTasksViewUserState.this.getDocId(), SPEvoTasksViewUserState.this.getDocType(), SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultGroupBy, SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultSortBy, SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultSortAsc));
	    	}
		});
	}
	if (this.getSupportedViewInfo().supportsViewTypeTimeline) {
		// Uses this class's own VIEWTYPE_TIMELINE constant, where the list and kanban
		// registrations use the base class's constants.
		this.registerViewType("tlvs", SPEvoTasksViewUserState.VIEWTYPE_TIMELINE, new ObjectExecutionBlock() {
			public Object invoke() {
				return (new SPEvoTasksTimelineSpecs(SPEvoTasksViewUserState.this.getDocId(), SPEvoTasksViewUserState.this.getDocType(), SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultGroupBy, SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultSortBy, SPEvoTasksViewUserState.this.getSupportedViewInfo().defaultSortAsc));
			}
		});
	}
}

/*virtual*/
protected boolean getSupportsWorkspacesColumn() {
    // Overridable hook consulted by registerSupportedFields, the table spec block and
    // ignoreAsVisibleColumn. An override therefore changes the workspaces column in all three
    // places together.
    return this.getSupportedViewInfo().supportsShowingWorkspaceInformation;
}

/**
 * Field names under which task fields are registered and later compared in ignoreAsVisibleColumn
 * and canSelectFieldWhenGroupBySameField. They are separate from the EMTask property keys passed
 * alongside them.
 */
public static String KEY_STATUS = "status";
public static String KEY_PRIORITY = "priority";
public static String KEY_ASSIGNEE = "assignee";
public static String KEY_WORKSPACES = "workspaces";
public static String KEY_ATTACHMENTS = "attachments";
public static String KEY_DESCRIPTION = "description";
public static String KEY_STARTDATE = "startDate";
public static String KEY_DUEDATE = "dueDate";
public static String KEY_SECTION = "section";
public static String KEY_CHECK = "check";
public static String KEY_CREATEDON = "createdOn";
public static String KEY_DEPENDENCY = "dependency";

/*override*/
protected void registerSupportedFields() {
    // Section, none and check use the shorter overload, with no column width or cell factory. The
    // sixth argument is the view info's group-by flag for section, status, priority, assignee and
    // none, and false for every other field.
    this.registerField(SPEvoTasksViewUserState.KEY_SECTION, EMTask.sectionIdKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), EMGoogleAnalyticsConstants.labelFieldSection, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, this.getSupportedViewInfo().supportsGroupBySection);
    
    // Status, priority and assignee get fixed widths of 110, 110 and 130 densified units. Each has
    // a cell factory that builds the matching table cell for a given doc id and doc type.
    this.registerField(SPEvoTasksViewUserState.KEY_STATUS, EMTask.statusKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.status), EMGoogleAnalyticsConstants.labelFieldStatus, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, this.getSupportedViewInfo().supportsGroupByStatus, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(110)), new CreateNewCellWithGuideBlock() {
        public CPGridViewCellBase invoke(String docId, String docType) {
		    return new SPEvoTasksTableViewStatusCell(docId, docType);
		}
    });
	

    this.registerField(SPEvoTasksViewUserState.KEY_PRIORITY, EMTask.priorityKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.priority), EMGoogleAnalyticsConstants.labelFieldPriority, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, this.getSupportedViewInfo().supportsGroupByPriority, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(110)), new CreateNewCellWithGuideBlock() {
        public CPGridViewCellBase invoke(String docId, String docType) {
		    return new SPEvoTasksTableViewPriorityCell(docId, docType);
		}
    });
    
    // Assignee reads EMTask.ownerSortValueKey as its property.
    this.registerField(SPEvoTasksViewUserState.KEY_ASSIGNEE, EMTask.ownerSortValueKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assignee), EMGoogleAnalyticsConstants.labelFieldAssignee, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, this.getSupportedViewInfo().supportsGroupByAssignee, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130)), new CreateNewCellWithGuideBlock() {
        public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewAssigneeCell(docId, docType);
		}
    });
    // Registered with an empty property key and the view info's supportsGroupByNone flag.
    this.registerField(SPEvoTasksViewUserState.KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, this.getSupportedViewInfo().supportsGroupByNone);
	

    // The workspaces field is registered only when supported. It passes a null property key,
    // analytics label and grouping type, and a false group-by flag.
    if (this.getSupportsWorkspacesColumn())
	{
		this.registerField(SPEvoTasksViewUserState.KEY_WORKSPACES, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace), null, null, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130)), new CreateNewCellWithGuideBlock() {
		    public CPGridViewCellBase invoke(String docId, String docType) {
				return new SPEvoTasksTableViewWorkspaceCell(docId, docType);
			}
		});
	}

	// Start and due dates use the long grouping type and 135-unit columns. Attachments (80 units)
	// and description (50 units) also carry an icon from EMIcons.
	this.registerField(SPEvoTasksViewUserState.KEY_STARTDATE, EMTask.startDateKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate), EMGoogleAnalyticsConstants.labelFieldStartDate, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)), new CreateNewCellWithGuideBlock() {
	    public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewStartDateCell(docId, docType);
		}
	});
	this.registerField(SPEvoTasksViewUserState.KEY_DUEDATE, EMTask.dueDateKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate), EMGoogleAnalyticsConstants.labelFieldDueDate, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)), new CreateNewCellWithGuideBlock() {
	    public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewDueDateCell(docId, docType);
		}
	});
	this.registerField(SPEvoTasksViewUserState.KEY_ATTACHMENTS, EMTask.attachmentsCountKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachments), EMGoogleAnalyticsConstants.labelFieldAttachments, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, EMIcons.icons().getAttachmentIcon(), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(80)), new CreateNewCellWithGuideBlock() {
	    public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewAttachmentCell(docId, docType);
		}
	});

	this.registerField(SPEvoTasksViewUserState.KEY_DESCRIPTION, EMTask.hasDescriptionKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.description), EMGoogleAnalyticsConstants.labelFieldDescription, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true,  EMIcons.icons().getDescriptionIcon(), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(50)), new CreateNewCellWithGuideBlock() {
	    public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewDescriptionCell(docId, docType);
		}
	});

	// Title is the only field whose width comes from titleColumnWidth() instead of a fixed
	// densified size.
	this.registerField(SPEvoTasksViewUserState.KEY_TITLE, EMTask.defaultNameKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.title), EMGoogleAnalyticsConstants.labelFieldTitle, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, false, null, this.titleColumnWidth(), new CreateNewCellWithGuideBlock() {
	    public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewTitleCell(docId, docType);
		}
	});

    // Check shares EMTask.statusKey with the status field, under a separate field name and the
    // completed label.
    this.registerField(SPEvoTasksViewUserState.KEY_CHECK, EMTask.statusKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.completed), EMGoogleAnalyticsConstants.labelFieldCompleted, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false);

    this.registerField(SPEvoTasksViewUserState.KEY_CREATEDON, EMTask.createdOnKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdOnDate), EMGoogleAnalyticsConstants.labelFieldCreatedOnDate, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120)), new CreateNewCellWithGuideBlock() {
        public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewCreatedOnDateCell(docId, docType);
		}
    });

    // Dependency has a null property key but still supplies a 150-unit column and its own cell
    // factory.
    this.registerField(SPEvoTasksViewUserState.KEY_DEPENDENCY, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependency), EMGoogleAnalyticsConstants.labelFieldDependency, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(150)), new CreateNewCellWithGuideBlock() {
        public CPGridViewCellBase invoke(String docId, String docType) {
			return new SPEvoTasksTableViewDependencyCell(docId, docType);
		}
    });	
}

static public String VIEWTYPE_TIMELINE = "timeline";

/*override*/
public boolean canSelectFieldWhenGroupBySameField(String fieldName) {
    // Only the assignee field returns true: "assignee" gives true and "status" gives false.
    // fieldName must be non-null, since equals is called on it.
    boolean retVal = fieldName.equals(SPEvoTasksViewUserState.KEY_ASSIGNEE);

    return retVal;
}

/*virtual*/
public boolean ignoreAsVisibleColumn(String fieldName, String groupByName) {
    // Workspaces is hidden when it is unsupported or when grouping by section. For example,
    // fieldName "workspaces" with groupByName "section" and support on returns true from the
    // second branch. Every other combination falls through to the base rule.
    boolean ignore = false;
	
	if (!this.getSupportsWorkspacesColumn() && CPStringUtility.areStringsEqual(fieldName, SPEvoTasksViewUserState.KEY_WORKSPACES))
	{
		ignore = true;
	}
	else if (CPStringUtility.areStringsEqual(groupByName, SPEvoTasksViewUserState.KEY_SECTION) && CPStringUtility.areStringsEqual(fieldName, SPEvoTasksViewUserState.KEY_WORKSPACES))
	{
		ignore = true;
	}
	else
	{
		ignore = super.ignoreAsVisibleColumn(fieldName, groupByName);
	}
	
	return ignore;
}

/*virtual*/
public String getUserStateKey() {
    // Constant key for this kind of state; every instance returns the same string.
    return "tasksviewus";
}
}
