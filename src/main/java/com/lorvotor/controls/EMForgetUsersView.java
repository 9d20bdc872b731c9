/*
 * The body of the forget-users dialog is a scrollable, wrapping message above a button area with
 * one accent button coloured with the theme's error colour. The message text depends on the
 * product type. The view reports a fixed size from the theme's small-dialog metrics, and
 * sizeChanged places the button area at the bottom and lets the scroll view fill the rest.
 */
package com.lorvotor.controls;

public class EMForgetUsersView extends CPViewBase
{
  String _orgId;
  CPScrollView _contentScrollView;
  CPViewBase _scrollContainer;
  CPLabel _messageLabel;
  CPButtonAreaView _buttonArea;

  public EMForgetUsersView(String orgId)
  {
    _orgId = orgId;
    this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

    _contentScrollView = new CPScrollView();
    _contentScrollView.setScrollBarVisiblitity(false, false);
    this.addView(_contentScrollView);

    _scrollContainer = new CPViewBase();
    _contentScrollView.addView(_scrollContainer);

    _messageLabel = new CPLabel();
    _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
    _messageLabel.setGravity(3);
    _messageLabel.setTextWrapping(true);
    String message = NativeEMLocalizeUtil.localize(EMUtility.getProductType() == EMProductType.REVEAL ?
            EMLocalizationKeys.forgetUserDescriptionReveal : EMLocalizationKeys.forgetUserDescriptionSlingshot);
    // The localized text holds the two characters backslash and n, which are turned into real line
    // breaks before display.
    message = NativeStringUtility.replace(message, "\\n", "\n");
    _messageLabel.setText(message);
    _scrollContainer.addView(_messageLabel);

    _buttonArea = new CPButtonAreaView();
    _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.forgetUsers), new PointExecutionBlock()
    {
      @Override
      public void invoke(int x, int y)
      {
      }
    }, CPIconButtonStyle.ACCENT).setAccentColor(ThemeManager.theme().getErrorColor());
    this.addView(_buttonArea);
  }

  @Override
  public void sizeChanged(int width, int height)
  {
    super.sizeChanged(width, height);

    // Nothing is laid out until the view has a positive size.
    if (width <= 0 || height <= 0)
    {
      return;
    }

    int margin = ThemeManager.theme().getPadding15();

    _buttonArea.calculateSizeToFit();
    // The button height is worked out for the full width before the scroll area is sized from what
    // is left.
    int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);

    measureView(_contentScrollView, 0, 0, width, height - buttonAreaHeight);
    measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1.0);

    // The message wraps to the width less a margin on each side.
    _messageLabel.calculateSizeToFit(width - margin * 2);
    int messageLabelWidth = _messageLabel.getCalculatedWidth();
    int messageLabelHeight = _messageLabel.getCalculatedHeight();
    _scrollContainer.measureView(_messageLabel, margin, margin, messageLabelWidth, messageLabelHeight);

    // Content is at least as tall as the visible area; e.g. margin 15, message 100, height 400 and
    // buttons 60 give max(130, 340) = 340.
    _contentScrollView.setContentSize(width, Math.max(margin + (messageLabelHeight + margin), height - buttonAreaHeight));
  }

  @Override
  public int getCalculatedWidth()
  {
    return ThemeManager.theme().getSmallDialogWidth();
  }

  @Override
  public int getCalculatedHeight()
  {
    return ThemeManager.theme().getSmallDialogMinimumHeight();
  }
}
