/*
 * Holds the properties of one report-server catalog entry as plain mutable fields, and converts
 * the server's type names into SSRSItemTypes values. SSRSListChildrenRequest fills one instance
 * per CatalogItem element, passing the type text through parseItemType before calling setItemType.
 * Every setter stores its argument and also returns it, so a call can be used as an expression.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class SSRSCatalogItem
{
	private String _itemId;
	private String _name;
	private String _path;
	private String _virtualPath;
	/**
	 * Stays null until setItemType is called.
	 */
	private SSRSItemTypes _itemType;
	/**
	 * Stays 0 when the listing has no Size element, because the parser only calls setSize when one
	 * is present.
	 */
	private int _size;
	private String _description;
	/**
	 * False unless a Hidden element reads exactly "true".
	 */
	private boolean _hidden;
	/**
	 * Null until the parser builds it from the server's date text.
	 */
	private Calendar _creationDate;
	private Calendar _modifiedDate;
	private String _createdBy;
	private String _modifiedBy;

	public SSRSCatalogItem()
	{
	}

	public String setItemId(String value)
	{
		_itemId = value;
		return value;
	}

	public String getItemId()
	{
		return _itemId;
	}

	public String setName(String value)
	{
		_name = value;
		return value;
	}

	public String getName()
	{
		return _name;
	}

	public String setPath(String value)
	{
		_path = value;
		return value;
	}

	public String getPath()
	{
		return _path;
	}

	public String setVirtualPath(String value)
	{
		_virtualPath = value;
		return value;
	}

	public String getVirtualPath()
	{
		return _virtualPath;
	}

	public SSRSItemTypes setItemType(SSRSItemTypes value)
	{
		_itemType = value;
		return value;
	}

	public SSRSItemTypes getItemType()
	{
		return _itemType;
	}

	public int setSize(int value)
	{
		_size = value;
		return value;
	}

	public int getSize()
	{
		return _size;
	}

	public String setDescription(String value)
	{
		_description = value;
		return value;
	}

	public String getDescription()
	{
		return _description;
	}

	public boolean setHidden(boolean value)
	{
		_hidden = value;
		return value;
	}

	public boolean getHidden()
	{
		return _hidden;
	}

	public Calendar setCreationDate(Calendar value)
	{
		_creationDate = value;
		return value;
	}

	public Calendar getCreationDate()
	{
		return _creationDate;
	}

	public Calendar setModifiedDate(Calendar value)
	{
		_modifiedDate = value;
		return value;
	}

	public Calendar getModifiedDate()
	{
		return _modifiedDate;
	}

	public String setCreatedBy(String value)
	{
		_createdBy = value;
		return value;
	}

	public String getCreatedBy()
	{
		return _createdBy;
	}

	public String setModifiedBy(String value)
	{
		_modifiedBy = value;
		return value;
	}

	public String getModifiedBy()
	{
		return _modifiedBy;
	}

	/**
	 * Matching is exact and case-sensitive, so "folder" gives UNKNOWN. Both "Dataset" and
	 * "DataSet" map to the dataset type. Any unmatched text falls through to UNKNOWN rather than
	 * failing. A null argument throws NullPointerException at the first equals call.
	 */
	public static SSRSItemTypes parseItemType(String itemType)
	{
		if (itemType.equals("Component"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_COMPONENT;
		}
		else if (itemType.equals("DataSource"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_DATA_SOURCE;
		}
		else if (itemType.equals("Folder"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_FOLDER;
		}
		else if (itemType.equals("Model"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_MODEL;
		}
		else if (itemType.equals("LinkedReport"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_LINKED_REPORT;
		}
		else if (itemType.equals("Report"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_REPORT;
		}
		else if (itemType.equals("Resource"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_RESOURCE;
		}
		else if (itemType.equals("Dataset") || itemType.equals("DataSet") )
		{
			return SSRSItemTypes.SSRSITEM_TYPE_DATASET;
		}
		else if (itemType.equals("Site"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_SITE;
		}
		else if (itemType.equals("Unknown"))
		{
			return SSRSItemTypes.SSRSITEM_TYPE_UNKNOWN;
		}
		else
		{
			// Gives the same result as the explicit "Unknown" branch above.
			return SSRSItemTypes.SSRSITEM_TYPE_UNKNOWN;
		}
	}
}
