package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Field initializers run before this constructor body, so _detectors and _metaDataDetector are
 * already created when they are added here. The same _metaDataDetector instance sits in
 * _detectors, so setContent can change its mentions in place.
 */
class CPRichTextLabelAdapter extends CPRichTextLabelAdapterBase
{
	public CPRichTextLabelAdapter()
	{
		_detectors.add(_metaDataDetector);
		_detectors.add(new CPTextEmailDetector());
		_detectors.add(new CPTextURLDetector());
		_label = new CPRichTextLabel(true);
	}

	private ArrayList _detectors = new ArrayList();
	private CPRichTextLabel _label;
	private CPTextMetaDataDetector _metaDataDetector = new CPTextMetaDataDetector();
	
	@Override
	public CPViewBase getView()
	{
		return _label;
	}
	@Override
	public void calculateSizeToFit(int width)
	{
		_label.calculateSizeToFit(width);
	}
	@Override
	public void setFont(float fontSize, Typeface typeface)
	{
		_label.setFont(fontSize, typeface);
	}
	@Override
	public void setTextColor(int textColor)
	{
		_label.setTextColor(textColor);
	}
	@Override
	public boolean setContent(String postName, ArrayList metaData, ArrayList mentions, ArrayList styleBlocks, ArrayList cards)
	{
		// Style blocks take priority. Mentions and legacy metadata are only used when there are no
		// style blocks.
		RichTextEditorDocument legacyBlocks;
		if (styleBlocks != null && styleBlocks.size() > 0)
			legacyBlocks = RichTextEditorDocument.fromTextAndBlocks(postName, convertBlocksForCards(true, cards, styleBlocks));
		else
		{
			// The detector must be loaded or cleared before convert runs, because convert reads it
			// through _detectors. Clearing on null stops mentions from a previous post carrying
			// over.
			if (mentions == null)
				_metaDataDetector.clearMetaData();
			else
				_metaDataDetector.setMetaData(processMentions(mentions));
			legacyBlocks = LegacyRichTextConverter.convert(postName, metaData, _detectors);
		}
		// The predicate tells the document which mentions refer to the current user.
		RichTextDocument doc = RichTextDocumentUtilities.fromEditorDocument(legacyBlocks, new BoolForObjectBlock(){@Override
public boolean invoke(Object m)
		{
			return doesMentionIncludeMe((String)m);
		}});
		_label.setDocument(doc);
		// Returns whether the built document has any content, not whether the call succeeded.
		return RichTextDocumentUtilities.hasContent(doc);
	}
	@Override
	public boolean getHasContent()
	{
		return RichTextDocumentUtilities.hasContent(_label.getDocument());
	}
	public static boolean doesMentionIncludeMe(String identifier)
	{
		// A null or empty identifier is false, and then the user file is never read.
		return CPStringUtility.isNullOrEmpty(identifier) ? false : EMMemberManager.doesMemberIdReferenceMemberId(identifier, EMUserFileManager.getUserFile().getIdentifier());
	}
	@Override
	public void setOnLongPressBlock(ExecutionBlock block)
	{
		_label.setOnLongPressBlock(block);
	}
	@Override
	public ArrayList initializeCardViewCards(ArrayList cards, ArrayList styleBlocks)
	{
		// Returns the cards list unchanged unless there are both style blocks with inline images
		// and cards.
		if (styleBlocks != null && styleBlocks.size() > 0 && cards != null && cards.size() > 0)
		{
			// scan html for images
			ArrayList images = RichTextDocumentUtilities.getImagesFromBlocks(styleBlocks);
			if (images != null && images.size() > 0)
			{
				// Group cards are replaced by their child cards. The returned list therefore holds
				// no groups, only flat cards that are not hidden.
				ArrayList flatCards = new ArrayList();
	
				// iterate over grouped cards and flatten out the imagecards
				for (int i = 0; i < cards.size(); i++)
				{
					EMDataCard dc = (EMDataCard)cards.get(i);
					if (dc instanceof EMGroupCard)
						ArrayUtility.addToCPReadOnlyList(flatCards, ((EMGroupCard)dc).getCards());
					else
						flatCards.add(dc);
				}
	
				// iterate over the image cards, and hide any that match an image in the html
				CPRichTextLabelAdapter.hideInlineImageCards(flatCards, images, EMApplicationInfo.getAppInfo().getSupportsRichTextv3Label());
				
				// now reconstruct the top level card array for the actual card view to see
				cards = new ArrayList();
				for (int i = 0; i < flatCards.size(); i++)
				{
					EMDataCard dc = (EMDataCard)flatCards.get(i);
	
					// only keep non-hidden cards
					if (!dc.getIsHidden())
						cards.add(dc);
				}
			}
		}
		return cards;
	}
	/**
	 * Each image is matched by URL first, then by identifier. Only the first matching card is
	 * changed. Passing false makes matched cards visible again.
	 */
	public static void hideInlineImageCards(ArrayList cards, ArrayList images, boolean isHidden)
	{
		if (images != null && images.size() > 0 && cards != null && cards.size() > 0)
		{
			// walk through list of inline images trying to find the cards with the matching image
			for (int i = 0; i < images.size(); i++)
			{
				HashMap image = (HashMap)images.get(i);
	
				// match the image tags to image cards
				EMDataCard dc = findImageCardWithUrl(RichTextDocumentUtilities.getUrlForImage(image), cards, false);
				if (dc == null)
					dc = findImageCardWithId(RichTextDocumentUtilities.getIdForImage(image), cards, false);
				if (dc != null)
					dc.setIsHidden(isHidden);
			}
		}
	}
	/**
	 * With useDataUri, image identifiers become data URIs built from the card's image data.
	 * Without it, data URIs become card identifiers with an empty URL. The caller's blocks are
	 * never edited: either the input is returned as is, or a modified clone.
	 */
	public static ArrayList convertBlocksForCards(boolean useDataUri, ArrayList cards, ArrayList styleBlocks)
	{
		if (cards != null && cards.size() > 0 && styleBlocks != null && styleBlocks.size() > 0)
		{
			// scan html for images
			ArrayList images = RichTextDocumentUtilities.getImagesFromBlocks(styleBlocks);
			if (images != null && images.size() > 0)
			{
				// make a copy of the blocks
				styleBlocks = RichTextDocumentUtilities.cloneBlocks(styleBlocks);
				
				// use the copies of the images
				images = RichTextDocumentUtilities.getImagesFromBlocks(styleBlocks);
				
				// find the images in the cards
				for (int i = 0; i < images.size(); i++)
				{
					HashMap image = (HashMap)images.get(i);
					if (useDataUri)
					{
						// get the identifier
						EMDataCard dc = findImageCardWithId(RichTextDocumentUtilities.getIdForImage(image), cards, false);
						
						// process image cards
						if (dc instanceof EMSingleImageCard)
						{
							EMSingleImageCard isc = (EMSingleImageCard)dc;
	
							// get image data and extension
							String imageData = isc.getImageData();
							String imageExtension = isc.getImageExtension();
							if (CPStringUtility.isNullOrEmpty(imageExtension) && isc.getImage() != null)
								imageExtension = isc.getImage().getExtension();
							// The first character of the extension is dropped, so ".png" gives
							// "data:image/png;base64,<data>".
							if (!CPStringUtility.isNullOrEmpty(imageExtension) && imageExtension.length() > 0)
								RichTextDocumentUtilities.setImageIdAndUrl(image, "", "data:image/" + NativeStringUtility.substring(imageExtension, 1, imageExtension.length() - 1) + ";base64," + imageData);
						}
					}
					else
					{					
						// replace data uris with identifiers
						String url = RichTextDocumentUtilities.getUrlForImage(image);
						if (RichTextImage.isDataUri(url))
						{
							EMDataCard dc = findImageCardWithUrl(url, cards, false);
							if (dc != null)
								RichTextDocumentUtilities.setImageIdAndUrl(image, dc.getIdentifier(), "");
						}
					}
				}
			}
		}
		return styleBlocks;
	}
	/**
	 * Adds a UrlImage to urlImages for every image in styleBlocks that has a url.
	 * @param styleBlocks the blocks to scan for images
	 * @param urlImages receives the created UrlImage entries
	 */
	public static void addUrlImages(ArrayList styleBlocks, ArrayList urlImages)
	{
		if (styleBlocks != null && styleBlocks.size() > 0)
		{
			// scan html for images
			ArrayList images = RichTextDocumentUtilities.getImagesFromBlocks(styleBlocks);
			if (images != null && images.size() > 0)
			{
				// walk through images
				for (int i = 0; i < images.size(); i++)
				{
					HashMap image = (HashMap)images.get(i);
					
					// collect the image urls
					String url = RichTextDocumentUtilities.getUrlForImage(image);
					if (!CPStringUtility.isNullOrEmpty(url))
						urlImages.add(new UrlImage(url));
				}
			}
		}
	}
	/**
	 * With rejectExpanded true, only hidden cards can match. With it false, any image card can
	 * match.
	 */
	public static EMDataCard findImageCardWithUrl(String url, ArrayList cards, boolean rejectExpanded)
	{
		return findImageCard(url, true, cards, rejectExpanded);
	}
	public static EMDataCard findImageCardWithId(String identifier, ArrayList cards, boolean rejectExpanded)
	{
		return findImageCard(identifier, false, cards, rejectExpanded);
	}
	private static boolean areTheSameImage(String s1, String s2)
	{
		// equal, or s1 ends with the trimmed s2
		return (CPStringUtility.areStringsEqual(s1, s2)) ? true : (CPStringUtility.isNullOrEmpty(s2)) ? false : NativeStringUtility.endsWith(s1, NativeStringUtility.trim(s2));
	}
	private static EMDataCard findImageCard(String s, boolean searchForSrc, ArrayList cards, boolean rejectExpanded)
	{
		// A null or empty key returns null without touching cards. Otherwise cards must not be
		// null.
		if (!CPStringUtility.isNullOrEmpty(s))
		{
			// find an image card that corresponds to the given image
			for (int i = 0; i < cards.size(); i++)
			{
				EMDataCard dc = (EMDataCard)cards.get(i);
				if (dc.getIsImageCard())
				{
					// only return a card with this id if it was expanded, or we aren't checking for that
					if (dc.getIsHidden() || !rejectExpanded)
					{
						if (dc instanceof EMSingleImageCard)
						{
							EMSingleImageCard sic = (EMSingleImageCard)dc;
							if (searchForSrc)
							{
								// Candidates are checked in this order: image data, image base64,
								// full image base64. The first card that matches is returned.
								if (areTheSameImage(s, sic.getImageData()))
									return dc;
								else if (sic.getImage() != null && areTheSameImage(s, sic.getImage().getBase64Data()))
									return dc;
								else if (sic.getHasFullImageData() && areTheSameImage(s, sic.getFullImage().getBase64Data()))
									return dc;
							}
							else if (CPStringUtility.areStringsEqual(s, sic.getIdentifier()))
								return dc;
						}
					}
				}
			}
		}
		return null;
	}
	
	private StringBlock _imageClickBlock;
	
	@Override
	public void registerImageClick(StringBlock block)
	{
		// The block is stored here and read at click time. Null unregisters the label's handler.
		_imageClickBlock = block;
		if (block == null)
		{
			_label.registerImageClick(null);
		}
		else
		{			
			_label.registerImageClick(new ObjectBlock(){@Override
public void invoke(Object image)
			{
				onImageClick((RichTextImage)image);
			}});
		}
	}
	private void onImageClick(RichTextImage image)
	{
		String url = image.getUrl();
		// Clicks on images without a URL are ignored.
		if (_imageClickBlock != null && !CPStringUtility.isNullOrEmpty(url))
			_imageClickBlock.invoke(url);
	}

	@Override
	public void registerMentionClick(ObjectBlock mentionBlock)
	{
		_label.registerMentionClick(mentionBlock);
	}
	@Override
	public void registerClick(ExecutionBlock block)
	{
		_label.registerClick(block);
	}
	@Override
	public String getHtml()
	{
		RichTextDocument doc = _label.getDocument();
		return RichTextDocumentUtilities.getHtml(doc);
	}
	@Override
	public int setHorizontalPadding(int padding)
	{
		_label.setHorizontalPadding(padding);
		// Returns the value passed in, not the label's resulting padding.
		return padding;
	}
	@Override
	public int getHorizontalPadding()
	{
		return _label.getHorizontalPadding();
	}
	@Override
	public int setTextBoxPadding(int padding)
	{
		// not used on label
		return padding;
	}
	@Override
	public int getTextBoxPadding()
	{
		// not used on label
		return 0;
	}
	@Override
	public boolean setTextProcessingDisabled(boolean disabled)
	{
		// not used on label
		return disabled;
	}
	@Override
	public boolean getTextProcessingDisabled()
	{
		// not used on label
		return false;
	}
}
