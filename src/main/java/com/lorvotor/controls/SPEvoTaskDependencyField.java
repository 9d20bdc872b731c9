/*
 * Stores a task's dependencies as two child lists on the task document, predecessors under "p" and
 * successors under "s". The field object keeps no lists of its own, so every instance method takes
 * the document it works on. Adding, removing and listing go through the document's child-list
 * calls. `needsValidation`, `getDuplicateDependencies` and `fixValidationErrors` support
 * validation, and the two keys are what the field exposes for templating and collection
 * registration. The static `resolveForDocument` finds the field through the document's schema,
 * which is how the editor provider reaches these methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoTaskDependencyField extends EMDocumentField
{
	/**
	 * Four distinct error codes, 100 to 103, one for each kind of dependency problem named here.
	 */
	public static int selfReferencingDependencyError = 100;
	public static int alreadyLinkedDependencyError = 101;
	public static int deletedTaskDependencyError = 102;
	public static int alreadyInOtherChainDependencyError = 103;
	
	//Allows us to define a "default" field key.
	public static String defaultFieldKey = "dependency";
		
	//Child list keys for the dependency lists.
	public static String predecessorsKey = "p";
	public static String successorsKey = "s";
	/**
	 * Builds the field from stored JSON; the constructor below starts with none.
	 */
	public SPEvoTaskDependencyField(String contextId, CPJSONObject source){
		super(contextId, source);
	}
	public SPEvoTaskDependencyField(String contextId){
		super(contextId, null);
	}
	
	protected String getFallbackFieldDocType(){ 
		return DocumentLink.documentTypeTask; 
	}
	protected String getFallbackSpecialFieldKey(){ 
		return defaultFieldKey; 
	}
	
	public String getDefaultFiedLocKey(){ 
		return EMLocalizationKeys.dependencies; 
	}
		//Return an image that will display next to your field.
		public PathIcon getFieldIcon(){
			return EMIcons.icons().getDependencyIcon();
		}
	public String getFieldPropertyType(){ 
		return getFallbackSpecialFieldKey(); 
	}
	protected String getFallbackFieldType(){ 
		return propertyTypeObject; 
	}
	
	//Override this to return the width of the column in display views.
	public CPColumnWidth resolveColWidth(final EMLinkedDocumentProviderViewInfo providerInfo)
	{
		// The base width of 150 is scaled by `densify` to give a fixed column width.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(150));
	}
	
	protected String getGALabel(){
		return EMGoogleAnalyticsConstants.labelFieldDependency;
	}
	
	//Cell provider used in table views.
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		return new SPEvoDependencyFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject source)
	{
		return new SPEvoTaskDependencyField(getContextId(), source);
	}
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoTaskDependencyField obj = new SPEvoTaskDependencyField(getContextId());
		obj.setIdentifier(identifier);
		return obj;
	}
	
	//Override this to provide your field editor
	public EMFieldEditorViewProvider createFormViewProvider(final EMDocumentSchema schema, final String docType, final String layoutId, final boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, final ExecutionBlock updatedBlock)
	{
		// The editor gets the schema lookup key as its field id.
		return new SPEvoTaskDependencyEditorViewProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	public String getEditorLocation(){ 
		return EMDocumentFieldFormView.fieldLocationBottom; 
	}
	public String getOverviewLocation(){ 
		return EMDocumentSchemaOverviewCard.fieldLocationNotSupported; 
	}
	
	/**
	 * For example, 2 predecessors and 3 successors give an indicator count of 5. With no document,
	 * the base class decides the count.
	 */
	public int numberOfItemsToDisplayInIndicator(EMLinkedDocument document)
	{
		//If we have a doc reference, return the count of # of dependencies, otherwise return default behavior.
		if (document != null)
		{
			return this.getPredecessors(document).size() + this.getSuccessors(document).size();
		}
		else
		{
			return super.numberOfItemsToDisplayInIndicator(document);
		}
	}
	
	//Override this to return the icon that should display when the field has been populated in the indicator view.
	public PathIcon getIndicatorIcon(){
		return EMIcons.icons().getDependencyIcon();
	}
	
	//The field can be copied to a template; the predecessor and successor child lists are copied.
	public EMDocumentTemplateSupport getSupportsTemplating(){
		return EMDocumentTemplateSupport.SUPPORTED;
	}
	/**
	 * Returns a new list, ["p", "s"], on each call.
	 */
	public ArrayList getTemplateFieldKeys()
	{
		ArrayList stringArray = new ArrayList();
		stringArray.add(predecessorsKey);
		stringArray.add(successorsKey);
		return stringArray;
	}
	
		public ArrayList getSuccessorIds(EMLinkedDocument document){
			return document.resolveChildListIds(successorsKey);
		}
	
		public ArrayList getPredecessorIds(EMLinkedDocument document){
			return document.resolveChildListIds(predecessorsKey);
		}
	
		public EMDocumentDependency getSuccessorById(EMLinkedDocument document, String id){
			return (EMDocumentDependency)document.resolveChildListItembyId(successorsKey,id);
		}
	
		public EMDocumentDependency getPredecessorById(EMLinkedDocument document, String id){
			return (EMDocumentDependency)document.resolveChildListItembyId(predecessorsKey,id);
		}
		
		/**
		 * Adding to either list logs a scorecard event, but removing does not.
		 */
		public void addSuccessor(EMLinkedDocument document, EMDocumentDependency dependency)
		{
			document.addChildItemForProperty(successorsKey, dependency, true, null);
			notifyScorecardOfDependency(document);
		}
		
		public void addPredecessor(EMLinkedDocument document, EMDocumentDependency dependency)
		{
			document.addChildItemForProperty(predecessorsKey, dependency, true, null);
			notifyScorecardOfDependency(document);
		}
		
		protected void notifyScorecardOfDependency(EMLinkedDocument document)
		{
			// If no manager exists for the document's type, the event is skipped and the
			// dependency still stays added.
			EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), document.getDocType());
			if (docManager != null)
			{
				EMGoogleAnalyticsUtility.logScorecardEvent(getContextId(), docManager.getGACategory(), EMGoogleAnalyticsConstants.actionSetTaskDependency, EMGoogleAnalyticsConstants.labelTasks);
			}
		}
			
		public void removeSuccessor(EMLinkedDocument document, EMDocumentDependency dependency){
			document.removeChildItemForProperty(successorsKey, dependency, true, null);
		}
		
		public void removePredecessor(EMLinkedDocument document, EMDocumentDependency dependency){
			document.removeChildItemForProperty(predecessorsKey, dependency, true, null);
		}
		
		public ArrayList getPredecessors(EMLinkedDocument document)
		{
			return getDependencyList(document, false);
		}

		public ArrayList getSuccessors(EMLinkedDocument document)
		{
			return getDependencyList(document, true);
		}

		private ArrayList getDependencyList(EMLinkedDocument document, boolean isSuccessor)
		{
			// Each id is looked up again in its list, so the result keeps the order of the ids. A
			// null or empty id list gives an empty result, never null.
			ArrayList docIds = document.resolveChildListIds(isSuccessor ? successorsKey : predecessorsKey);
			ArrayList dependencyLinks = new ArrayList();
			if (docIds != null && docIds.size() > 0)
			{
				for (int i = 0; i < docIds.size(); i++)
				{
					String aDocId = (String)docIds.get(i);
					if (isSuccessor)
					{
						dependencyLinks.add(getSuccessorById(document, aDocId));
					}
					else
					{
						dependencyLinks.add(getPredecessorById(document, aDocId));
					}
				}
			}
			return dependencyLinks;
		}
	
		/**
		 * A null result does nothing. Errors whose path is neither key are skipped.
		 */
		public void fixValidationErrors(EMLinkedDocument document, EMValidationResult result)
		{
			if (result != null)
			{
				for (int i = 0; i < result.getErrors().size(); i++)
				{
					EMValidationError error = result.getErrorAt(i);
					// The error path names the list to remove from, and the error details hold the
					// id of the dependency to remove.
					if (error.getPath().equals(successorsKey))
					{
						removeSuccessor(document, getSuccessorById(document, error.getDetails()));
					}
					else if (error.getPath().equals(predecessorsKey))
					{
						removePredecessor(document, getPredecessorById(document, error.getDetails()));
					}
				}
			}
		}
		
		/**
		 * Returns null unless both lists are non-empty and share at least one key. For example,
		 * successors {A, B} and predecessors {B, C} give [B].
		 */
		public ArrayList getDuplicateDependencies(EMLinkedDocument document)
		{
			// `hasChildList` is checked before asking for ids, so a missing list counts as 0.
			boolean hasSuccessors = document.hasChildList(successorsKey);
			boolean hasPredecessors = document.hasChildList(predecessorsKey);
			int successors = hasSuccessors ? getSuccessorIds(document).size(): 0;
			int predecessors = hasPredecessors ? getPredecessorIds(document).size() : 0;
			ArrayList dupes = null;
			if (successors > 0 && predecessors > 0)
			{
				HashMap successorLookup = document.resolveChildListLookup(successorsKey);
				HashMap predecessorLookup = document.resolveChildListLookup(predecessorsKey);
				ArrayList successKeys = NativeDictionaryUtility.getKeys(successorLookup);
				for (int i = 0; i < successKeys.size(); i++)
				{
					String key = (String)(successKeys.get(i));
					// Only keys found in both lists are collected; a successor key absent from the
					// predecessors is skipped.
					if (predecessorLookup.containsKey(key))
					{
						if (dupes == null)
						{
							dupes = new ArrayList();
						}
						dupes.add(key);
					}
				}
			}
			return dupes;
		}
		
		/**
		 * A null result and an empty result both mean no duplicates.
		 */
		public boolean hasDuplicateDependencies(EMLinkedDocument document){
			ArrayList duplicates = getDuplicateDependencies(document);
			return duplicates != null && duplicates.size() > 0;
		}
		
		/**
		 * A new document needs validation if either list has an entry. A dirty document needs it
		 * only if both its current state and its changed state have entries. A clean document, or
		 * a dirty one whose changed state cannot be resolved, does not need it. For example, a
		 * dirty task with one successor whose changes empty both lists returns false.
		 */
		public boolean needsValidation(EMLinkedDocument document)
		{
			//For new docs, if we have a dep then we need to validate.
			if (document.getIsNewDocument())
			{
				boolean hasDeps = false;
				if (document.hasChildList(successorsKey) && this.getSuccessorIds(document).size() > 0)
				{
					hasDeps = true;
				}
				else if (document.hasChildList(predecessorsKey) && this.getPredecessorIds(document).size() > 0)
				{
					hasDeps = true;
				}
				return hasDeps;
			}
			else if (document.getIsDirty())
			{
				boolean hasDepsOnCurrentDoc = false;
				if (document.hasChildList(successorsKey) && this.getSuccessorIds(document).size() > 0)
				{
					hasDepsOnCurrentDoc = true;
				}
				else if (document.hasChildList(predecessorsKey) && this.getPredecessorIds(document).size() > 0)
				{
					hasDepsOnCurrentDoc = true;
				}
				if (hasDepsOnCurrentDoc)
				{
					EMLinkedDocument changedDoc = (EMLinkedDocument)document.resolveDocumentWithChanges();
					if (changedDoc != null)
					{
						boolean hasDepsOnChangedDoc = false;
						//Changed doc has successors and count > 0
						if (changedDoc.hasChildList(successorsKey) && this.getSuccessorIds(changedDoc).size() > 0)
						{
							hasDepsOnChangedDoc = true;
						}
						//Changed doc has predecessors and count > 0
						else if (changedDoc.hasChildList(predecessorsKey) && this.getPredecessorIds(changedDoc).size() > 0)
						{
							hasDepsOnChangedDoc = true;
						}
						//Only validate when the changed doc still has deps.
						return hasDepsOnChangedDoc;
					}
				}
			}
			return false;
		}
		
		public ActivityTrackingBackingStore createChildItemForPropertyForDocument(EMLinkedDocument document, String propertyKey, CPJSONObject source)
		{
			// Items under any other key are created by the base class. Items under "p" or "s"
			// become `EMDocumentDependency` objects.
			if (!propertyKey.equals(successorsKey) && !propertyKey.equals(predecessorsKey))
			{
				return super.createChildItemForPropertyForDocument(document, propertyKey, source);
			}
			return new EMDocumentDependency(getContextId(), source);
		}
		
		public void registerCollectionPropertiesForDocument(EMLinkedDocument document, ArrayList collectionProperties)
		{
			// The base registrations come first, then "s" and "p" are added after them.
			super.registerCollectionPropertiesForDocument(document, collectionProperties);
			collectionProperties.add(successorsKey);
			collectionProperties.add(predecessorsKey);
		}
	
	public boolean getCanBeEdited(){
		return false;
	}
	
	public String getFieldTypeDisplayName(){
		return null;
	}
	
	public boolean getIsDefaultField(){
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	//STATIC METHODS
	
	public static SPEvoTaskDependencyField resolveForDocument(EMLinkedDocument document)
	{
		if (document != null)
		{
			EMDocumentSchema schema = document.getSchema();
			if (schema != null)
			{
				EMDocumentField field = schema.getFieldThatSupportsFieldKey(defaultFieldKey);
				if (field != null)
				{
					return (SPEvoTaskDependencyField)field;
				}
			}
		}
		return null;
	}


}
