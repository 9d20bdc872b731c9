/*
 * Models one data source connection of an account. It holds the provider, an identifier derived
 * from provider and properties, a JSON copy of the properties, and a list of data sources. The
 * constructor copies each key of the NativeTypedDictionary into a new CPJSONObject.
 * getCatalogConnection turns these values into a RevealDataCatalogServerConnection, and
 * getDataSourceProperties converts JSON properties back into a dictionary.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

public abstract class RVDataSourceConnection 
{
	private RevealDataCatalogServerConnection _document;
	/**
	 * Like every setter here, it returns the value it assigns.
	 */
	protected RevealDataCatalogServerConnection setDocument( RevealDataCatalogServerConnection value)
	{
		return _document = value;
	}
	public RevealDataCatalogServerConnection getDocument()
	{
		return _document;
	}

	private String _identifier;
	protected String setIdentifier( String value)
	{
		return _identifier = value;
	}
	public String getIdentifier()
	{
		return _identifier;
	}

	private String _provider;
	protected String setProvider( String value)
	{
		return _provider = value;
	}
	public String getProvider()
	{
		return _provider;
	}

	private String _accountId;
	public String setAccountId( String value)
	{
		return _accountId = value;
	}
	public String getAccountId()
	{
		return _accountId;
	}

	private ArrayList _datasources;
	protected ArrayList setDatasources( ArrayList value)
	{
		return _datasources = value;
	}
	public ArrayList getDatasources()
	{
		return _datasources;
	}

	private String _accountTitle;
	public String setAccountTitle( String value)
	{
		return _accountTitle = value;
	}
	public String getAccountTitle()
	{
		return _accountTitle;
	}

	private CPJSONObject _properties;
	private CPJSONObject setProperties( CPJSONObject value)
	{
		return _properties = value;
	}
	public CPJSONObject getProperties()
	{
		return _properties;
	}

	/**
	 * With no document set, a new connection is built on every call and not stored. With one set,
	 * only its properties are overwritten with this object's, while its name and provider stay as
	 * they are, and that same instance is returned.
	 */
	public RevealDataCatalogServerConnection getCatalogConnection()
	{
		if( this.getDocument() == null)
		{
			RevealDataCatalogServerConnection document = new RevealDataCatalogServerConnection();
			
			document.setName(this.getIdentifier());
			document.setProperties(this.getProperties());
			document.setProvider(this.getProvider());
			
			return document;
		}
		else
		{
			this.getDocument().setProperties(this.getProperties());
			
			return this.getDocument();
		}
	}
	
	public RVDataSourceConnection(String provider, NativeTypedDictionary properties, String accountId)
	{
		this.setAccountId(accountId);
		// The identifier is computed from the incoming dictionary, before its values are copied
		// into JSON.
		this.setIdentifier(RVDataCatalogHelper.getConnectionIdentifier(provider, properties));
		this.setProvider(provider);
		this.setDatasources(new ArrayList());
		
		// properties must be non-null; an empty dictionary yields an empty JSON object.
		ArrayList keys = properties.getAllKeys();
		int length = keys.size();
		
		this.setProperties(new CPJSONObject()); 
		
		for( int i = 0; i < length; i++)
		{
			String key = (String)keys.get(i);
			this.getProperties().setValueForKey(key, properties.getObjectValue(key));
		}
	}
	
	public static NativeTypedDictionary getDataSourceProperties( CPJSONObject properties)
	{
		NativeTypedDictionary dict = new NativeTypedDictionary();
		
		// A null argument gives an empty dictionary rather than null.
		if( properties != null)
			dict.copyValues(properties.getJSONObject());
		
		return dict;
	}
}
