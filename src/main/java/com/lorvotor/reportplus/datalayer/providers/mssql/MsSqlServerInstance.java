/*
 * Describes one discovered SQL Server instance (server, instance name, version, clustering, pipe
 * and RPC values, TCP port) and builds lists of them from raw discovery text.
 * serverInstanceListFromRawMessage parses a message of ";;"-separated entries made of
 * ";"-separated key/value tokens and appends each new instance to the caller's list. Duplicates
 * are detected with an instance-plus-server key built the same way for existing and new entries.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MsSqlServerInstance
{
	private String _serverName;
	private String _ipAddress;
	private String _instanceName;
	private String _np;
	private String _rpc;
	private int _tcpPort;
	private boolean _isClustered;
	private String _version;
	
	public String setIpAddress(String value)
	{
		_ipAddress = value;
		return value;
	}
	
	public String getIpAddress()
	{
		return _ipAddress;
	}
	
	public String setServerName(String value)
	{
		_serverName = value;
		return value;
	}
	
	public String getServerName()
	{
		return _serverName;
	}
	
	public String setInstanceName(String value)
	{
		_instanceName = value;
		return value;
	}
	
	public String getInstanceName()
	{
		return _instanceName;
	}
	
	public String setNp(String value)
	{
		_np = value;
		return value;
	}
	
	public String getNp()
	{
		return _np;
	}
	
	public String setRpc(String value)
	{
		_rpc = value;
		return value;
	}
	
	public String getRpc()
	{
		return _rpc;
	}
	
	public int setTcpPort(int value)
	{
		_tcpPort = value;
		return value;
	}
	
	public int getTcpPort()
	{
		return _tcpPort;
	}
	
	public boolean setIsClustered(boolean value)
	{
		_isClustered = value;
		return value;
	}
	
	public boolean getIsClustered()
	{
		return _isClustered;
	}
	
	public String setVersion(String value)
	{
		_version = value;
		return value;
	}
	
	public String getVersion()
	{
		return _version;
	}
	
	/**
	 * Mutates and returns the given list. A null list or an empty message returns the list
	 * unchanged, and entries whose key is already present are skipped.
	 */
	public static ArrayList serverInstanceListFromRawMessage(ArrayList instanceList, String message)
	{
		if (instanceList == null || message.length() == 0)
		{
			return instanceList;
		}
		
		// Seeds the key set from the existing list, so entries already known are not added again.
		HashMap instanceHash = new HashMap<String, Integer>();
		for (int i = 0; i < instanceList.size(); i++)
		{
			MsSqlServerInstance instance = (MsSqlServerInstance) instanceList.get(i);
			// For example, instance "SQLEXPRESS" on server "HOST1" gives "SQLEXPRESS\HOST1", and a
			// null instance name gives just "HOST1".
			String key = (instance.getInstanceName() != null ? instance.getInstanceName() + "\\" : "") + instance.getServerName();
			instanceHash.put(key, 1);
		}
		
		// Entries are separated by ";;", each entry is a flat list of key;value pairs
		String[] parts = NativeStringUtility.split(message, ";;");
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i];
			if (part.length() == 0)
			{
				continue;
			}
			
			String[] subParts = NativeStringUtility.split(part, ";");
			MsSqlServerInstance instance = new MsSqlServerInstance();
			for (int j = 0; j < subParts.length; j++)
			{
				// Every token is tried as a key and the value is read from the token after it;
				// tokens that match no case are ignored.
				String key = StringHelper.toLowerCaseInvariant(subParts[j]);
				switch (key)
				{
				case "servername":
					instance.setServerName(subParts[j + 1]);
					break;
				case "instancename":
					instance.setInstanceName(subParts[j + 1]);
					break;
				case "version":
					instance.setVersion(subParts[j + 1]);
					break;
				case "isclustered":
					// Case-insensitive, so "Yes" or "YES" give true and any other value gives
					// false.
					instance.setIsClustered(subParts[j + 1].toLowerCase().equals("yes"));
					break;
				case "np":
					instance.setNp(subParts[j + 1]);
					break;
				case "rpc":
					instance.setRpc(subParts[j + 1]);
					break;
				case "tcp":
					// 1433 is passed to toInt as the fallback for a port value it cannot convert.
					instance.setTcpPort(NativeDataLayerUtility.toInt(subParts[j + 1], 1433));
					break;
				}
			}
			
			// Uses the same key format as the seeding loop; recording the key also skips later
			// duplicates within this same message.
			String key = (instance.getInstanceName() == null ? "" : instance.getInstanceName() + "\\") + instance.getServerName();
			if (!instanceHash.containsKey(key))
			{
				instanceList.add(instance);
				instanceHash.put(key, 1);
			}
		}
		
		return instanceList;
		
	}
	
	public String description()
	{
		// The "ip" label actually prints the server name.
		return "ip: " + getServerName() + ", instanceName: " + getInstanceName() + ", tcpPort: " + Integer.toString(getTcpPort());
	}
	
}
