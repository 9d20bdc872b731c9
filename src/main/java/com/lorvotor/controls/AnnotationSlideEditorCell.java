/*
 * Adds a trash button to a thumbnail cell's content container, and a click passes the cell's data
 * to the remove block given at construction. On large screens the header is narrowed by the
 * button's width and the button is pinned to the right of the center area. Small screens keep the
 * full header width.
 */
package com.lorvotor.controls;

public class AnnotationSlideEditorCell extends ThumbnailCellBase {

	ObjectBlock _removeSlideBlock;
	CPIconButton _deleteButton;

	public AnnotationSlideEditorCell(String reuseIdentifier, boolean isSmallScreen, final ObjectBlock removeSlideBlock) {
		super(reuseIdentifier, isSmallScreen);
		_removeSlideBlock = removeSlideBlock;

		_deleteButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);

		_deleteButton.setIcon(EMIcons.icons().getTrashIcon());

		_deleteButton.setCornerRadius(ThemeManager.theme().getVerySmallHitSize());
		_deleteButton.setAccentColor(ThemeManager.theme().getForegroundColorOverMainAtRest());

		PointExecutionBlock deleteBtnClick = new PointExecutionBlock() {


			@Override
			public void invoke(int x, int y) {
				deleteButtonClicked();
			}
		};

		_deleteButton.addClickHandler(deleteBtnClick);

		getContentContainer().addView(_deleteButton);
	}

	private void deleteButtonClicked() {
		// A null remove block makes the button do nothing.
		if (_removeSlideBlock != null) {
			_removeSlideBlock.invoke(getData());
		}
	}

	@Override
	protected int calculateHeaderWidth(int outerWidth) {
		if (_isSmallScreen) {
			return outerWidth;
		} else {
			_deleteButton.calculateSizeToFit();

			// Room is reserved for the button: an outer width of 300 and a 40-wide button leave a
			// 260-wide header.
			return outerWidth - _deleteButton.getCalculatedWidth();
			}


	}

	@Override
	 protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide) {
super.layoutCenterContentArea(x, width, height, guide);
_deleteButton.calculateSizeToFit();
int buttonWidth = _deleteButton.getCalculatedWidth();
int buttonHeight = _deleteButton.getCalculatedHeight();
// The button is sized first and then placed so its right edge meets width, inset from the top by
// the theme padding.
getContentContainer().measureView(_deleteButton, width - buttonWidth, ThemeManager.theme().getPadding3(), buttonWidth, buttonHeight, 1);

	}
}
