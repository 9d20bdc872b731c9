/*
 * Document card for a task group, drawn with the task list icon and a full path in its subtitle;
 * the factory overrides produce the same card type.
 */
package com.lorvotor.controls;

class SPEvoTaskGroupCard extends EMDocumentCard {
	
	public SPEvoTaskGroupCard(CPJSONObject dictionary) {
		super(dictionary);
	}
	
	public SPEvoTaskGroupCard(String name, String identifier) {
		super(name, identifier);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary) {
		return new SPEvoTaskGroupCard(dictionary);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		// Name and identifier start as null, and only the identifier is filled in afterwards.
		SPEvoTaskGroupCard teamCard = new SPEvoTaskGroupCard(null, null);
		teamCard.setIdentifier(identifier);
		return teamCard;
	}
	
	@Override
	public PathIcon getDisplayIcon() {
		return EMIcons.icons().getTaskListIcon();
	}
	
	@Override
	public boolean getSupportsFullPathInSubtitle() {
		return true;
	}
}
