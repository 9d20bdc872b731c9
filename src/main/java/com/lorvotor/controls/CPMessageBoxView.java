/*
 * Builds a message box with an optional icon, a wrapping title, an optional question, an optional
 * centred content view, up to two buttons, and a close button when a close callback is given.
 * calculateSize(width) measures every child, decides whether the buttons stack vertically and
 * returns the total height, caching label, view and button sizes in fields. sizeChanged then
 * places the children from top to bottom using those cached values. calculateSize must therefore
 * run first with the same width, or the layout uses stale or zero sizes.
 */
package com.lorvotor.controls;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

/**
 * @hide
 *
 */
public class CPMessageBoxView extends CPView {
	/**
	 * A null icon, content view or button text skips that child, and a null closeBlock skips the
	 * close button. Sizes are left for calculateSize.
	 */
	public CPMessageBoxView(CPViewBase contentView, String title, PathIcon icon, String question, String confirmText, String cancelText, int confirmColor, ExecutionBlock confirmBlock, ExecutionBlock cancelBlock, ExecutionBlock closeBlock)
	{
		if (icon != null)
		{
			_iconView = new PathIconView();
			_iconView.setIcon(icon);
			_iconView.outlineOnly = false;
			addView(_iconView);
			// Density-scaled icon edge. Without an icon, _iconSize stays 0 and adds no height.
			_iconSize = NativeUIUtility.utility().densify(120);
		}

		
		this._largePadding = ThemeManager.theme().getPadding30();
		this._hButtonSpacing = ThemeManager.theme().getPadding15();
		this._vButtonSpacing = ThemeManager.theme().getPadding10();
		this._hLabelSpacing = ThemeManager.theme().getPadding20();
		this._vLabelSpacing = ThemeManager.theme().getPadding15();
		this._labelButtonSpacing = ThemeManager.theme().getPadding30();
		this._viewSpacing = ThemeManager.theme().getPadding10();
		
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		if (contentView != null)
		{
			this._view = contentView;
			addView(this._view);
		}
	    
		this._titleLabel = new CPLabel();
		this._titleLabel.setText(title);
		this._titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
		this._titleLabel.setGravity(Gravity.CENTER);
		this._titleLabel.setTextWrapping(true);
		this._titleLabel.setTextClipping(false);
		this._titleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_titleLabel);
		    
		createQuestionLabel(question);
		// The label exists even for a null or empty question, but only a non-empty question is
		// measured and placed.
		this._hasQuestion = question != null && !question.equals("");

		this._numberOfButtons = 0;
		if (cancelText != null)
		{
			this._numberOfButtons ++;
			this._cancelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
			this._cancelButton.setText(cancelText);
			// A null cancelBlock still shows the button, and its clicks then do nothing. The click
			// position is ignored.
			this._cancelButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					if (cancelBlock != null)
					{
						cancelBlock.invoke();
					}
				}
			});
			addView(_cancelButton);
		}
		
		if (confirmText != null)
		{
			this._numberOfButtons ++;
			this._confirmButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
			this._confirmButton.setText(confirmText);
			this._confirmButton.setAccentColor(new CPThemeColorSet(ColorUtility.convertToInt(confirmColor)));
			this._confirmButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					if (confirmBlock != null)
					{
						confirmBlock.invoke();
					}
				}
			});
			addView(_confirmButton);
		}
		
		if (closeBlock != null)
		{
			// The handler needs no null check because this button exists only when closeBlock is
			// non-null.
			this._closeButton = ThemeManager.theme().createNavBarButton(null, UIPathIcons.icons().getEMCloseIcon(), new PointExecutionBlock() {
				
				@Override
				public void invoke(int x, int y) {
					closeBlock.invoke();
				}
				
			});
			addView(_closeButton);
		}
	}
	
	CPIconLabelButton _closeButton;
	
	CPIconLabelButton _confirmButton;
	CPIconLabelButton _cancelButton;
	
	CPLabel _titleLabel;
	CPLabel _questionLabel;
	
	CPViewBase _view;

	boolean _hasQuestion;
	
	int _numberOfButtons;
	
	/**
	 * calculateSize sets _tlh and _qlh (title and question heights), _bw and _bh (the shared
	 * button size) and _vw and _vh (the content view size). The spacings come from the theme in
	 * the constructor.
	 */
	int _tlh, _qlh, _bw, _bh, _largePadding, _hButtonSpacing, _vButtonSpacing, _hLabelSpacing, _vLabelSpacing, _labelButtonSpacing, _viewSpacing, _vw, _vh, _iconSize = 0;
	
	/**
	 * Chosen by calculateSize and read by sizeChanged for the button positions and the label
	 * spacing.
	 */
	boolean _stackButtons;
	
	PathIconView _iconView;

	public void setConfirmColorSet(CPThemeColorSet cs)
	{
		if (this._confirmButton != null)
		{
			this._confirmButton.setAccentColor(cs);
		}
	}
	
	/**
	 * The confirm button keeps its accent here. Only setConfirmColorSet changes it.
	 */
	public void applyColorSet(CPThemeColorSet cs)
	{
		setBackgroundColor(cs.getNative());

		if (_closeButton != null)
		{
			_closeButton.applyInteractionColorSet(cs);
		}
		
		if (_cancelButton != null)
		{
			_cancelButton.applyInteractionColorSet(cs);
		}
	
		_titleLabel.setTextColor(cs.getForeground().getNative());
		
		if (_questionLabel != null)
		{
			_questionLabel.setTextColor(cs.getForeground().getNative());
		}
	}

	protected void createQuestionLabel(String q)
	{
		this._questionLabel = new CPLabel();
		if (q != null)
		{
	    	ArrayList styles = new ArrayList();
	    	
	    	q = CPLabelTextStyle.parseLocalizedStringForBoldStyling(q, styles);
			ArrayList splits = CPLabelTextStyle.buildLocalizedParamString(q, styles, ThemeManager.theme().getBoldFont(), 0, 0);
			this._questionLabel.setStyledText(splits);
		}
		
		this._questionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this._questionLabel.setTextWrapping(true);
		this._questionLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this._questionLabel.setGravity(Gravity.CENTER);
		addView(_questionLabel);
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		int top = this._largePadding;
		
		if (this._closeButton != null)
		{
			int w = this._closeButton.getCalculatedWidth();
			int h = this._closeButton.getCalculatedHeight();
			
			// The close button sits in the top-right corner at its own size and is not counted in
			// top or in the height from calculateSize.
			measureView(_closeButton, newWidth - w, 0, w, h, 1.0);
		}
		int width = newWidth - this._largePadding * 2;
		
		if (_iconView != null)
		{
			int iconX = (newWidth - _iconSize) / 2;
			measureView(_iconView, iconX, top, _iconSize, _iconSize, 1.0);
			top += _iconSize;
		}

		measureView(_titleLabel, this._largePadding, top, width, this._tlh, ThemeManager.theme().getRestOpacity());
		top += this._tlh;
		
		if (this._hasQuestion)
		{
			// Uses the same spacing choice as calculateSize, so the positions match the measured
			// height.
			if (this._stackButtons)
			{
				top += this._vLabelSpacing;
			}
			else 
			{
				top += this._hLabelSpacing;
			}
			
			measureView(this.getQuestionLabelView(), this._largePadding, top, width, this._qlh, ThemeManager.theme().getRestOpacity());
			top += this._qlh;
		}
		
		if (this._view != null)
		{
				top += this._viewSpacing;

				// Centres the view on _vw. For example, newWidth 400 and _vw 340 give x=30.
				measureView(this._view, (newWidth / 2) - (this._vw / 2), top, this._vw, this._vh, ThemeManager.theme().getRestOpacity());
				top += _vh;
		}
		
		top += this._labelButtonSpacing;
	
		if (this._stackButtons)
		{
			// When stacked, confirm sits above cancel, the reverse of the row's left-to-right
			// order.
			if (_confirmButton != null)
			{
				measureView(this._confirmButton, (newWidth / 2) - (this._bw / 2), top, this._bw, this._bh, 1.0);
				top += this._bh;
			}
			
			if (_cancelButton != null)
			{
				if (this._confirmButton != null)
				{
					top += this._vButtonSpacing;
				}
				measureView(this._cancelButton, (newWidth / 2) - (this._bw / 2), top, this._bw, this._bh, 1.0);
			}
		}
		else
		{
			// Centres the button row. For example, newWidth=400, _bw=100, two buttons and spacing 15 give
			// 200 - 215/2 = 93. Cancel goes at 93 and confirm at 208.
			int leftStart = (newWidth / 2) - ((this._bw * this._numberOfButtons) + (this._hButtonSpacing * (this._numberOfButtons - 1)))/ 2;
			if (this._cancelButton != null)
			{
				measureView(this._cancelButton, leftStart, top, this._bw, this._bh, 1.0);
				leftStart += this._bw + this._hButtonSpacing;
			}
			
			if (_confirmButton != null)
			{
				measureView(this._confirmButton, leftStart, top, this._bw, this._bh, 1.0);
			}
		}
	}
	
	public int calculateSize(int width)
	{
		super.calculateSizeToFit();

		// Both buttons share one size: the largest of the theme's fixed width and each button's
		// own width, and the taller of the two heights.
		this._bw = ThemeManager.theme().getFixedButtonWidth();
		this._bh = 0;
		
		if (this._confirmButton != null)
		{
			this._confirmButton.calculateSizeToFit();
			this._bw = Math.max(this._confirmButton.getCalculatedWidth(), this._bw);
			this._bh = this._confirmButton.getCalculatedHeight();
		}
		
		if (this._cancelButton != null)
		{
			this._cancelButton.calculateSizeToFit();
			this._bw = Math.max(this._cancelButton.getCalculatedWidth(), this._bw);
			this._bh = Math.max(this._cancelButton.getCalculatedHeight(), this._bh);
		}
		
		// With _bw=100, two buttons, spacing 15 and _labelButtonSpacing 30, the row needs
		// 200+15+60=275, so a width of 260 stacks and 300 does not. Only one horizontal gap is
		// counted, whatever the button count.
		this._stackButtons = (this._bw * this._numberOfButtons + this._hButtonSpacing + (this._labelButtonSpacing * 2)) > width;

		int labelWidth = width - this._largePadding * 2;
		this._titleLabel.calculateSizeToFit(labelWidth);
		this._tlh = this._titleLabel.getCalculatedHeight();
		
		int total = this._largePadding + this._tlh;
		
		this._qlh = 0;
		
		if (this._hasQuestion)
		{
			if (this._stackButtons)
			{
				total +=  this._vLabelSpacing;
			}
			else 
			{
				total +=  this._hLabelSpacing;
			}
			this._qlh = this.getQuestionLabelCalculatedHeight(labelWidth);
			total += this._qlh;
		}
		
		
		this._vh = 0;
		
		if (this._view != null)
		{	
			this._view.calculateSizeToFit();
			
			this._vh = this._view.getCalculatedHeight();
			this._vw = labelWidth;
			// A zero measured width falls back to the label width. Otherwise the view is never
			// narrower than the labels: a 300-wide view with 340-wide labels gives 340.
			if (this._view.getCalculatedWidth() != 0)
			{
				this._vw = Math.max(this._view.getCalculatedWidth(), labelWidth);
			}
			total += this._viewSpacing + this._vh;
		}
	
		total += this._labelButtonSpacing;
		if (this._stackButtons)
		{
			// Stacked buttons add every height and the gaps between them, e.g. 2 × 44 + 10 = 98. A
			// row adds one height.
			total += this._bh * this._numberOfButtons + this._vButtonSpacing * (this._numberOfButtons - 1);
		}
		else
		{
			total += this._bh;
		}
		
		//Spacing and Icon
		total += this._largePadding + this._iconSize;
		
		return total;
	}

	/**
	 * This method and getQuestionLabelView below are protected hooks, so a subclass can change how
	 * the question is measured and which view fills its slot.
	 */
	protected int getQuestionLabelCalculatedHeight(int labelWidth)
	{
		this._questionLabel.calculateSizeToFit(labelWidth);
		return this._questionLabel.getCalculatedHeight();
	}
	
	protected View getQuestionLabelView()
	{
		return this._questionLabel;
	}
}
