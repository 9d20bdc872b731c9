/*
 * Holds a storage path, a provider, its cloud type, ownership and fix flags, and an authorization
 * callback. All of these are set once in the constructor. The setters are private, so outside code
 * can only read the values after construction. No logic here runs the authorization block; callers
 * fetch it through getAuthorizedBlock.
 */
package com.lorvotor.controls;

/** @hide */
 class EMProviderAccessItem
{
	public EMProviderAccessItem(String path, ProviderBase provider, CloudProviderType providerType, boolean isOwner, boolean fixProvider, ObjectBlock authorizedBlock)
	{
		this.setPath(path);
		this.setProvider(provider);
		this.setProviderType(providerType);
		this.setIsOwner(isOwner);
		this.setFixProvider(fixProvider);
		this.setAuthorizedBlock(authorizedBlock);
	}
	
	private String _path;
	private String setPath(String value) { _path = value; return value;}
	public String getPath() { return _path;}
	
	private ProviderBase _provider;
	private ProviderBase setProvider(ProviderBase value) { _provider = value; return value;}
	public ProviderBase getProvider() { return _provider;}
	
	private CloudProviderType _providerType;
	private CloudProviderType setProviderType(CloudProviderType value) { _providerType = value; return value;}
	public CloudProviderType getProviderType() { return _providerType;}
	
	private boolean _isOwner;
	private boolean setIsOwner(boolean value) { _isOwner = value; return value;}
	public boolean getIsOwner() { return _isOwner;}
	
	private boolean _fixProvider;
	private boolean setFixProvider(boolean value) { _fixProvider = value; return value;}
	public boolean getFixProvider() { return _fixProvider;}
	
	private ObjectBlock _authorizedBlock;
	private ObjectBlock setAuthorizedBlock(ObjectBlock value) { _authorizedBlock = value; return value;}
	public ObjectBlock getAuthorizedBlock() { return _authorizedBlock;}
}
