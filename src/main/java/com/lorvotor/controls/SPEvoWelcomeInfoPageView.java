/*
 * Onboarding welcome page with three illustrated columns, each an image with a title and an
 * optional message. The constructor builds every icon and label once and adds it to the content
 * container. beforeShowPage picks the images and title texts by role and hides the messages for
 * the analytics role. layoutContentContainer then places everything either in one stacked column,
 * when the width is at most densify(1000), or in three columns, and returns the y below the last
 * view. The titles get their text only in beforeShowPage, and the single-column layout reads the
 * message hidden state set there.
 */
package com.lorvotor.controls;

public class SPEvoWelcomeInfoPageView extends SPEvoNewUserPageViewBase
{
	/**
	 * Stars, rocket and data are decorative icons with fixed images; _view1 to _view3 are the
	 * three column images, whose icons depend on the role.
	 */
	PathIconView _starsIcon;
	PathIconView _rocketIcon;
	PathIconView _view1;
	PathIconView _view2;
	PathIconView _view3;
	PathIconView _dataIcon;
	CPLabel _title1;
	CPLabel _msg1;
	CPLabel _title2;
	CPLabel _msg2;
	CPLabel _title3;
	CPLabel _msg3;
	
	public SPEvoWelcomeInfoPageView(String contextId, EMOnboardingInfo info)
	{
		super(contextId, info, null, null, null);
		
		CPTheme theme = getCurrentTheme();
		
		_starsIcon = new PathIconView(contextId);
		_starsIcon.outlineOnly = false;
		_starsIcon.setIcon(EMIcons.icons().getOnboardingStarsIcon());
		this.getContentContainer().addView(_starsIcon);
		
		_rocketIcon = new PathIconView(contextId);
		_rocketIcon.outlineOnly = false;
		_rocketIcon.setIcon(EMIcons.icons().getOnboardingRocketshipIcon());
		this.getContentContainer().addView(_rocketIcon);
		
		// Created with no icon, since beforeShowPage sets the image by role.
		_view1 = new  PathIconView(contextId);
		_view1.outlineOnly = false;
		this.getContentContainer().addView(_view1);
		
		_view2 = new  PathIconView(contextId);
		_view2.outlineOnly = false;
		this.getContentContainer().addView(_view2);
		
		_view3 = new  PathIconView(contextId);
		_view3.outlineOnly = false;
		this.getContentContainer().addView(_view3);
		
		_dataIcon = new PathIconView(contextId);
		_dataIcon.outlineOnly = false;
		_dataIcon.setIcon(EMIcons.icons().getOnboardingExcelPowerptIcon());
		this.getContentContainer().addView(_dataIcon);
		
		// gravity 17: centered horizontally and vertically
		_title1 = new CPLabel(contextId);
		// Titles get no text here; beforeShowPage fills them for the current role.
		_title1.setTextColor(theme.getItemBackgroundColor().getNative());
		_title1.setTextWrapping(true);
		_title1.setGravity(17);
		_title1.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
		this.getContentContainer().addView(_title1);
		
		// Message texts are fixed at construction to the management strings; for the analytics
		// role beforeShowPage hides them instead of replacing them.
		_msg1 = new CPLabel(contextId);
		_msg1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementMessage1));
		_msg1.setTextColor(theme.getItemBackgroundColor().getNative());
		_msg1.setTextWrapping(true);
		_msg1.setGravity(17);
		_msg1.setFont(theme.getFontSizeH4(), theme.getRegularFont());
		this.getContentContainer().addView(_msg1);
		
		_title2 = new CPLabel(contextId);
		_title2.setTextColor(theme.getItemBackgroundColor().getNative());
		_title2.setTextWrapping(true);
		_title2.setGravity(17);
		_title2.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
		this.getContentContainer().addView(_title2);
		
		_msg2 = new CPLabel(contextId);
		_msg2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementMessage2));
		_msg2.setTextColor(theme.getItemBackgroundColor().getNative());
		_msg2.setTextWrapping(true);
		_msg2.setGravity(17);
		_msg2.setFont(theme.getFontSizeH4(), theme.getRegularFont());
		this.getContentContainer().addView(_msg2);
		
		_title3 = new CPLabel(contextId);
		_title3.setTextColor(theme.getItemBackgroundColor().getNative());
		_title3.setTextWrapping(true);
		_title3.setGravity(17);
		_title3.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
		this.getContentContainer().addView(_title3);
		
		_msg3 = new CPLabel(contextId);
		_msg3.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementMessage3));
		_msg3.setTextColor(theme.getItemBackgroundColor().getNative());
		_msg3.setTextWrapping(true);
		_msg3.setGravity(17);
		_msg3.setFont(theme.getFontSizeH4(), theme.getRegularFont());
		this.getContentContainer().addView(_msg3);
		
	}
	

	@Override
	public String getAnalyticsPageName() 
	{ 
		return "Welcome and About Objectives";
	}

	@Override
	public String getTitle() 
	{ 
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeTitle);
	}

	@Override
	public void beforeShowPage()
	{
		super.beforeShowPage();
		
		// Analytics role gets the data, visualization and collaboration set with messages hidden;
		// any other role gets the management set with messages shown.
		if(this.getOnboardingInfo().analyticsRole)
		{

			_view1.setIcon(EMIcons.icons().getOnboardingImageDatasourcesIcon());
			_view2.setIcon(EMIcons.icons().getOnboardingImageVisualizationsIcon());
			_view3.setIcon(EMIcons.icons().getOnboardingImageCollaborateIcon());
			_title1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeAnalyticsTitle1));
			_title2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeAnalyticsTitle2));
			_title3.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeAnalyticsTitle3));
			_msg1.setIsHidden(true);
			_msg2.setIsHidden(true);
			_msg3.setIsHidden(true);
		}
		else
		{
			_view1.setIcon(EMIcons.icons().getOnboardingImageProjectsIcon());
			_view2.setIcon(EMIcons.icons().getOnboardingImageCommunicationIcon());
			_view3.setIcon(EMIcons.icons().getOnboardingImageProductivityIcon());
			_title1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementTitle1));
			_title2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementTitle2));
			_title3.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementTitle3));
			_msg1.setIsHidden(false);
			_msg2.setIsHidden(false);
			_msg3.setIsHidden(false);
		}
		
		// Re-renders the three images after their icons have been swapped.
		_view1.render(false);
		_view2.render(false);
		_view3.render(false);
	}


	@Override
	protected int layoutContentContainer(int containerWidth, int y,
			int width, int height) 
	{
		CPTheme theme = this.getCurrentTheme();
		// Widths up to densify(1000) get the single stacked column, and anything wider gets three
		// columns.
		boolean isSmallWidth = width <= NativeUIUtility.utility().densify(1000);
		int p0 = theme.getPadding40();
		int p1 = theme.getPadding20();
		// height of area for images and titles
		int availableHeight = (height / 2) - y;
		int columnCount = isSmallWidth ? 1 : 3;
		int maxSize = NativeUIUtility.utility().densify(500);
		// Usable width after padding40 on each side.
		int maxWidth = width - p0 * 2;
		// width of one column
		int totalWidth = isSmallWidth ? Math.min(maxWidth, maxSize) :
				Math.min((maxWidth - p1 * columnCount - 1) / columnCount, maxSize);
		// image size
		int imageSize = totalWidth;
		// The column width computed above becomes the image size, and totalWidth becomes three
		// images. With padding40 = 40, padding20 = 20 and width 1400, maxWidth is 1320, and (1320
		// - 60 - 1) / 3 gives 419, which is under 500, so totalWidth is 1257. The starting y is
		// then availableHeight - (314 * 2) / 3, that is availableHeight - 209, clamped between 0
		// and densify(50).
		totalWidth = imageSize * 3;
		// start at the top
		y = Math.max(0, Math.min(availableHeight - ((imageSize * 3 / 4) * 2) / 3, NativeUIUtility.utility().densify(50)));
		
		int starSize = NativeUIUtility.utility().densify(150);
		int rocketSize = NativeUIUtility.utility().densify(150);
		int dataSize = NativeUIUtility.utility().densify(80);
		
		// The rocket is laid out only in the three-column branch, so it is hidden whenever the
		// stacked layout is used.
		this._rocketIcon.setIsHidden(isSmallWidth);
		
		// Each image advances y by only three quarters of its size, so the title below overlaps
		// the bottom quarter of the image square.
		if (isSmallWidth)
		{
			// single column
			int x0 = width / 2 - imageSize / 2;
			// star background
			this.getContentContainer().measureView(this._starsIcon, x0 - starSize / 2, 0, starSize, starSize, 1);
			// table view
			this.getContentContainer().measureView(this._view1, x0, 0, imageSize, imageSize, 1);
			// title 1
			y = imageSize * 3 / 4;
			// The stacked layout ignores the clamped starting y: the first image sits at 0 and y
			// restarts at three quarters of the image size.
			y += theme.getPadding30();
			// Wrapping to imageSize keeps the title inside the image width, and x0 + imageSize / 2
			// - w / 2 centres it under the image.
			this._title1.calculateSizeToFit(imageSize);
			int w = this._title1.getCalculatedWidth();
			int h = this._title1.getCalculatedHeight();
			this.getContentContainer().measureView(this._title1, x0 + imageSize / 2 - w / 2, y, w, h, 1);
			y += this._title1.getCalculatedHeight() + theme.getPadding10();
			
			// A hidden message is neither measured nor counted, so the next image follows the
			// title and padding10 directly.
			if (!this._msg1.getIsHidden())
			{
				// message 1
				this._msg1.calculateSizeToFit(imageSize);
				w = this._msg1.getCalculatedWidth();
				h = this._msg1.getCalculatedHeight();
				this.getContentContainer().measureView(this._msg1, x0 + imageSize / 2 - w / 2, y, w, h, 1);
				y += this._msg1.getCalculatedHeight();
			}
			
			// The next image starts at the current y, right below the previous text block.
			this.getContentContainer().measureView(this._view2, x0, y, imageSize, imageSize, 1);
			
			// title 2
			y += (imageSize * 3 / 4);
			y += theme.getPadding30();
			this._title2.calculateSizeToFit(imageSize);
			w = this._title2.getCalculatedWidth();
			h = this._title2.getCalculatedHeight();
			this.getContentContainer().measureView(this._title2, x0 + imageSize / 2 - w / 2, y, w, h, 1);
			y += this._title2.getCalculatedHeight() + theme.getPadding10();
			
			if (!this._msg2.getIsHidden())
			{
				// message 2
				this._msg2.calculateSizeToFit(imageSize);
				w = this._msg2.getCalculatedWidth();
				h = this._msg2.getCalculatedHeight();
				this.getContentContainer().measureView(this._msg2, x0 + imageSize / 2 - w / 2, y, w, h, 1);
				y += this._msg2.getCalculatedHeight();
			}
			
			// ppt icon
			this.getContentContainer().measureView(this._dataIcon, x0 + imageSize - dataSize / 2 - theme.getPadding15(), y + (imageSize * 3 / 4) - dataSize, dataSize, dataSize, 1);
			// Just before this, the data icon is laid over the third image: its left edge is half
			// its size and padding15 left of the image's right edge, and its bottom lines up with
			// three quarters of the image height.
			this.getContentContainer().measureView(this._view3, x0, y, imageSize, imageSize, 1);
			
			// title 3
			y += (imageSize * 3 / 4);
			y += theme.getPadding30();
			this._title3.calculateSizeToFit(imageSize);
			w = this._title3.getCalculatedWidth();
			h = this._title3.getCalculatedHeight();
			this.getContentContainer().measureView(this._title3, x0 + imageSize / 2 - w / 2, y, w, h, 1);
			// maxY holds the bottom of the last visible text, the title when the message is
			// hidden, and padding10 is added only when a message follows.
			int maxY = y + this._title3.getCalculatedHeight();
			
			if (!this._msg3.getIsHidden())
			{
				y += this._title3.getCalculatedHeight() + theme.getPadding10();
				
				// message 3
				this._msg3.calculateSizeToFit(imageSize);
				w = this._msg3.getCalculatedWidth();
				h = this._msg3.getCalculatedHeight();
				this.getContentContainer().measureView(this._msg3, x0 + imageSize / 2 - w / 2, y, w, h, 1);
				maxY = y + this._msg3.getCalculatedHeight();
			}
			
			// The caller gets the bottom of the last laid-out view.
			y = maxY;
		}
		else
		{
			// 3 columns
			int x0 = width / 2 - (totalWidth + p1 * 2) / 2;
			// Columns are spaced imageSize + p1 apart, and x0 centres a block of totalWidth + 2 *
			// p1. With width 1400, 1257 and 20, x0 = 700 - 648 = 52, x1 = 491 and x2 = 930, so the
			// block ends at 1349.
			int x1 = x0 + imageSize + p1;
			int x2 = x1 + imageSize + p1;
			
			// The stars sit left of the first column, the rocket is offset densify(70) left and
			// densify(20) up from the third column, and the data icon sits on the third image's
			// lower right.
			this.getContentContainer().measureView(this._starsIcon, x0 - starSize / 2, y, starSize, starSize, 1);
			this.getContentContainer().measureView(this._rocketIcon, x2 - NativeUIUtility.utility().densify(70), y - NativeUIUtility.utility().densify(20), rocketSize, rocketSize, 1);
			this.getContentContainer().measureView(this._dataIcon, x2 + imageSize - dataSize / 2 - theme.getPadding15(), y + (imageSize * 3 / 4) - dataSize, dataSize, dataSize, 1);
			
			// table view
			this.getContentContainer().measureView(this._view1, x0, y, imageSize, imageSize, 1);
			this.getContentContainer().measureView(this._view2, x1, y, imageSize, imageSize, 1);
			this.getContentContainer().measureView(this._view3, x2, y, imageSize, imageSize, 1);
			y += imageSize * 3 / 4;
			
			// titles
			y += theme.getPadding30();
			// All three titles are measured before any is placed, so the row can advance by the
			// tallest one and the messages start level.
			this._title1.calculateSizeToFit(imageSize);
			this._title2.calculateSizeToFit(imageSize);
			this._title3.calculateSizeToFit(imageSize);
			int w1 = this._title1.getCalculatedWidth();
			int h1 = this._title1.getCalculatedHeight();
			int w2 = this._title2.getCalculatedWidth();
			int h2 = this._title2.getCalculatedHeight();
			int w3 = this._title3.getCalculatedWidth();
			int h3 = this._title3.getCalculatedHeight();
			this.getContentContainer().measureView(this._title1, x0 + imageSize / 2 - w1 / 2, y, w1, h1, 1);
			this.getContentContainer().measureView(this._title2, x1 + imageSize / 2 - w2 / 2, y, w2, h2, 1);
			this.getContentContainer().measureView(this._title3, x2 + imageSize / 2 - w3 / 2, y, w3, h3, 1);
			
			y += Math.max(h1, Math.max(h2, h3));
			
			// This branch checks the role directly rather than the messages' hidden state; the two
			// agree because beforeShowPage hides the messages exactly for the analytics role.
			if (!this.getOnboardingInfo().analyticsRole)
			{
				y += theme.getPadding10();
				
				// message 1
				this._msg1.calculateSizeToFit(imageSize);
				w1 = this._msg1.getCalculatedWidth();
				h1 = this._msg1.getCalculatedHeight();
				
				// message 2
				this._msg2.calculateSizeToFit(imageSize);
				w2 = this._msg2.getCalculatedWidth();
				h2 = this._msg2.getCalculatedHeight();
				
				// message 3
				this._msg3.calculateSizeToFit(imageSize);
				w3 = this._msg3.getCalculatedWidth();
				h3 = this._msg3.getCalculatedHeight();
				
				this.getContentContainer().measureView(this._msg1, x0 + imageSize / 2 - w1 / 2, y, w1, h1, 1);
				this.getContentContainer().measureView(this._msg2, x1 + imageSize / 2 - w2 / 2, y, w2, h2, 1);
				this.getContentContainer().measureView(this._msg3, x2 + imageSize / 2 - w3 / 2, y, w3, h3, 1);
				
				// y ends at the bottom of the tallest message.
				y += Math.max(h1, Math.max(h2, h3));
			}
		}
		
		return y;
	}

}
