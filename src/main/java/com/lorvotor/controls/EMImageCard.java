/*
 * Card model for an image without an inline preview. It fixes the card type and group and takes
 * its identity from the image URL, data or name. Its factories make copies as EMImageCard and
 * views as EMImageCardView.
 */
package com.lorvotor.controls;

class EMImageCard extends EMSingleImageCard
{

    public EMImageCard(CPJSONObject allProperties)
	{
    	super(allProperties);
    	// The type comes from getCardTypeName, so both constructors tag the card the same way.
    	setType(getCardTypeName());
	}
	
	public EMImageCard()
	{
		super();
		setType(getCardTypeName());
	}
	
	public static String groupName = "images";
	public String getGroup()
	{
		return groupName;
	}
	
	public static String typeName = "imgNoPreview";
	protected String getCardTypeName()
	{
		return typeName;
	}
	
	public static String previewTypeName = "img";
	
	public boolean hasSameImageData(CPImage image)
	{
		CPImage fullImage = getFullImage();
		// Compares the base64 data of the full images; false whenever either image is missing.
		return image != null && fullImage != null && CPStringUtility.areStringsEqual(fullImage.getBase64Data(), image.getBase64Data());
	}

	public String getUniqueId()
	{
		// Identity falls back from URL to inline data to name.
		if (getImageUrl() != null)
		{
			return getImageUrl();
		}
		if (getImageData() != null)
		{
			return getImageData();
		}
		return getImageName();
	}
	
	
	
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMImageCard(jsonObject);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMImageCard returnCard = new EMImageCard();
		returnCard.setIdentifier(identifier);
		return returnCard;
	}
	
	public EMCardView createCardView(String gridViewReuseIdentifier)
	{
		return new EMImageCardView(gridViewReuseIdentifier, this.getRecyclingIdentifier());
	}
	
	public PathIcon getDisplayIcon()
	{
		// No placeholder icon once an image exists, so the image is shown instead.
		if (getImage() != null)
			return null;
		return EMContentIcons.icons().getImageIcon();
	}
	
	public String getDisplayTitle()
	{
		String name = getName();
		return name;
	}
	
	public String getDisplaySubtitle()
	{
		return null;
	}
	public boolean getSupportsDragDrop()
	{
		return false;
	}
	public boolean getIsImageCard()
	{
		return true;
	}
	
	public String getCardSpecificRecyclingIdentifier()
	{
		return "IMAGE";
	}
}
