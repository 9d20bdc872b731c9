/*
 * Card for a dashboard filter document that shows the system dashboard-filter icon and allows the
 * full path in its subtitle. Factory overrides let the base class create cards of this type.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterCard extends EMDocumentCard
{
	public EMRevealFileFilterCard(CPJSONObject jsonObject) {
		super(jsonObject);
	}

	public EMRevealFileFilterCard(String cardId, String teamId)  {
		super(cardId, teamId);
	}

	/**
	 * contextId is not used. The call is the same as the two-argument constructor.
	 */
	public EMRevealFileFilterCard(String contextId, String cardId, String teamId) {
		this(cardId, teamId);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
		return new EMRevealFileFilterCard(jsonObject);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		// Created with null card and team ids, then given only the identifier.
		EMRevealFileFilterCard card = new EMRevealFileFilterCard(null, null);
		card.setIdentifier(identifier);
		return card;
	}

	@Override
	public PathIcon getDisplayIcon() {
		return EMIcons.icons().getSystemDashboardFilterIcon();
	}

	@Override
	public boolean getSupportsFullPathInSubtitle() {
		return true;
	}
}
