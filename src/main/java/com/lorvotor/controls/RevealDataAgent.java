package com.lorvotor.controls;

/**
 * <b>RevealDataAgent</b> - A data catalog item of the agent kind.
 */
public class RevealDataAgent extends RevealDataCatalogItem
{

	//region initWithJson
			/**
	 * create agent item from JSON
	 * @param contextID
	 * @param json
	 */
	public RevealDataAgent(String contextID, CPJSONObject json){
		super(contextID, json);
	}
	//endregion

	//region initWithIdentifierAndContext

	public RevealDataAgent(String contextID){
		super();

		// Only this constructor sets the agent type explicitly. The JSON one does not set it here.
		this.setItemType(kindTypeAgent);
	}
	//endregion

	//region ActivityTrackingBackingStore
			protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The backing store is another RevealDataAgent that carries only the identifier, so it
		// keeps the agent type.
		RevealDataAgent backingStore = new RevealDataAgent(this.getContextId());
		backingStore.setIdentifier(identifier);
		return backingStore;
	}
	//endregion

	//region GETSET encKey
	/**
	 * Gets the encKey value.
	 */
	public String getEncKey()
	{
		// Returns the raw string stored under "encKey", with no decoding here.
		return this.resolveStringForKey("encKey");
	}
	//endregion
}
