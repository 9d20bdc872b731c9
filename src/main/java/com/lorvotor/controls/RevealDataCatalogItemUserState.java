package com.lorvotor.controls;

public class RevealDataCatalogItemUserState extends EMUserStateBase {
  public RevealDataCatalogItemUserState(CPJSONObject json, LinkedDocument linkedFile) {
    super(json, linkedFile);
  }

  public RevealDataCatalogItemUserState() {
    super();
  }
  
	/**
	 * Objects built from JSON are of this class with no linked document, as is creation by
	 * id.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
		return new RevealDataCatalogItemUserState(json, null);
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
