/*
 * Shows a placeholder for when there is no JSON preview: a localized title, a thin divider, a
 * localized explanation and a large icon, stacked top to bottom. Everything is placed in
 * sizeChanged, which moves a running y offset down the view and only then decides whether the icon
 * fits below the text.
 */
package com.lorvotor.controls;

public class JsonAdvancedSelectorEmptyStateView extends CPViewBase
{
	CPLabel _header = new CPLabel();
	CPViewBase _sep;
	CPLabel _detail;
	PathIconView _icon;
	
	public JsonAdvancedSelectorEmptyStateView()
	{
		this._header.setTextWrapping(true);
		this._header.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.jsonEmptyTitle));
		this._header.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
		// Kept hidden until the first sizeChanged gives it a width to wrap against; the detail
		// label follows the same rule.
		this._header.setIsHidden(true);
		this.addView(this._header);
		
		this._sep = new CPViewBase();
		this._sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		this.addView(this._sep);
		
		// Turns literal backslash-n pairs in the localized text into real line breaks.
		String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.jsonEmptySubTitle), "\\n", "\n");
		this._detail = new CPLabel();
		this._detail.setTextWrapping(true);
		this._detail.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this._detail.setText(message);
		this._detail.setIsHidden(true);
		this.addView(this._detail);		

		this._icon = new PathIconView();
		this._icon.outlineOnly = false;
		this._icon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		this._icon.setIcon(EMIcons.icons().getJsonEmptyStateIcon());
		this.addView(this._icon);
	}	
	
	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);	

		this._header.setIsHidden(false);
		this._detail.setIsHidden(false);

		int padding = ThemeManager.theme().getPadding20();
		int vpadding = ThemeManager.theme().getPadding10();
		int textW = (w - padding * 2);
		int curY = padding;
		
		this._header.calculateSizeToFit(textW);
		int textH = this._header.getCalculatedHeight();
		measureView(this._header, padding, curY, textW, textH, ThemeManager.theme().getRestOpacity());
		curY += textH + padding;
		
		textH = NativeUIUtility.utility().densify(1);
		// The divider is inset by the smaller vertical padding, so it runs wider than the text,
		// and it is one density-scaled pixel tall.
		measureView(this._sep, vpadding, curY, w - vpadding * 2, textH, 1.0);
		curY += textH + padding;
		
		this._detail.calculateSizeToFit(textW);
		textH = this._detail.getCalculatedHeight();
		measureView(this._detail, padding, curY, textW, textH, ThemeManager.theme().getRestOpacity());
		curY += textH + padding;	
		
		// The icon is square and limited by the space left below the text, by the text width and
		// by 300 scaled units; with padding 20 and w of 400, textW is 360, so a tall view gets
		// min(360, densify(300)).
		int maxIconH = h - (curY + padding);
		maxIconH = Math.min(textW, maxIconH);
		maxIconH = Math.min(maxIconH, NativeUIUtility.utility().densify(300));
		// Below 150 scaled units the icon is hidden rather than drawn tiny.
		if (maxIconH > NativeUIUtility.utility().densify(150))
		{
			this._icon.setIsHidden(false);
			measureView(this._icon, padding, curY, maxIconH, maxIconH, ThemeManager.theme().getRestOpacity());
		}
		else
		{
			this._icon.setIsHidden(true);
		}
		
	}
}
