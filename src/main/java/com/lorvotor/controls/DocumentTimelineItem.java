/*
 * Links one timeline document to its Gantt row. The constructor registers a generic callback for
 * the item adapter's document type, and dispose removes it. Each received document is passed to
 * the item manager to update the row, and layout is invalidated only when the row changed.
 * cacheDependencies keeps arrays of predecessor and successor ids read from the document's task
 * dependency field and reports whether they differ from the last call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class DocumentTimelineItem implements LinkedDocumentDelegate {

		
		public DocumentTimelineItem(String contextId, String itemId, SPEvoTimelineItemManager itemManager, GanttRowItem row, int sectionIndex) {
			_docType = itemManager.getItemAdapter().getDocType();
            _contextId = contextId;
			// getContextId reads _contextId and the call uses _docType, so both assignments above
			// must come first.
			_registrationId = EMManager.managerForDocType(getContextId(), _docType).registerGenericCallback(itemId, this);
			_docId = itemId;
			_sectionIndex = sectionIndex;
			_itemManager = itemManager;
			_ganttRow = row;
			// Both start as one shared empty array; cacheDependencies allocates a separate array
			// as soon as a size changes.
			_successors = new String[0];
			_predecessors = _successors;
		}
		
		private String _docType;
		String _contextId;
		private String _registrationId;
		private String _docId;
		private int _sectionIndex;
		private SPEvoTimelineItemManager _itemManager;
		private GanttRowItem _ganttRow;
		
		private String[] _successors;
		private String[] _predecessors;
		
		public String getContextId() {
            return _contextId;
        }
		
		public String[] getPredecessors() {
			return _predecessors;
		}
		
		public GanttRowItem getRow() {
			return _ganttRow;
		}
		
		public String[] getSuccessors() {
			return _successors;
		}
		
		public String getDocId() {
			return _docId;
		}
		
		public void dispose() {
			if (_registrationId != null) {
				// The field is cleared before unregistering, so repeated dispose calls unregister
				// only once.
				String registrationId = _registrationId;
				_registrationId = null;
				EMManager.managerForDocType(getContextId(), _docType).unregisterGenericCallback(registrationId, _docId);
			}
		}
		
		/**
		 * Returns false and leaves the caches untouched when no dependency field resolves for the
		 * document.
		 */
		public boolean cacheDependencies(EMLinkedDocument timelineObject) {
			boolean hasChanged = false;
			
			SPEvoTaskDependencyField taskField = SPEvoTaskDependencyField.resolveForDocument(timelineObject);
			if (taskField == null) {
				return false;
			}
			
			ArrayList predecessorIds = taskField.getPredecessorIds(timelineObject);
			ArrayList successorIds = taskField.getSuccessorIds(timelineObject);
			
			// A size change allocates a fresh array. Example: cached ["a"], new ids ["a", "b"].
			// This sets the flag, and the loop below compares and fills both slots of the new
			// array.
			if (predecessorIds.size() != _predecessors.length) {
				_predecessors = new String[predecessorIds.size()];
				hasChanged = true;
			}
			
			if (successorIds.size() != _successors.length) {
				_successors = new String[successorIds.size()];
				hasChanged = true;
			}
			
			for (int i = 0; i < _predecessors.length; i++) {
				if (!GanttStringUtilities.areSame((String)predecessorIds.get(i), _predecessors[i])) {
					hasChanged = true;
					_predecessors[i] = (String)predecessorIds.get(i);
				}
			}
			
			for (int i = 0; i < _successors.length; i++) {
				if (!GanttStringUtilities.areSame((String)successorIds.get(i), _successors[i])) {
					hasChanged = true;
					_successors[i] = (String)successorIds.get(i);
				}
			}
			
			return hasChanged;
		}
		
		@Override
		public void linkedDocumentReceived(LinkedDocument linkedDocument,
				boolean isExternallyUpdated) {
			if (_itemManager != null) {
				EMLinkedDocument timelineObject;
				timelineObject = (EMLinkedDocument)linkedDocument;
				// The row is refreshed every time, but the layout helper is invalidated only when
				// updateRow reports a change.
				boolean rowUpdated = _itemManager.updateRow(timelineObject, _ganttRow);
				if (rowUpdated) {
					_itemManager.invalidateLayoutHelper();					
				}
				
			}
		}
		
		@Override
		public void linkedDocumentRequestFailed(String identifier, CloudError error) {
			
		}

		@Override
		public void linkedDocumentRemoved(String identifier) {
			
		}
	}
