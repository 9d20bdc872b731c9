/*
 * Models a data catalog document whose kind is read from its "type" key, on top of a JSON-backed
 * linked document. Accessors read and write string, boolean and JSON properties by key, and
 * setProvider also stores the provider's catalog group so later reads need no lookup.
 * createNewBackingStoreObject picks the subclass from the "type" value. Before changes are saved,
 * prepareDocumentWithChanges makes sure a certification value exists. Dates come from a seconds
 * value under "modified" or, failing that, from an RFC 3339 "modifiedOn" string.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class RevealDataCatalogItem 
	extends EMLinkedDocument
{
	public static String lastModifiedDateKey = "modified";

	public RevealDataCatalogItem()
	{

	}

	public RevealDataCatalogItem(com.lorvotor.controls.CPJSONObject jobject)
	{
		super(jobject);

	}

	/**
	 * The context id is ignored; this parses the JSON just like the one-argument constructor.
	 */
	public RevealDataCatalogItem(String contextId, com.lorvotor.controls.CPJSONObject jobject)
	{
		this(jobject);
	}

	public boolean getIsRepo()
	{
		return RevealDataCatalogItemManager.isCatalogRepo(this.getIdentifier());
	}

	public boolean getIsPendingReviewRepo()
	{
		return RevealDataCatalogItemManager.isCatalogPendingReviewRepo(this.getIdentifier());
	}

	protected EMUserStateBase createUserState(CPJSONObject stateObject, LinkedDocument document)
	{
		return new RevealDataCatalogItemUserState(stateObject, document);
	}

	/**
	 * Pending-review repositories are checked first, then other repositories, whose name depends
	 * on the first valid parent: under an org, team or project the shared data sources label is
	 * used, otherwise the "my data sources" label. With no parent, docType stays user file and the
	 * "my" label is chosen. Items that are not repositories use the base default name.
	 */
	public String getDefaultName()
	{
		if (this.getIsPendingReviewRepo())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogPendingReviewDataSourcesList);
		}
		else if (this.getIsRepo())
		{
			String docType = DocumentLink.documentTypeUserFile;
			String parentId = this.getFirstValidParentId();
			if (parentId != null)
			{
				docType = EMManager.docTypeForDocId(parentId);
			}
			if (docType != null && (docType.equals(DocumentLink.documentTypeOrg) || docType.equals(DocumentLink.documentTypeTeam) || docType.equals(DocumentLink.documentTypeProject)))
			{
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources);
			}
			else
			{
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myDataSources);
			}
		}
		return super.getDefaultName();
	}

	protected String getFallbackDocType()
	{
		return DocumentLink.documentTypeRevealDataCatalogItem;
	}

	public static String providerKey = "provider";
	/**
	 * Also looks up the provider's catalog group and stores it under providerGroupKey so both keys
	 * agree; the lookup must return metadata for the value, since its group is read directly.
	 */
	public String setProvider(String value)
	{
		this.setStringProperty(providerKey, value, null);

		DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(value);

		this.setStringProperty(providerGroupKey, metadata.getCatalogGroup(), null);

		return value;
	}
	public String getProvider()
	{
		return this.resolveStringForKey(providerKey);
	}

	public static String providerGroupKey = "providerGroup";
	public String setProviderGroup(String value)
	{
		this.setStringProperty(providerGroupKey, value, null);
		return value;
	}
	/**
	 * A stored group wins; when none is stored, the group is looked up from the provider's
	 * metadata on each call and is not saved.
	 */
	public String getProviderGroup()
	{
		String value = this.resolveStringForKey(providerGroupKey);
		if (value == null)
		{
			return DatasourceUIMetadata.getInstance().getMetadataForProvider(this.getProvider()).getCatalogGroup();
		}
		return value;
	}

	public String setCertification(String value)
	{
		this.setStringProperty(certificationKey, value, null);
		return value;
	}
	/**
	 * A present key is returned as stored; only a missing key falls back to the helper's default
	 * certification.
	 */
	public String getCertification()
	{
		if (this.containsKey(certificationKey))
		{
			return this.resolveStringForKey(certificationKey);
		}
		return RVCertificationHelper.getDefaultCertification();
	}

	/**
	 * Writes the explicit none certification only when the key is absent, so an existing value is
	 * never overwritten.
	 */
	public void ensureCertification()
	{
		if (!this.containsKey(certificationKey))
		{
			this.setCertification(RVCertificationHelper.CERTIFICATION_ID_NONE);
		}
	}

	/**
	 * Runs the base preparation first, then makes sure each prepared item carries a certification
	 * key.
	 */
	public void prepareDocumentWithChanges()
	{
		super.prepareDocumentWithChanges();
		this.ensureCertification();
	}

	public String setDescription(String value)
	{
		this.setStringProperty("description", value, null);
		return value;
	}
	public String getDescription()
	{
		return this.resolveStringForKey("description");
	}

	public static String certificationKey = "certification";

	/**
	 * The "DataSource" and "Connection" types get their own subclasses; a null or any other type
	 * gets a plain item.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jobject)
	{
		String type = jobject.resolveStringForKey("type");

		if (type != null)
		{
			if (type.equals(RevealDataCatalogItem.kindTypeDataSource))
			{
				return new RevealDataCatalogDataSource(jobject);
			}
			else if (type.equals(RevealDataCatalogItem.kindTypeConnection))
			{
				return new RevealDataCatalogServerConnection(jobject);
			}
		}

		return new RevealDataCatalogItem(jobject);
	}

	/**
	 * Unlike the JSON path, this always makes a plain item, because no type is known yet.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		RevealDataCatalogItem newObj = new RevealDataCatalogItem();
		newObj.setIdentifier(identifier);
		return newObj;
	}

	public CPJSONObject setProperties(CPJSONObject value)
	{
		// Stores the wrapper's underlying JSON, or null to clear the property.
		this.setObjectProperty("properties", value == null ? null : value.getJSONObject());
		return value;
	}
	public CPJSONObject getProperties()
	{
		return this.resolveJSONForKey("properties");
	}

	public String setItemType(String value)
	{
		this.setValueForKey("type", value);
		return value;
	}
	public String getItemType()
	{
		return this.resolveStringForKey("type");
	}

	public boolean setIsHidden(boolean value)
	{
		this.setBoolProperty("isHidden", value, null);
		return value;
	}
	public boolean getIsHidden()
	{
		return this.resolveBoolForKey("isHidden");
	}

	public String resolveKind()
	{
		return this.getItemType();
	}

	public static String kindTypeDataSource = "DataSource";
	public static String kindTypeRepo = "Repository";
	public static String kindTypeItemMetadata = "ItemMetadata";
	public static String kindTypeConnection = "Connection";
	public static String kindTypeAgent = "Agent";

	public static String kindItemsSummary = "DataSourceItemsSummary";

	public static String summarySuffix = "_summary";

	EMMember _lastModifiedBy;
	/**
	 * Built once from the "modifiedByUser" JSON and cached, so later changes to that key are not
	 * reflected; null is returned while the key is absent.
	 */
	public EMMember getLastModifiedBy()
	{
		if (_lastModifiedBy == null && this.containsKey("modifiedByUser"))
		{
			_lastModifiedBy = new EMMember(this.resolveJSONForKey("modifiedByUser"));
		}
		return _lastModifiedBy;
	}

	public Calendar getCreated()
	{
		if (this.containsKey("created"))
		{
			long seconds = this.resolveLongForKey("created");
			return NativeDateUtility.convertTimeInSecondsToDate(seconds);
		}

		return null;
	}

	/**
	 * Prefers the seconds value under "modified"; otherwise it parses "modifiedOn", which gives
	 * null when that key is absent as well.
	 */
	public Calendar getModifiedDate()
	{
		if (this.containsKey(lastModifiedDateKey))
		{
			long seconds = this.resolveLongForKey(lastModifiedDateKey);
			return NativeDateUtility.convertTimeInSecondsToDate(seconds);
		}

		return RevealDataCatalogItem.parseModifiedOn(this.resolveStringForKey("modifiedOn"));
	}

	/**
	 * Unlike getModifiedDate, this has no "modifiedOn" fallback and returns null when "modified"
	 * is missing.
	 */
	public CPDateTime getLastModifiedDate()
	{
		if (this.containsKey(lastModifiedDateKey))
		{
			long seconds = this.resolveLongForKey(lastModifiedDateKey);
			return CPDateTime.createFromLocalSeconds(seconds);
		}

		return null;
	}

	/**
	 * Returns 0 when "modified" is absent, so callers cannot tell a missing value from a zero
	 * timestamp.
	 */
	public long getModifiedDateInSeconds()
	{
		if (this.containsKey(lastModifiedDateKey))
		{
			long seconds = this.resolveLongForKey(lastModifiedDateKey);
			return seconds;
		}

		return 0L;
	}

	/**
	 * Cuts everything from the first dot and appends "Z", so a time ending "10:15:30.123Z" becomes
	 * "10:15:30Z" before RFC 3339 parsing. No dot, or a dot at index 0, leaves the string
	 * unchanged; null input returns null.
	 */
	public static Calendar parseModifiedOn(String modifiedOn)
	{
		if (modifiedOn != null)
		{
			// Drop the fractional seconds part before parsing
			int index = NativeStringUtility.indexOf(modifiedOn, ".");
			if (index > 0)
			{
				modifiedOn = (NativeStringUtility.substring(modifiedOn, 0, index) + "Z");
			}

			return NativeDateUtility.parseString(modifiedOn, DateUtility.getRFC3339FormatString());
		}

		return null;

	}

	public PathIcon getIcon()
	{
		return EMIcons.icons().getDatasourceIcon();
	}

	public PathIcon getDarkIcon()
	{
		return null;
	}

	public String getSubtitle()
	{
		return null;
	}
}
