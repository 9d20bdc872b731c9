/*
 * Holds what is known about one Dynamics attribute: its names, its raw metadata type string and
 * enum code, its attributeOf value, options and read flag. It also converts between type strings
 * and DynamicsAttributeMetadataType. Both constructors derive the type code from the type string
 * through getTypeCodeForType, so the two agree at construction, but a later setMetadataType leaves
 * the code unchanged. isRetrievable and isNameValue classify the attribute from these fields.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import java.util.ArrayList;

public class DynamicsAttributeMetadata 
{
	/**
	 * Must be non-null before isRetrievable runs, which reads its length and requires it to be
	 * empty.
	 */
	private String _attributeOf;
	public String setAttributeOf(String value)
	{
		return _attributeOf = value;
	}
	public String getAttributeOf()
	{
		return _attributeOf;
	}

	private String _attributeType;
	public String setAttributeType(String value)
	{
		return _attributeType = value;
	}
	public String getAttributeType()
	{
		return _attributeType;
	}

	private String _displayName;
	public String setDisplayName(String value)
	{
		return _displayName = value;
	}
	public String getDisplayName()
	{
		return _displayName;
	}

	private String _logicalName;
	public String setLogicalName(String value)
	{
		return _logicalName = value;
	}
	public String getLogicalName()
	{
		return _logicalName;
	}

	/**
	 * Raw type name such as MoneyAttributeMetadata, from which the constructors derive the type
	 * code.
	 */
	private String _metadataType;
	public String setMetadataType(String value)
	{
		return _metadataType = value;
	}
	public String getMetadataType()
	{
		return _metadataType;
	}

	/**
	 * Set from the type string in the constructors; setting it directly can leave it out of step
	 * with that string.
	 */
	private DynamicsAttributeMetadataType _metadataTypeCode;
	public DynamicsAttributeMetadataType setMetadataTypeCode(DynamicsAttributeMetadataType value)
	{
		return _metadataTypeCode = value;
	}
	public DynamicsAttributeMetadataType getMetadataTypeCode()
	{
		return _metadataTypeCode;
	}

	/**
	 * Options are held as a raw list whose element type this class does not check.
	 */
	private ArrayList _options;
	public ArrayList setOptions(ArrayList value)
	{
		return _options = value;
	}
	public ArrayList getOptions()
	{
		return _options;
	}

	/**
	 * isRetrievable needs this to be true together with an empty attributeOf.
	 */
	private boolean _validForRead;
	public boolean setValidForRead(boolean value)
	{
		return _validForRead = value;
	}
	public boolean getValidForRead()
	{
		return _validForRead;
	}

	/**
	 * Leaves the display name null.
	 */
	public DynamicsAttributeMetadata(String logicalName, String type)
	{
		setLogicalName(logicalName);
		setMetadataType(type);
		setMetadataTypeCode(getTypeCodeForType(getMetadataType()));
	}

	public DynamicsAttributeMetadata(String displayName, String logicalName, String type)
	{
		setDisplayName(displayName);
		setLogicalName(logicalName);
		setMetadataType(type);
		setMetadataTypeCode(getTypeCodeForType(getMetadataType()));
	}

	/**
	 * True only when the attribute is valid for read and attributeOf is the empty string.
	 */
	public boolean isRetrievable()
	{
		return (getValidForRead() && getAttributeOf().length() == 0);
	}

	/**
	 * Lookup, picklist, status and state codes count as name values; every other code, unknown
	 * included, does not.
	 */
	public boolean isNameValue()
	{
		return (getMetadataTypeCode() == DynamicsAttributeMetadataType.DCRMLOOKUP_ATTRIBUTE_METADATA ||
				getMetadataTypeCode() == DynamicsAttributeMetadataType.DCRMPICKLIST_ATTRIBUTE_METADATA ||
				getMetadataTypeCode() == DynamicsAttributeMetadataType.DCRMSTATUS_ATTRIBUTE_METADATA ||
				getMetadataTypeCode() == DynamicsAttributeMetadataType.DCRMSTATE_ATTRIBUTE_METADATA);
	}

	/**
	 * Matches the exact, case-sensitive type name; null or any unlisted name, including a
	 * differently cased one, maps to the unknown code. For example, MoneyAttributeMetadata gives
	 * DCRMMONEY_ATTRIBUTE_METADATA.
	 */
	public static DynamicsAttributeMetadataType getTypeCodeForType(String type)
	{
		if (type == null)
			return DynamicsAttributeMetadataType.DCRMUNKNOWNATTRIBUTE_METADATA;

		if (type.equals("BigIntAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMBIG_INT_ATTRIBUTE_METADATA;
		if (type.equals("BooleanAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMBOOLEAN_ATTRIBUTE_METADATA;
		if (type.equals("BooleanOptionSetMetadata"))
			return DynamicsAttributeMetadataType.DCRMBOOLEAN_OPTION_SET_METADATA;
		if (type.equals("DateTimeAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMDATE_TIME_ATTRIBUTE_METADATA;
		if (type.equals("DecimalAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMDECIMAL_ATTRIBUTE_METADATA;
		if (type.equals("DoubleAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMDOUBLE_ATTRIBUTE_METADATA;
		if (type.equals("IntegerAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMINTEGER_ATTRIBUTE_METADATA;
		if (type.equals("LookupAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMLOOKUP_ATTRIBUTE_METADATA;
		if (type.equals("MemoAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMMEMO_ATTRIBUTE_METADATA;
		if (type.equals("MoneyAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMMONEY_ATTRIBUTE_METADATA;
		if (type.equals("PicklistAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMPICKLIST_ATTRIBUTE_METADATA;
		if (type.equals("StateAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMSTATE_ATTRIBUTE_METADATA;
		if (type.equals("StatusAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMSTATUS_ATTRIBUTE_METADATA;
		if (type.equals("StringAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMSTRING_ATTRIBUTE_METADATA;
		if (type.equals("FloatAttributeMetadata"))
			return DynamicsAttributeMetadataType.DCRMFLOAT_ATTRIBUTE_METADATA;

		return DynamicsAttributeMetadataType.DCRMUNKNOWNATTRIBUTE_METADATA;
	}

	/**
	 * Inverse of getTypeCodeForType for the fifteen known codes; the unknown code or null gives
	 * UnknownAttributeMetadata, which getTypeCodeForType maps back to the unknown code because
	 * that name isn't in its list.
	 */
	public static String getTypeStringForType(DynamicsAttributeMetadataType type)
	{
		if (type == DynamicsAttributeMetadataType.DCRMBIG_INT_ATTRIBUTE_METADATA)
			return "BigIntAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMBOOLEAN_ATTRIBUTE_METADATA)
			return "BooleanAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMBOOLEAN_OPTION_SET_METADATA)
			return "BooleanOptionSetMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMDATE_TIME_ATTRIBUTE_METADATA)
			return "DateTimeAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMDECIMAL_ATTRIBUTE_METADATA)
			return "DecimalAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMDOUBLE_ATTRIBUTE_METADATA)
			return "DoubleAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMINTEGER_ATTRIBUTE_METADATA)
			return "IntegerAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMLOOKUP_ATTRIBUTE_METADATA)
			return "LookupAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMMEMO_ATTRIBUTE_METADATA)
			return "MemoAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMMONEY_ATTRIBUTE_METADATA)
			return "MoneyAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMPICKLIST_ATTRIBUTE_METADATA)
			return "PicklistAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMSTATE_ATTRIBUTE_METADATA)
			return "StateAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMSTATUS_ATTRIBUTE_METADATA)
			return "StatusAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMSTRING_ATTRIBUTE_METADATA)
			return "StringAttributeMetadata";
		if (type == DynamicsAttributeMetadataType.DCRMFLOAT_ATTRIBUTE_METADATA)
			return "FloatAttributeMetadata";

		return "UnknownAttributeMetadata";
	}
}
