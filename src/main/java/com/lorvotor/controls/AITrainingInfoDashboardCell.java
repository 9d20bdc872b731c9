/*
 * Grid cell that shows and edits the AI description of an AITrainingInfoDataItem. dataSet builds a
 * status line as rich text, picks a status icon and a modified date, and loads the description
 * into the editor. An error status becomes a Try again link when a retry block exists. A pending
 * status turns the <a>…</a> span of a localized message into a review link when a review block
 * exists. Edits in the editor are written straight into item.currentDescription. sizeChanged
 * stacks a state band of stateCellHeight and a cleanup band of cleanupCellHeight, then fills the
 * rest with the editor.
 */
package com.lorvotor.controls;

public class AITrainingInfoDashboardCell extends CPGridViewCellBase
{
	/**
	 * Band heights before density scaling, which sizeChanged densifies each time it lays out.
	 */
	public static int cleanupCellHeight = 50;
	public static int stateCellHeight = 55;
	
	/**
	 * The review and retry blocks may be null, which suppresses their links in dataSet. The
	 * clear-all block is invoked without a null check.
	 */
	ExecutionBlock _clearAllTrainingBlock;
	ExecutionBlock _reviewBlock;
	ExecutionBlock _retryBlock;
	
	CPLabel _stateHeaderLabel;
	CPRichTextLabel _stateLabel;
	CPLabel _stateDateLabel;
	
	PathIconView _stateIcon;
	CPView _stateSep;
	CPLabel _trainingCleanupLabel;
	CPView _trainingCleanupSep;
	CPIconLabelButton _clearAllTrainingButton;
	AITrainingInfoDescriptionEditor _editor;

	public AITrainingInfoDashboardCell(String contextId, String reuseIdentifier, ExecutionBlock clearAllTrainingBlock, 
			ExecutionBlock reviewBlock, ExecutionBlock retryBlock) 
	{
		super(contextId, reuseIdentifier);

		_clearAllTrainingBlock = clearAllTrainingBlock;
		_reviewBlock = reviewBlock;
		_retryBlock = retryBlock;
		
		CPTheme theme = this.getCurrentTheme();
		this.setBackgroundColor(theme.getItemBackgroundColor().getNative());
		
		_stateHeaderLabel = new CPLabel(contextId);
		_stateHeaderLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.state));
		_stateHeaderLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_stateHeaderLabel.setTextColor(theme.getForegroundColor().getNative());
		this.addView(_stateHeaderLabel);
		
		_stateLabel = new CPRichTextLabel(contextId, false);
		_stateLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
		_stateLabel.setTextColor(theme.getForegroundColor().getNative());
		this.addView(_stateLabel);
		
		_stateDateLabel = new CPLabel(contextId);
		_stateDateLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
		_stateDateLabel.setTextColor(theme.getForegroundColorWithAlpha(theme.getDisabledOpacity()).getNative());
		this.addView(_stateDateLabel);
		
		_stateIcon = new PathIconView(contextId);
		_stateIcon.outlineOnly = false;
		this.addView(_stateIcon);
		
		_stateSep = new CPView(contextId);
		_stateSep.setBackgroundColor(theme.getDividerColor().getNative());
		this.addView(_stateSep);
		
		_trainingCleanupLabel = new CPLabel(contextId);
		_trainingCleanupLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.trainingCleanup));
		_trainingCleanupLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_trainingCleanupLabel.setTextColor(theme.getForegroundColor().getNative());
		this.addView(_trainingCleanupLabel);
		
		_trainingCleanupSep = new CPView(contextId);
		_trainingCleanupSep.setBackgroundColor(theme.getDividerColor().getNative());
		this.addView(_trainingCleanupSep);
		
		_clearAllTrainingButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.BORDERED);
		_clearAllTrainingButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearAllTraining));
		_clearAllTrainingButton.setIcon(UIPathIcons.icons().getClearFormattingIcon());
		_clearAllTrainingButton.addClickHandler(new PointExecutionBlock() {
			@Override public void invoke(int p, int q) {
				AITrainingInfoDashboardCell.this.onClearAllTraining();
		}});
		this.addView(_clearAllTrainingButton);
		
		_editor = new AITrainingInfoDescriptionEditor(contextId, new StringBlock() {
			@Override public void invoke(String text) {
				AITrainingInfoDashboardCell.this.onEditorTextChanged(text);
		}});
		_editor.setShowClearButton(true);
		this.addView(_editor);
	}

	private void onEditorTextChanged(String text) 
	{
		// Only currentDescription is changed, and originalDescription keeps its value. The method
		// does nothing while the cell has no data.
		AITrainingInfoDataItem item = (AITrainingInfoDataItem)this.getData();
		if (item != null)
		{
			item.currentDescription.setDescription(text);
		}
	}
	private void onClearAllTraining() 
	{
		_clearAllTrainingBlock.invoke();
		
	}
	private void onReviewClicked() 
	{
		_reviewBlock.invoke();
	}
	@Override protected void dataSet() 
	{
		super.dataSet();
		
		AITrainingInfoDataItem item = (AITrainingInfoDataItem)this.getData();
		
		// A missing description gives an empty status, a date of 0 and an empty description.
		AIDescriptionInfo info = item.currentDescription;
		
		String status = (info == null ? "" : info.getStatus());
		
		String message = "";
		
		RichTextDocument doc = new RichTextDocument();
		RichTextParagraph para = new RichTextParagraph();
		
		int errorIndex = -1;
		// For the error status, the status text is shown and then a link with a refresh icon that
		// calls retryError.
		if (_retryBlock != null && CPStringUtility.areStringsEqual(status, RevealFile.aIErrorStatus))
		{
			message = RVCertificationAppHelper.getAIStatusText(status);
			
			para.getInlines().add(new RichTextRun(message));
			
			if (_retryBlock != null && CPStringUtility.areStringsEqual(info.getStatus(), RevealFile.aIErrorStatus))
			{
				
				
				para.getInlines().add(new RichTextRun(" "));
		
				CPThemeColor linkColor = RichTextEditorDocument.getLinkColor();
				CPImage refreshIcon = EMUtility.createCPImageFromPathIcon(EMIcons.icons().getRefreshIcon(), this, linkColor.getColor(), 12);
				RichTextInlineImage image = new RichTextInlineImage(refreshIcon);
				// The icon is drawn at 12 and laid out as 12 density-scaled units square.
				image.setLayoutWidth(NativeUIUtility.utility().densify(12));
				image.setLayoutHeight(NativeUIUtility.utility().densify(12));
				
				RichTextHyperlink link = new RichTextHyperlink();
				link.setForeground(linkColor);
				link.getInlines().add(image);
				link.getInlines().add(new RichTextRun(" "));
				link.getInlines().add(new RichTextRun(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryAgain)));
				link.setAction(new ExecutionBlock() {
					@Override public void invoke() {
						AITrainingInfoDashboardCell.this.retryError();
				}});
				
				para.getInlines().add(link);
			}
		}
		else
		{
			// For the pending status, the localized message is split at its <a> and </a> markers.
			// Text before <a> is plain, the span between them becomes a review link, and text
			// after </a> is plain.
			if (_reviewBlock != null && CPStringUtility.areStringsEqual(status, RevealFile.aIPendingStatus))
			{
				message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIWaitingForReview);
				// Take the message "Waiting for <a>review</a> now". Then startIndex is 12,
				// endIndex is 15, errorIndex is 21 and endErrorIndex is 25. The link text is the 6
				// characters from 15, "review", and the trailing text is the 4 characters from 25,
				// " now". Substrings are taken as a start plus a length.
				int startIndex = NativeStringUtility.indexOf(message, "<a>");
				int endIndex = startIndex + "<a>".length();
				errorIndex = NativeStringUtility.indexOf(message, "</a>");
				int endErrorIndex = errorIndex + "</a>".length();
				
				// Without an <a> marker, the link starts at the beginning of the message.
				if (startIndex < 0)
				{
					startIndex = endIndex = 0;
				}
				// Without a closing marker, the link runs to the end of the message. endErrorIndex
				// then equals errorIndex, which suppresses the trailing text.
				if (errorIndex < 0)
				{
					errorIndex = message.length();
					endErrorIndex = errorIndex;
				}
				
				
				int pre = startIndex - 0;
				if (pre > 0)
				{
					String preText = NativeStringUtility.substring(message, 0, pre);
					para.getInlines().add(new RichTextRun(preText));
				}
				
				
				int len = errorIndex - endIndex;
				String errorText = NativeStringUtility.substring(message, endIndex, len);
				
				RichTextHyperlink link = new RichTextHyperlink();
				link.setForeground(RichTextEditorDocument.getLinkColor());
				link.getInlines().add(new RichTextRun(errorText));
				link.setAction(new ExecutionBlock() {
					@Override public void invoke() {
						AITrainingInfoDashboardCell.this.onReviewClicked();
				}});
				
				para.getInlines().add(link);
				
				int postError = message.length() - endErrorIndex;
				if (errorIndex < endErrorIndex)
				{
					String postErrorText = NativeStringUtility.substring(message, endErrorIndex, postError);
					para.getInlines().add(new RichTextRun(postErrorText));
				}
			}
			else
			{
				// Any other status, or a missing callback, yields plain status text.
				message = RVCertificationAppHelper.getAIStatusText(status);
				
				para.getInlines().add(new RichTextRun(message));
			}
		}
		
		doc.getBlocks().add(para);
		_stateLabel.setDocument(doc);
		
		
		
		PathIcon icon = RVCertificationAppHelper.getAIStatusAdornerIcon(this.getContextId(), status);
	
		_stateIcon.setIcon(icon);
		_stateIcon.setRotation(360, true);
		
		// The modified time is read as local seconds. The date label stays empty when no
		// CPDateTime is produced. Otherwise "{0}" in the localized template is replaced by the
		// simple date string.
		long date = (info == null ? 0L : info.getModifiedOn());
		
		CPDateTime modifiedOn = CPDateTime.createFromLocalSeconds(date);
		
		String modifiedStr = "";
		
		if (modifiedOn != null)
		{
			modifiedStr = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIStatusTooltipDate), "{0}", modifiedOn.getSimpleDateString());
		}
		
		_stateDateLabel.setText(modifiedStr);
		
		String descr = (info == null ? "" : info.getDescription());

		_editor.initialize(descr, true);
		
	}

	
	private void retryError() 
	{
		_retryBlock.invoke();		
	}

	@Override public void unload() 
	{
		super.unload();
		_stateIcon.unload();
		_editor.unload();
		
	}
	
	@Override public void sizeChanged(int newWidth, int newHeight) 
	{
		// Children are sized to fit first, so the calculated widths and heights read below match
		// their current text.
		this.calculateSizeToFit();
		
		super.sizeChanged(newWidth, newHeight);
		
		// In small mode the editor spans the full inner width. Otherwise its width is capped at
		// maxEditorWidth.
		boolean isSmallMode = AITrainingInfoView.isSmallMode(this.getContextId(), newWidth);
		
		CPTheme theme = this.getCurrentTheme();
		
		int borderThin = theme.getBorderWidth1();
		int stateHeight = NativeUIUtility.utility().densify(stateCellHeight);
		int cleanupHeight = NativeUIUtility.utility().densify(cleanupCellHeight);
		NativeUIUtility.utility().densify(270);
		
		int outerMargin = theme.getPadding15();
		int innerMargin = outerMargin;
		int topBottomMargin = theme.getPadding10();
		int maxEditorWidth = NativeUIUtility.utility().densify(504);
		
		innerMargin = outerMargin;
		
		int iconSize = NativeUIUtility.utility().densify(16);
		int smallMargin = NativeUIUtility.utility().densify(4);
		int calcWidth;
		int innerWidth = newWidth - (outerMargin * 2);
		int cleanupTop;
		
	
		//State section
		{
			int stateHeaderLabelHeight, stateHeaderLabelWidth;
			
			//State label
			stateHeaderLabelHeight = _stateHeaderLabel.getCalculatedHeight();
			stateHeaderLabelWidth = _stateHeaderLabel.getCalculatedWidth();
			
			// The header label is vertically centered in the state band.
			this.measureView(_stateHeaderLabel, outerMargin, (stateHeight/2) - (stateHeaderLabelHeight/2), 
					_stateHeaderLabel.getCalculatedWidth(), _stateHeaderLabel.getCalculatedHeight());
			
			int calcH, labelWidth;
			int dateHeight, dateWidth;
			int calcX, labelY, dateY, iconSpacing;
			
			//State text
			labelWidth = _stateLabel.getCalculatedWidth();
			
			calcH = _stateLabel.getCalculatedHeight();
			
			//Date
			dateHeight = _stateDateLabel.getCalculatedHeight();
			dateWidth = _stateDateLabel.getCalculatedWidth();
			
			// The status line is at least as tall as the icon, so the icon fits beside it.
			calcH = Math.max(iconSize, calcH);
			// The status label is right-aligned against the inner margin.
			calcX = newWidth - innerMargin - labelWidth;
	
			// The status line and date are centered as one block in the band. With a band of 55, a
			// status line of 16, a date of 14 and a gap of 4, the block is 34 high. labelY = 27 -
			// 17 + 8 = 18, the center of the status line.
			labelY = (stateHeight/2) - ((calcH + dateHeight + smallMargin)/2);
			labelY += calcH / 2;
			
			
			this.measureView(_stateLabel, calcX, 
						labelY - (_stateLabel.getCalculatedHeight()/2),
						_stateLabel.getCalculatedWidth(), _stateLabel.getCalculatedHeight());
			
			iconSpacing = NativeUIUtility.utility().densify(6);
			
			// The icon sits left of the status label with a 6-unit gap and is centered on labelY.
			this.measureView(_stateIcon, calcX - iconSpacing - iconSize,
					labelY - (iconSize/2),
					iconSize, iconSize);
			
			
			// In the same example, dateY = 27 + 17 - 14 = 30, so the date ends at the block's
			// bottom, 44.
			dateY = (stateHeight/2) + ((calcH + dateHeight + smallMargin)/2);
			dateY -= dateHeight;
			
			this.measureView(_stateDateLabel, 
					newWidth - innerMargin - dateWidth, dateY,
					dateWidth, dateHeight);
			
			
			//Separator
			this.measureView(_stateSep, 0, stateHeight - borderThin,
					newWidth, borderThin);
			
		}
		
		
		//Cleanup section
		{
			int cleanupHeaderLabelHeight, cleanupHeaderLabelWidth;
			
			//Cleanup label
			cleanupHeaderLabelHeight = _trainingCleanupLabel.getCalculatedHeight();
			cleanupHeaderLabelWidth = _trainingCleanupLabel.getCalculatedWidth();
			// cleanupTop is the vertical center of the cleanup band, which starts right below the
			// state band.
			cleanupTop = stateHeight + (cleanupHeight/2);
			
			this.measureView(_trainingCleanupLabel, outerMargin, cleanupTop - (cleanupHeaderLabelHeight/2), 
					_trainingCleanupLabel.getCalculatedWidth(), _trainingCleanupLabel.getCalculatedHeight());
			
			
			//Clear button
			int buttonHeight = _clearAllTrainingButton.getCalculatedHeight();
			int buttonWidth = _clearAllTrainingButton.getCalculatedWidth();
			
			// The clear button is right-aligned and centered on cleanupTop, level with the cleanup
			// label.
			this.measureView(_clearAllTrainingButton, newWidth - innerMargin - buttonWidth, cleanupTop- (buttonHeight/2),
					buttonWidth, buttonHeight);
			
			//Separator
			this.measureView(_trainingCleanupSep, 0, stateHeight + cleanupHeight - borderThin,
					newWidth, borderThin);
			
			//Cleanup txt box
			if (isSmallMode)
			{
				calcWidth = innerWidth;
			}
			else
			{
				// For example, a width of 800 with margins of 15 gives min(770, 504) = 504. That
				// width is then centered at x = (800 - 504) / 2 = 148.
				calcWidth = Math.min(newWidth - outerMargin - outerMargin, maxEditorWidth);
			}
			
			int calcX = (newWidth - calcWidth) / 2;
	
			int calcY = stateHeight + cleanupHeight + topBottomMargin;
			
			// The editor fills the rest of the cell below both bands, leaving a margin above and
			// below it. With the cell's 384 height, bands of 55 and 50 and a margin of 10, the
			// editor is 259 high.
			int calcHeight = newHeight - stateHeight - cleanupHeight - (topBottomMargin * 2);
			
			this.measureView(_editor, calcX, calcY, calcWidth, calcHeight);
		}
	}

	/**
	 * Only the labels and the button are sized to fit. The icon and the editor get their sizes
	 * from sizeChanged.
	 */
	@Override public void calculateSizeToFit() 
	{
		super.calculateSizeToFit();
		
		_stateHeaderLabel.calculateSizeToFit();
		_stateLabel.calculateSizeToFit();
		_stateDateLabel.calculateSizeToFit();
		_trainingCleanupLabel.calculateSizeToFit();
		_clearAllTrainingButton.calculateSizeToFit();
		
	}
	
	@Override public int getCalculatedHeight() 
	{
		// A fixed height, independent of content, that sizeChanged divides into the two bands and
		// the editor.
		return NativeUIUtility.utility().densify(384);
	}
}
