package com.lorvotor.controls;

public class RevealDataCatalogItemUserState extends EMUserStateBase {
  public RevealDataCatalogItemUserState(CPJSONObject json, LinkedDocument linkedFile) {
    super(json, linkedFile);
  }

  public RevealDataCatalogItemUserState() {
    super();
  }
  
	/**
	 * Objects built from JSON are EMRevealFileUserState with no linked document, while creation by
	 * id returns this class.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
		return new EMRevealFileUserState(json, null);
	}

  @Override
  protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String backingStoreId) {
    RevealDataCatalogItemUserState state = new RevealDataCatalogItemUserState();
    state.setIdentifier(backingStoreId);
    return state;
  }
  
  @Override
  protected void cleanup() {
    // Adds nothing to the base cleanup.
    super.cleanup();
  }
}
