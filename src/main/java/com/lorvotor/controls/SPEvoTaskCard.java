/*
 * Document card for tasks: it shows the tasks icon, allows the full path in its subtitle and
 * requires the full document. Both backing-store factory methods create SPEvoTaskCard instances,
 * one from JSON and one from an identifier, so objects made through them keep the task card type.
 */
package com.lorvotor.controls;

class SPEvoTaskCard extends EMDocumentCard {

    public SPEvoTaskCard(String nativeSizingGuide, String identifier) {
        super(nativeSizingGuide, identifier);
    }

    public SPEvoTaskCard(CPJSONObject json) {
        super(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj) {
        return new SPEvoTaskCard(jsonObj);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Built with a null sizing guide and identifier; the given identifier is then set through
        // setIdentifier.
        SPEvoTaskCard obj = new SPEvoTaskCard(null, null);
        obj.setIdentifier(identifier);

        return obj;
    }

    public PathIcon getDisplayIcon() {
        return EMIcons.icons().getTasksIcon();
    }

    public boolean getSupportsFullPathInSubtitle() {
        return true;
    }

    public boolean getRequiresFullDoc() {
        return true;
    }

}
