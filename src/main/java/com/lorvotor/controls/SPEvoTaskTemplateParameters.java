package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/** @class

  @extends EMTemplateParameters */
class SPEvoTaskTemplateParameters extends EMTemplateParameters {
  /** @property
    @type NSString*
     @readonly  */
  public static String assigneesCollectionProperty = "assignees";

  /** @property
    @type NSString*
     @readonly  */
  public static String dueDateOffsetProperty = "ddo";

  /** @property
    @type NSString*
     @readonly  */
  public static String startDateOffsetProperty = "sdo";

  /** @constructor
    @param contextId NSString * */
  public SPEvoTaskTemplateParameters(String contextId) {
    super(contextId);
  }

  /** @constructor

    @param contextId NSString *
    @param jsonReference CPJSONObject * */
  public SPEvoTaskTemplateParameters(String contextId, CPJSONObject jsonReference) {
    super(contextId, jsonReference);
  }

  /** @method
    @param jsonReference CPJSONObject *
    @returns ActivityTrackingBackingStore * */
  @Override
  protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonReference) {
    SPEvoTaskTemplateParameters parameters = new SPEvoTaskTemplateParameters(getContextId(), jsonReference);
    return parameters;
  }

  /** @method
    @param backingStoreId NSString *
    @returns ActivityTrackingBackingStore * */
  @Override
  protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String backingStoreId) {
    SPEvoTaskTemplateParameters parameters = new SPEvoTaskTemplateParameters(getContextId(), null);
    parameters.setIdentifier(backingStoreId);
    return parameters;
  }

  /** @method
    @returns NSMutableArray * */
  @Override
  protected ArrayList registerCollectionProperties() {
    ArrayList properties = super.registerCollectionProperties();
    properties.add(assigneesCollectionProperty);
    return properties;
  }

  /** @method
    @param property NSString *
    @param object CPJSONObject *
    @returns ActivityTrackingBackingStore * */
  @Override
  protected ActivityTrackingBackingStore createChildItemForProperty(String property, CPJSONObject object) {
    // Assignee entries are rebuilt as DocumentLink objects. All other collection properties go to
    // the base class.
    if (property.equals(assigneesCollectionProperty)) {
      DocumentLink documentLink = new DocumentLink(object);
      return documentLink;
    }
    
    return super.createChildItemForProperty(property, object);
  }

  /** @method

    @returns NSArray * */
  public ArrayList resolveAssignees() {
    return resolveChildList(assigneesCollectionProperty);
  }

  /** @method
    @param documentLink DocumentLink * */
  public void addAssignee(DocumentLink documentLink) {
    addChildItemForProperty(assigneesCollectionProperty, documentLink, true, null);
  }

  /** @method
    @param documentLink DocumentLink * */
  public void removeAssignee(DocumentLink documentLink) {
    removeChildItemForProperty(assigneesCollectionProperty, documentLink, true, null);
  }

  /** @method
    @returns NSArray * */
  public ArrayList getOwners() {
    // Owners are built once and cached. addAssignee and removeAssignee do not clear the cache;
    // only setOwners replaces _owners.
    if (_owners == null) {
      _ownerLookup = new HashMap();
      _owners = new ArrayList();
      
      // build the owners list from the assignees list
      ArrayList<DocumentLink> assignees = resolveAssignees();
      for (int i = 0; i < assignees.size(); i += 1) {
        DocumentLink taskAssignment = assignees.get(i);
        
        // convert the assignTo value to the memberId
        String memberId = EMTaskGroupManager.convertAssignToIdToMemberId(taskAssignment.getIdentifier());
        
        EMMember member = EMMemberManager.convertLinkToMember(getContextId(), taskAssignment, memberId);
        _owners.add(member);
        
        // members shared by email are looked up by their email, others by member id
        if (member.getIsSharedByEmailMember()) {
          _ownerLookup.put(member.getEmail(), member);
        }
         else {
          _ownerLookup.put(memberId, member);
        }
      }
    }
    
    return _owners;
  }

  /** @property
    @type NSArray * */
  ArrayList _owners;

  /** @property
    @type NSDictionary * */
  HashMap _ownerLookup;

  /** @method
    @param members NSArray * */
  public void setOwners(ArrayList members) {
    // calculate the diff for adds vs removes (including modifications)
    HashMap updates = new HashMap();
    HashMap removals = new HashMap();
    // Java evaluates arguments left to right, so getOwners() runs and builds _ownerLookup before
    // _ownerLookup is read as the next argument.
    SPEvoTaskAssigneeField.resolveOwnerChanges(members, ArrayUtility.copyCPList(getOwners()), _ownerLookup, updates, removals);
    
    ArrayList updateKeys = NativeDictionaryUtility.getKeys(updates);
    ArrayList removalKeys = NativeDictionaryUtility.getKeys(removals);
    
    // for each removal in the prepped set.
    for (int i = 0; i < removalKeys.size(); i += 1) {
      String key = (String)removalKeys.get(i);
      DocumentLink member = new DocumentLink(key, null);
      // remove the assignee from the list
      removeAssignee(member);
    }
    for (int i = 0; i < updateKeys.size(); i += 1) {
      String key = (String)updateKeys.get(i);
      DocumentLink member = (DocumentLink)updates.get(key);
      // add the assignee to the list
      EMMember lut = (EMMember)_ownerLookup.get(key);
      addAssignee(member);
    }
    
    // reset the in-memory list of owners for the view
    _owners = members;
  }

  /** @method

    @returns BOOL */
  public boolean getHasStartDateOffset() {
    return containsKey(startDateOffsetProperty);
  }

  /** @method
    @param offsetDays int
    @returns int */
  public int setStartDateOffset(int offsetDays) {
    // ensure the modifier is correct for the offset
    int startValueModifier = -1;
    // Zero or positive offsets use a modifier of -1, negative offsets use 1. For example, 3 → -1,
    // 0 → -1, -2 → 1. setDueDateOffset follows the same rule.
    if (offsetDays >= 0) {
      startValueModifier = -1;
    }
     else {
      startValueModifier = 1;
    }
    
    setIntProperty(startDateOffsetProperty, offsetDays, null, startValueModifier);
    return offsetDays;
  }

  /** @method

    @returns int */
  public int getStartDateOffset() {
    // Check getHasStartDateOffset first to tell a missing offset from a stored one.
    int start = resolveIntegerForKey(startDateOffsetProperty);
    return start;
  }

  /** @method

    @returns BOOL */
  public boolean getHasDueDateOffset() {
    return containsKey(dueDateOffsetProperty);
  }

  /** @method
    @param offsetDays int
    @returns int */
  public int setDueDateOffset(int offsetDays) {
    // ensure the modifier is correct for the offset
    int startValueModifier = -1;
    if (offsetDays >= 0) {
      startValueModifier = -1;
    }
     else {
      startValueModifier = 1;
    }
    
    setIntProperty(dueDateOffsetProperty, offsetDays, null, startValueModifier);
    return offsetDays;
  }

  /** @method

    @returns int */
  public int getDueDateOffset() {
    int due = resolveIntegerForKey(dueDateOffsetProperty);
    return due;
  }

  public static String getFriendlyOffsetDisplay(boolean isStartDate, int days) {
    String templateKey = isStartDate ? EMLocalizationKeys.startDatePlus : EMLocalizationKeys.dueDateMinus;
    // Zero days shows only the plain "start date" or "due date" label. Other values are inserted
    // as-is into the plus or minus template, so -2 appears as "-2".
    if (days == 0) {
      // Start dates always use the plus template and due dates the minus template, whatever the
      // sign of days.
      String dateTypeKey = isStartDate ? EMLocalizationKeys.startDate : EMLocalizationKeys.dueDate;
      String day = NativeEMLocalizeUtil.localize(dateTypeKey);
      return day;
    }
    
    String text = NativeEMLocalizeUtil.localize(templateKey);
    String updatedText = CPStringUtility.updateStringWithParams(text, Integer.toString(days));
    return updatedText;
  }
}
