package com.lorvotor.controls;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.ArrayList;

public abstract class EMBrandedViewBase extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate
{
	// <editor-fold desc="Private Members">

	EMApplicationBrandingView _brandingView;
	CPLabel _titleLabel;
	CPLabel _subtitleLabel;
	/**
	 * Holds the title, the subtitle and the subclass's views, in coordinates relative to the
	 * scroll view's content.
	 */
	CPViewBase _contentContainerView;
	CPScrollView _contentScrollView;
	/**
	 * Added to this view, not to the scroll view. Only an overriding layoutFloatingFooter places
	 * it, and its height is 0 unless getFloatingFooterHeight is overridden.
	 */
	CPViewBase _floatingFooterView;
	CPViewBase _footerAreaView;
	int _hPadding;
	int _vPadding;
	int _smallSpacing;
	int _largeSpacing;
	/**
	 * Set once in create() as padding + logo + spacing + content + padding.
	 * contentPopupContainerSizeChanged compares the container width against it.
	 */
	int _preferredDialogWidth;
	int _smallLogoSize;
	int _logoWidth;
	int _contentWidth;
	int _titleAreaWidth;
	/**
	 * Set only by contentPopupContainerSizeChanged. It picks the stacked layout in sizeChanged and
	 * the sizes reported by getCalculatedWidth and getCalculatedHeight.
	 */
	boolean _isSmallMode;
	int _fullWidth;
	int _fullHeight;
	CPIconButton _closeButton;
	CPLabel _copyrightLabel;
	int _lineSpacing;
	/**
	 * Width needed for the footer on one line. getFooterHeight uses it to choose between the
	 * single-line and the stacked footer.
	 */
	int _totalWidth;
	/**
	 * Width of the link buttons with separators only between them. It is used to center the
	 * stacked link row.
	 */
	int _totalLinkButtonWidth;
	int _sepWidth;
	int _sepSpacing;
	int _labelLineHeight;

	/**
	 * Parallel lists: create() adds one separator for each link button, so index i in both lists
	 * refers to the same pair.
	 */
	java.util.ArrayList/*CPIconLabelButton*/ _linkButtons;
	java.util.ArrayList/*CPViewBase*/ _separators;
	/**
	 * Written by getFooterHeight and read by layoutFooter, so the height must be computed before
	 * the footer is laid out.
	 */
	boolean _fullWidthFooterMode;

	private String _popupId;
	// </editor-fold>


	// <editor-fold desc="Constructor">

	public EMBrandedViewBase()
	{
		this(true);
	}
	/**
	 * Passing false lets a subclass initialize its own fields and call create() itself. In Java,
	 * subclass fields are not yet set while a super constructor runs, and create() calls abstract
	 * hooks that may read them.
	 */
	public EMBrandedViewBase(boolean callCreate)
	{

		// we only want to call the create method if we're not overriding it and defering invocation
		if (callCreate)
			create();
	}

	public EMBrandedViewBase(String contextId, boolean callCreate)
	{
		this(callCreate);
		// When callCreate is true, create() has already run before the context id is stored.
		_contextId = contextId;
	}
	// </editor-fold>


	// <editor-fold desc="Internal">

	// <editor-fold desc="ManualLayoutView Overrides">

	protected void create()
	{
		// ensures that the window frame doesn't extend beyond the bounds of the view
		setClipToBounds(true);

		// Added before every other child. Its background comes from the same theme that later
		// supplies the sizes.
		_brandingView = EMUtility.signInManager().createBrandingView(getUsesBrandingColors());
		_brandingView.setBackgroundColor(_brandingView.getThemeToUse().getMainBackgroundColor().getNative());
		_brandingView.setCloseBlock(new ExecutionBlock() { public void invoke() { close(); } });
		addView(_brandingView);

		_logoWidth = NativeUIUtility.utility().densify(300);
		_contentWidth = NativeUIUtility.utility().densify(275);
		// getIsDialogMode is read here once, so a subclass override must already return its final
		// value when create() runs.
		if (getIsDialogMode())
		{
			_titleAreaWidth = NativeUIUtility.utility().densify(275);
		}
		else
		{
			_titleAreaWidth = NativeUIUtility.utility().densify(450);
		}

		int defaultPadding = _brandingView.getThemeToUse().getLargeHitSize();
		_hPadding = defaultPadding;
		_largeSpacing = _brandingView.getThemeToUse().getPadding20();
		_vPadding = _brandingView.getThemeToUse().getMediumHitSize();
		_smallSpacing = _brandingView.getThemeToUse().getPadding10();

		_smallLogoSize = NativeUIUtility.utility().densify(220);
		// Example at density 1 with a large hit size of 40 and padding20 of 20: 40 + 300 + 20 +
		// 275 + 40 = 675.
		_preferredDialogWidth = _hPadding + _logoWidth + _largeSpacing + _contentWidth + _hPadding;

		_contentScrollView = new CPScrollView();
		// The scroll view only bounces vertically when there is content to scroll, and it shows no
		// scroll bars.
		_contentScrollView.setAlwaysBounceVertical(false);
		_contentScrollView.setScrollBarVisiblitity(false, false);
		addView(_contentScrollView);

		_contentContainerView = new CPViewBase();
		_contentContainerView.setBackgroundColor(ColorUtility.convertToNative(Color.TRANSPARENT));
		_contentScrollView.addView(_contentContainerView);


		CPTheme theme = _brandingView.getThemeToUse();

		_floatingFooterView = new CPViewBase();
		addView(_floatingFooterView);

		_footerAreaView = new CPViewBase();
		_footerAreaView.setBackgroundColor(theme.getItemBackgroundColor().getNative());
		addView(_footerAreaView);

		// A null title leaves _titleLabel null, and the sizing and layout code then skips it.
		String s = resolveTitle();
		if (s != null)
		{
			_titleLabel = new CPLabel();
			_titleLabel.setText(s);
			_titleLabel.setTextWrapping(true);
			_titleLabel.setGravity(Gravity.CENTER);
			_titleLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
			_contentContainerView.addView(_titleLabel);
		}

		s = resolveSubTitle();
		if (s != null)
		{
			_subtitleLabel = new CPLabel();
			_subtitleLabel.setTextWrapping(true);
			_subtitleLabel.setGravity(Gravity.CENTER);
			_subtitleLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
			// Sets the subtitle text, which may be bold-styled, before the label is added. This
			// calls resolveSubTitle a second time.
			updateSubTitle();
			_contentContainerView.addView(_subtitleLabel);
		}

		// The close button exists only in dialog mode with getDisplayCloseButton true. Elsewhere
		// _closeButton stays null.
		if (getIsDialogMode() && getDisplayCloseButton())
		{
			_closeButton = new CPIconButton(getSizingGuide(), CPIconButtonStyle.STANDARD);
			_closeButton.setIcon(EMIcons.icons().getCloseIcon());
			_closeButton.setColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());

			_closeButton.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y)
				{
					close();
				}
			});
			addView(_closeButton);
		}

		// Passed as the owner so that the link buttons are added to this view and not to the
		// scrolled content container.
		final EMBrandedViewBase that = this;

		if (getUsesCopyrightLabel())
		{
			_lineSpacing = theme.getPadding5();

			_copyrightLabel = new CPLabel();
			_copyrightLabel.setTextWrapping(true);
			_copyrightLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
			_copyrightLabel.setGravity(Gravity.CENTER);
			_copyrightLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
			_copyrightLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyRightIG));
			addView(_copyrightLabel);

			_linkButtons = new java.util.ArrayList();
			_linkButtons.add(createLinkButton(theme, NativeEMLocalizeUtil.localize(EMLocalizationKeys.privacy), that, new PointExecutionBlock() {
				public void invoke(int x, int y)
				{
					privacyClicked();
				}
			}));
			_linkButtons.add(createLinkButton(theme, NativeEMLocalizeUtil.localize(EMLocalizationKeys.termsOfUse), that, new PointExecutionBlock() {
				public void invoke(int x, int y)
				{
					termsOfUseClicked();
				}
			}));

			// we want to keep the spacing between each element the same, so we will
			// add a separator to each button and use a measure that includes the separator
			_totalLinkButtonWidth = 0;
			_separators = new java.util.ArrayList();

			_sepWidth = NativeUIUtility.utility().densify(1);
			_sepSpacing = theme.getPadding5();

			for (int i = 0; i < _linkButtons.size(); i++)
			{
				CPIconLabelButton button = (CPIconLabelButton)_linkButtons.get(i);
				// Each button is sized to its natural width here, so layoutFooter can read
				// getCalculatedWidth without measuring again.
				button.calculateSizeToFit();

				_totalLinkButtonWidth += button.getCalculatedWidth();

				CPViewBase separator = new CPViewBase();
				separator.setBackgroundColor(theme.getDividerColor().getNative());
				addView(separator);
				_separators.add(separator);
			}

			_copyrightLabel.calculateSizeToFit();
			// Example: label width 200, buttons 60 + 80, two separators of (1 + 5), padding15 of
			// 15: 200 + 140 + 12 + 30 + 5 = 387.
			_totalWidth = _copyrightLabel.getCalculatedWidth() + _totalLinkButtonWidth + (_separators.size() * (_sepWidth + _sepSpacing)) + (theme.getPadding15() * 2) + _sepSpacing;

			// get rid of the trailing separator measure
			_totalLinkButtonWidth = _totalLinkButtonWidth + (_separators.size() * (_sepWidth + _sepSpacing)) - (_sepSpacing + _sepWidth);

			// Taken from the unconstrained measurement, so it is the height of a single text line.
			// It serves as the link row height and the basis for separator height.
			_labelLineHeight = _copyrightLabel.getCalculatedHeight();
		}
		// Runs last, so the subclass's views are added to the container after the title and
		// subtitle.
		createSubViews(theme, _contentContainerView);
	}

	protected double getTitleOpacity()
	{
		return getBrandedView().getThemeToUse().getHoverOpacity();
	}

	protected double getSubtitleOpacity()
	{
		return getBrandedView().getThemeToUse().getRestOpacity();
	}

	public String getSizingGuide()
	{
		return CPTheme.buttonGuideStyleMedium;
	}

	protected void updateTitle()
	{
		// Assumes resolveTitle returned non-null during create(); otherwise _titleLabel is null.
		_titleLabel.setText(resolveTitle());
	}

	protected void updateSubTitle()
	{
		String localizedTitle = resolveSubTitle();
		// A "%b" marker sends the text through CPLabelTextStyle's bold parsing. The styled result
		// uses the global theme's bold font rather than the branding theme's font.
		if (NativeStringUtility.contains(localizedTitle, "%b"))
		{
		ArrayList list = new ArrayList();
		String value = CPLabelTextStyle.parseLocalizedStringForBoldStyling(localizedTitle, list);
		_subtitleLabel.setStyledText(CPLabelTextStyle.buildLocalizedParamString(value, list, ThemeManager.theme().getBoldFont(), 0, 0));
		}
		else
		{
			_subtitleLabel.setText(localizedTitle);
		}
	}

	/** Returns the default subtitle font, but can be overridden by subclasses. */
	protected Typeface getSubTitleFont()
	{
		return _brandingView.getThemeToUse().getRegularFont();
	}

	/** Called from the close button or from the branding view's close block. Subclasses may override to handle it differently. */
	protected void close()
	{
		// Closes the popup registered under the id received through setPopupId.
		CPPopupManager.closePopup(getPopupId(), true);
	}
	// </editor-fold>


	// <editor-fold desc="Layout">

	protected EMApplicationBrandingView getBrandedView()
	{
		return _brandingView;
	}

	protected CPIconLabelButton createButton(EMBrandedButtonInfo info)
	{
		return createButton(info.getIcon(), info.getTitle(), info.getAction());
	}

	protected CPIconLabelButton createButton(PathIcon icon, String title, com.lorvotor.controls.PointExecutionBlock action)
	{
		return createButton(icon, title, action, false);
	}

	/**
	 * Both branches attach the click handler and add the button to the content container.
	 * Subclasses therefore call this from createSubViews and position the result in layoutContent.
	 */
	protected CPIconLabelButton createButton(PathIcon icon, String title, com.lorvotor.controls.PointExecutionBlock action, boolean useBorders)
	{
		CPTheme theme = _brandingView.getThemeToUse();
		CPIconLabelButton button = null;
		if (getUsesBrandingColors())
		{
			button = _brandingView.createBrandedButton(icon, title, useBorders);
		}
		else
		{
			button = new CPIconLabelButton(getSizingGuide(), useBorders ? CPIconButtonStyle.BORDERED : CPIconButtonStyle.ACCENT);
			button.setIcon(icon);
			button.setText(title);
			button.setIgnoreDisabledOpacity(false);
			button.setSupportsInteractionOpacity(true);
			button.setOverrideFontSize(theme.getFontSizeH4());
		}
		button.addClickHandler(action);
		_contentContainerView.addView(button);
		return button;
	}

	/**
	 * Unlike createButton, this adds the button to the given owner.
	 */
	protected CPIconLabelButton createLinkButton(CPTheme theme, String title, CPViewBase owner, com.lorvotor.controls.PointExecutionBlock clickHandler)
	{
		CPIconLabelButton button = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.LINK);
		button.setText(title);
		button.addClickHandler(clickHandler);
		button.setIgnoreDisabledOpacity(false);
		button.setSupportsInteractionOpacity(true);
		owner.addView(button);
		return button;
	}

	protected int getSmallSpacing()
	{
		return _smallSpacing;
	}

	protected int getLargeSpacing()
	{
		return _largeSpacing;
	}

	protected int getButtonHeight()
	{
		// Button height comes from the theme's guide for getSizingGuide, and sizeChanged uses it
		// as the close button's square size.
		return _brandingView.getThemeToUse().resolveButtonGuide(getSizingGuide()).getSize();
	}

	protected String getProductName()
	{
		return EMUtility.getProductName();
	}
	// </editor-fold>


	// <editor-fold desc="IContentPopupDynamicSizingViewDelegate Interface">

	public String setPopupId(String value)
	{
		return _popupId = value;
	}
	public String getPopupId()
	{
		return _popupId;
	}
	// </editor-fold>


	// <editor-fold desc="IPopupViewDelegate Interface">

	public CPPopupPosition getForcedPopupPosition()
	{
		return CPPopupPosition.NONE;
	}
	// </editor-fold>


	// <editor-fold desc="Utility Methods">

	private int getConstrainedLogoSize(int logoSize, int containerWidth)
	{
		// Example: a 300 logo in a 280-wide container with padding20 of 20 gives min(300, 260) =
		// 260.
		return Math.min(logoSize, containerWidth - _brandingView.getThemeToUse().getPadding20());
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Computed first because it also sets _fullWidthFooterMode, which layoutFooter reads at
		// the end of this method.
		int footerHeight = getFooterHeight(width);

		int brandingAreaHeight = height - footerHeight;
		int contentWidth = Math.min(_contentWidth, width - (_brandingView.getThemeToUse().getPadding20() * 2));
		int closeButtonPadding = getBrandedView().getThemeToUse().getPadding5();
		int titleAreaWidthToUse = Math.min(_titleAreaWidth, width - (_brandingView.getThemeToUse().getPadding20() * 2));

		// Depends on _fullWidth, so contentPopupContainerSizeChanged must have run before this
		// method.
		_brandingView.setIsFullScreen(canContentPopupBeFullScreen());

		int closeButtonY;

		if (_isSmallMode)
		{
			int topInset = 0;
			int bottomInset = 0;


			// Screen insets apply only when full screen. The bottom inset moves to the footer if
			// there is one; otherwise it is just removed from the branding area.
			if (_brandingView.getIsFullScreen())
			{
				topInset = NativeUIUtility.utility().getScreenTopInset();
				bottomInset = NativeUIUtility.utility().getScreenBottomInset();
			}

			if (footerHeight > 0)
			{
				footerHeight += bottomInset;
			}

			brandingAreaHeight -= bottomInset;
			closeButtonY = closeButtonPadding + topInset;
			_brandingView.setIsSmallMode(true);

			int logoSize = getConstrainedLogoSize(_smallLogoSize, width);
			int logoHeight = (int)(logoSize * _brandingView.getLogoAspectRatio());

			int logoY = _brandingView.getThemeToUse().getPadding30() + topInset;

			// Example: logoSize 220 and aspect ratio 0.5 give logoHeight 110, so the square starts
			// 55 above logoY.
			int logoSquareY = logoY - (logoSize - logoHeight) / 2; // centered in a square (calculate top)

			_brandingView.layoutLogo(width / 2 - logoSize / 2, logoSquareY, logoSize, logoSize);


			// Content starts below the logo's image height, not its square size, plus padding40.
			int contentAreaY = logoY + logoHeight + _brandingView.getThemeToUse().getPadding40();
			int contentAreaHeight = brandingAreaHeight - contentAreaY;
			int totalContentHeight = getContentHeight(titleAreaWidthToUse, contentWidth);

			layoutContentArea(width / 2 - titleAreaWidthToUse / 2, titleAreaWidthToUse, width / 2 - contentWidth / 2, contentWidth, totalContentHeight, 0, contentAreaY, width, contentAreaHeight);
		}
		else
		{
			_brandingView.setIsSmallMode(false);

			int contentAreaHeight;
			int logoSize = getConstrainedLogoSize(_logoWidth, width);

			if (getIsDialogMode())
			{
				// for the dialog mode, we just center the logo vertically
				_brandingView.layoutLogo(_hPadding, brandingAreaHeight / 2 - logoSize / 2, logoSize, logoSize);

				// The content column sits to the right of the logo at hPadding + _logoWidth +
				// largeSpacing. Inside it, the subclass content is centered within the title
				// width.
				contentAreaHeight = brandingAreaHeight - (_vPadding * 2); // not really area height here, just height
				int totalContentHeight = getContentHeight(titleAreaWidthToUse, contentWidth);

				layoutContentArea(0, titleAreaWidthToUse, titleAreaWidthToUse / 2 - contentWidth / 2, contentWidth, totalContentHeight, _hPadding + _logoWidth + _largeSpacing, _vPadding, titleAreaWidthToUse, contentAreaHeight);
			}
			else
			{
				int totalContentHeight = getContentHeight(titleAreaWidthToUse, contentWidth);

				int imageHeight = (int)(logoSize * _brandingView.getLogoAspectRatio());
				// Centers the content and the logo image together. Example: area 800, content 300,
				// image 150 gives 400 − 225 = 175, and a logo square of 300 then starts at 175 −
				// 75 = 100.
				int contentAreaY = (brandingAreaHeight / 2) - ((totalContentHeight + imageHeight) / 2);
				int logoY = contentAreaY - (logoSize - imageHeight) / 2;

				_brandingView.layoutLogo(width / 2 - logoSize / 2, logoY, logoSize, logoSize);

				// Moves the content start below the image, so the logo occupies the top of the
				// centered block.
				contentAreaY += imageHeight + getLargeSpacing();
				contentAreaHeight = brandingAreaHeight - contentAreaY;

				layoutContentArea(width / 2 - titleAreaWidthToUse / 2, titleAreaWidthToUse, width / 2 - contentWidth / 2, contentWidth, totalContentHeight, 0, contentAreaY, width, contentAreaHeight);
			}

			closeButtonY = closeButtonPadding;
		}

		if (_closeButton != null && getDisplayCloseButton())
		{
			// The close button is a square of button height in the top-right corner, inset by
			// padding5 and, in small full-screen mode, by the top inset.
			measureView(_closeButton, width - getButtonHeight() - (closeButtonPadding), closeButtonY, getButtonHeight(), getButtonHeight(), 1);
		}

		measureView(_brandingView, 0, 0, width, brandingAreaHeight, 1);
		// The footer starts where the branding area ends.
		layoutFooter(0, brandingAreaHeight, width, footerHeight);
	}

	private void layoutContentArea(int titleX, int titleWidth, int contentX, int contentLayoutWidth, final int totalCalculatedContentHeight, int contentAreaX, int contentAreaY, int contentAreaWidth, int contentAreaHeight)
	{
		int floatingFooterHeight = getFloatingFooterHeight(contentAreaWidth);
		// The floating footer height comes out of the scroll viewport, and the floating footer is
		// placed directly below that viewport.
		int topAreaHeight = contentAreaHeight - floatingFooterHeight;

		int contentOffsetY = 0;

		if (_titleLabel != null)
		{
		_titleLabel.calculateSizeToFit(titleWidth);
		int titleHeight = _titleLabel.getCalculatedHeight();
		int titleY = contentOffsetY;
		_contentContainerView.measureView(_titleLabel, titleX, titleY, titleWidth, titleHeight, getTitleOpacity());
		// Offsets start at 0 in container coordinates. The small spacing after the title and the
		// large spacing after the subtitle mirror getContentHeight's sum.
		contentOffsetY = titleY + titleHeight + _smallSpacing;
		}

		if (_subtitleLabel != null)
		{
			_subtitleLabel.calculateSizeToFit(contentLayoutWidth);
			int subtitleHeight = _subtitleLabel.getCalculatedHeight();
			int subtitleY = contentOffsetY;
			_contentContainerView.measureView(_subtitleLabel, titleX, subtitleY, titleWidth, subtitleHeight, getSubtitleOpacity());
			contentOffsetY = subtitleY + subtitleHeight + _largeSpacing;
		}

		int contentY = contentOffsetY;

		layoutContent(contentX, contentY, contentLayoutWidth, _contentContainerView);

		layoutFloatingFooter(0, contentAreaY + topAreaHeight, contentAreaWidth, floatingFooterHeight);

		measureView(_contentScrollView, contentAreaX, contentAreaY, contentAreaWidth, topAreaHeight, 1);
		// The content height is at least the viewport height, so content scrolls only when the
		// computed height exceeds topAreaHeight.
		_contentScrollView.setContentSize(contentAreaWidth, Math.max(totalCalculatedContentHeight, topAreaHeight));
	}

	/**
	 * @param areaWidth width of the content area, not of the floating area itself
	 */
	protected int getFloatingFooterHeight(int areaWidth)
	{
		// Returns 0 by default, so the floating footer takes no space unless overridden.
		return 0;
	}

	/** Subclasses may override to customize the layout. */
	protected void layoutFloatingFooter(int x, int y, int width, int calculatedFloatingFooterHeight)
	{
	}

	protected void layoutFooter(int x, int y, int width, int footerHeight)
	{
		measureView(_footerAreaView, x, y, width, footerHeight);
		if (getUsesCopyrightLabel())
		{
			_copyrightLabel.calculateSizeToFit(width - (getBrandedView().getThemeToUse().getPadding15() * 2));
			int labelHeight = _copyrightLabel.getCalculatedHeight();
			int labelWidth = _copyrightLabel.getCalculatedWidth();
			// Example: a line height of 20 gives separators 15 tall.
			int separatorHeight = (int)(_labelLineHeight * 0.75);

			if (_fullWidthFooterMode)
			{
				// compute the single-line footer
				int startX = width / 2 - _totalWidth / 2;

				measureView(_copyrightLabel, startX, y + ((footerHeight - labelHeight) / 2), labelWidth, labelHeight, getBrandedView().getThemeToUse().getRestOpacity());

				startX += labelWidth + _sepSpacing * 2;
				for (int i = 0; i < _linkButtons.size(); i++)
				{
					CPViewBase separator = (CPViewBase)_separators.get(i);
					separator.setIsHidden(false);
					CPIconLabelButton linkButton = (CPIconLabelButton)_linkButtons.get(i);

					measureView(separator, startX, y + ((footerHeight - separatorHeight) / 2), _sepWidth, separatorHeight);

					startX += _sepWidth + _sepSpacing;

					int linkButtonWidth = linkButton.getCalculatedWidth();
					measureView(linkButton, startX, y + ((footerHeight - _labelLineHeight) / 2), linkButtonWidth, _labelLineHeight);

					startX += linkButtonWidth + _sepSpacing;
				}
			}
			else
			{
				// compute the stacked, multi-line footer
				int padding = ThemeManager.theme().getPadding5();
				// In the stacked mode the label spans the full width, and the link row sits one
				// line spacing below it.
				int labelY = y + padding;

				measureView(_copyrightLabel, 0, labelY, width, labelHeight, getBrandedView().getThemeToUse().getRestOpacity());

				int linkY = labelY + (labelHeight + _lineSpacing);
				// Example: width 360 and _totalLinkButtonWidth 146 give a row starting at x = 107.
				int startX = width / 2 - _totalLinkButtonWidth / 2;

				for (int i = 0; i < _linkButtons.size(); i++)
				{
					CPViewBase separator = (CPViewBase)_separators.get(i);
					CPIconLabelButton linkButton = (CPIconLabelButton)_linkButtons.get(i);

					// The first button's separator is hidden, so dividers appear only between
					// buttons.
					if (i > 0)
					{
						separator.setIsHidden(false);
						measureView(separator, startX, linkY + ((_labelLineHeight / 2) - (separatorHeight / 2)), _sepWidth, separatorHeight);

						startX += _sepWidth + _sepSpacing;
					}
					else
					{
						separator.setIsHidden(true);
					}

					int linkButtonWidth = linkButton.getCalculatedWidth();
					measureView(linkButton, startX, linkY, linkButtonWidth, _labelLineHeight);

					startX += linkButtonWidth + _sepSpacing;
				}
			}
		}
	}

	protected int getContentHeight(int contentAreaTitleWidth, int contentAreaContentWidth)
	{
		int totalHeight = 0;
		if (_titleLabel != null)
		{
			// Fonts are applied here before measuring. sizeChanged calls this before
			// layoutContentArea, so the labels already carry the right font when they are laid
			// out.
			setTitleFont(_titleLabel, _brandingView.getThemeToUse(), _isSmallMode, getIsDialogMode());
			_titleLabel.calculateSizeToFit(contentAreaTitleWidth);
			totalHeight += _titleLabel.getCalculatedHeight() + _smallSpacing;
		}
		if (_subtitleLabel != null)
		{
			setSubtitleFont(_subtitleLabel, _brandingView.getThemeToUse(), _isSmallMode, getIsDialogMode());
			_subtitleLabel.calculateSizeToFit(contentAreaTitleWidth);
			totalHeight += _subtitleLabel.getCalculatedHeight() + _largeSpacing;
		}

		// Example: title 40 + 10, subtitle 30 + 20, content 200, then a final small spacing of 10
		// gives 310.
		totalHeight += resolveContentHeight(contentAreaContentWidth);
		totalHeight += getSmallSpacing();

		return totalHeight;
	}

	protected void setTitleFont(CPLabel label, CPTheme theme, boolean isSmallMode, boolean isDialogMode)
	{
		// Small and dialog modes use the smaller H2 title; the full-size non-dialog layout uses
		// H1.
		if (isSmallMode || isDialogMode)
			label.setFont(theme.getFontSizeH2(), theme.getBoldFont());
		else
			label.setFont(theme.getFontSizeH1(), theme.getBoldFont());
	}

	protected void setSubtitleFont(CPLabel label, CPTheme theme, boolean isSmallMode, boolean isDialogMode)
	{
		if (isSmallMode || isDialogMode)
			label.setFont(theme.getFontSizeBody(), getSubTitleFont());
		else
			label.setFont(theme.getFontSizeH4(), getSubTitleFont());
	}
	// </editor-fold>


	// <editor-fold desc="ContentPopup">
	// <editor-fold desc="Unused">

	public void popupClosing()
	{
	}

	public void popupFinishedShowing()
	{
	}
	// </editor-fold>

	public int getCalculatedWidth()
	{
		if (_isSmallMode)
		{
			// In small mode the width is the full container width when full screen, and otherwise
			// the logo width plus horizontal padding on both sides.
			return canContentPopupBeFullScreen() ? _fullWidth : _logoWidth + _hPadding * 2;
		}
		else
		{
			return _preferredDialogWidth;
		}
	}

	public int getCalculatedHeight()
	{
		if (_isSmallMode)
		{
			return _fullHeight;
		}
		else
		{
			// Calling getFooterHeight here also updates _fullWidthFooterMode.
			return _vPadding * 2 + getContentHeight(_titleAreaWidth, _contentWidth) + getFooterHeight(getCalculatedWidth());
		}
	}

	protected int getFooterHeight(int width)
	{
		if (getUsesCopyrightLabel())
		{
			int copyrightButtonHeight = 0;
			int bottomPadding = 0;
			// Example: _totalWidth 387 and width 360 select the stacked footer. A wrapped label of
			// 40, line spacing 5, line height 20 and padding 15 give 80.
			if (width > _totalWidth)
			{
				_fullWidthFooterMode = true;
				// The single-line footer is one text line tall, plus the large spacing.
				copyrightButtonHeight = _labelLineHeight;
				bottomPadding = getLargeSpacing();
			}
			else
			{
				_fullWidthFooterMode = false;
				bottomPadding = getBrandedView().getThemeToUse().getPadding15();
				_copyrightLabel.calculateSizeToFit(width - (bottomPadding) * 2);
				copyrightButtonHeight = _copyrightLabel.getCalculatedHeight() + _lineSpacing + _labelLineHeight;
			}

			return copyrightButtonHeight + bottomPadding;
		}

		return 0;
	}

	public String show()
	{
		// Shows the view as a modal popup on the root view.
		CPContentPopupManager manager = new CPContentPopupManager(EMUtility.getRootView(), null, this, -1, -1, null, CPPopupPosition.MODAL, true, null, true);
		manager.setDisableEdgePadding(true);
		// Without a close button, keyboard commands are also turned off, so the popup cannot be
		// dismissed from the keyboard.
		manager.disableKeyboardCommands = !getDisplayCloseButton();
		return CPPopupManager.showPopup(EMUtility.getRootView(), manager);
	}

	public void contentPopupContainerSizeChanged(int x, int y)
	{
		_fullWidth = x;
		_fullHeight = y;

		// Example: a preferred width of 675 plus 2 × 20 gives 715, so a 700-wide container
		// switches to small mode.
		_isSmallMode = x < _preferredDialogWidth + (_brandingView.getThemeToUse().getPadding20() * 2);
	}

	public boolean canContentPopupBeFullScreen()
	{
		// full-screen when the theme treats the container width as a small area
		return _brandingView.getThemeToUse().isSmallArea(_fullWidth);
	}
	// </editor-fold>


	// <editor-fold desc="Actions">

	private void privacyClicked()
	{
		openLegal(EMHelpManager.privacyPolicy);
	}

	private void termsOfUseClicked()
	{
		openLegal(EMHelpManager.termsOfUse);
	}

	private void acknowledgementsClicked()
	{
	}

	private void openLegal(String url)
	{
		// The given key is expanded into a full legal URL before it is opened.
		NativeUIUtility.utility().openUrl(EMHelpManager.buildLegalUrl(url));
	}
	// </editor-fold>


	// <editor-fold desc="Customization Points">

	protected abstract boolean getUsesBrandingColors();

	protected boolean getIsDialogMode()
	{
		// Defaults to dialog mode. create(), sizeChanged and the font choices read this value.
		return true;
	}

	protected abstract String resolveTitle();

	protected abstract String resolveSubTitle();

	protected boolean getDisplayCloseButton()
	{
		// Read by create(), sizeChanged and show(). Returning false removes the close button and
		// keyboard commands.
		return true;
	}

	/**
	 * Called once at the end of create(), after the title and subtitle have been added to the
	 * container.
	 */
	protected abstract void createSubViews(CPTheme theme, CPViewBase contentContainerView);

	/**
	 * Its result is added into getContentHeight, and therefore into the scroll content size and
	 * the dialog height.
	 */
	protected abstract int resolveContentHeight(int columnWidth);

	/**
	 * Receives container-relative coordinates that start below the title and subtitle.
	 */
	protected abstract void layoutContent(int x, int y, int width, CPViewBase contentContainerView);

	/**
	 * Read in create(), getFooterHeight and layoutFooter. It must return the same value each time,
	 * because the footer views exist only if it was true during create().
	 */
	protected abstract boolean getUsesCopyrightLabel();
	// </editor-fold>

	public void cleanupAfterPopupCloses()
	{
	}
	// </editor-fold>
}
