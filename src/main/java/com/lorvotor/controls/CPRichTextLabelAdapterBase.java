package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

abstract class CPRichTextLabelAdapterBase
{
	public CPRichTextLabelAdapterBase(){}

	public abstract CPViewBase getView();
	public abstract void calculateSizeToFit(int width);
	public abstract void setFont(float fontSize, Typeface typeface);
	public abstract void setTextColor(int textColor);
	public abstract boolean setContent(String postName, ArrayList metaData, ArrayList mentions, ArrayList styleBlocks, ArrayList cards);
	public abstract boolean getHasContent();
	public abstract void setOnLongPressBlock(ExecutionBlock block);
	public abstract int setTextBoxPadding(int padding);
	public abstract int getTextBoxPadding();
	public abstract boolean setTextProcessingDisabled(boolean disabled);
	public abstract boolean getTextProcessingDisabled();
	public void registerImageClick(StringBlock block)
	{
	}
	/**
	 * As the StringBlock form; the flag marks a click on a preview, which these adapters do not
	 * tell apart, so it is false.
	 */
	public void registerImageClick(final StringBoolBlock block)
	{
		this.registerImageClick(block == null ? null : new StringBlock() {
			public void invoke(String url)
			{
				block.invoke(url, false);
			}
		});
	}
	public void registerMentionClick(ObjectBlock block)
	{
	}
	public void registerClick(ExecutionBlock block)
	{
	}
	/**
	 * Edits the given metadata in place and returns the same list. Mentions of the current user
	 * get the notification color. All others are reset to null, so a color from an earlier call
	 * does not stick.
	 */
	protected ArrayList processMentions(ArrayList mentions)
	{
		if (mentions != null && mentions.size() > 0)
		{
			String thisMember = EMUserFileManager.getUserFile().getIdentifier();
			for (int i = 0; i < mentions.size(); i++)
			{
				CPTextMetaData md = (CPTextMetaData)mentions.get(i);
				String member = new EMMember(md.getMetaData()).getIdentifier();
				
				// see if this mention is a mention of the current user and if so, use the notification color
				if (EMMemberManager.doesMemberIdReferenceMemberId(member, thisMember))
					md.setColorToUse(ThemeManager.theme().getNotificationColor());
				else
					md.setColorToUse(null);
			}
		}
		return mentions;
	}
	public String getHtml()
	{
		return null;
	}
	public ArrayList initializeCardViewCards(ArrayList cards, ArrayList styleBlocks)
	{
		return cards;
	}
	/**
	 * Each "\r" is removed, and every metadata start at or after its index moves back one. For
	 * example, "a\r\nb" with start 3 gives "a\nb" with start 2. Null content gives "". Null
	 * metadata returns content unchanged, with "\r" kept.
	 */
	protected String normalizeCrLf(String content, ArrayList metaData)
	{
		// no content or no metadata requires no processing
		if (content == null || metaData == null)
			return (content == null) ? "" : content;

		// walk through metadata and adjust offsets to account for cr chars being removed
		int len = content.length();
		String newContent = "";
		for (int i = 0; i < len; i++)
		{
			String c = NativeStringUtility.substring(content, i, 1);
			if (NativeStringUtility.contains(c, "\r"))
			{
				for (int j = 0; j < metaData.size(); j++)
				{
					CPTextMetaData md = (CPTextMetaData)metaData.get(j);
					if (md.getStart() >= newContent.length())
						md.setStart(md.getStart() - 1);
				}
			}
			else
				newContent += c;
		}
		return newContent;
	}
	/**
	 * The defaults ignore padding: the setter echoes its argument and the getter returns 0.
	 */
	public int setHorizontalPadding(int padding) {return padding;}
	public int getHorizontalPadding() {return 0;}
}
