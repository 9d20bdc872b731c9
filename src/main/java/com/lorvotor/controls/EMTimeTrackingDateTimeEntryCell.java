/*
 * Provides a grid cell for editing a date and a time of day. A button opens a date picker, and an
 * hour editor holds the time as seconds. The day is kept at midnight in _date and the time
 * separately in _timeInSeconds, and notifyDateChanged joins the two and passes the result to the
 * dateUpdated block. updateUI writes both values into the controls while _ignore is set, so those
 * writes are not taken as user edits. Layout places the hour editor, date button and icon from the
 * right edge leftwards.
 */
package com.lorvotor.controls;

public class EMTimeTrackingDateTimeEntryCell extends CPGridViewItemCell
{
  public EMTimeTrackingDateTimeEntryCell(String contextId, String itemStyle, String labelText, PathIcon labelIcon, final CPDateTimeBlock dateUpdated)
  {
    super(contextId, itemStyle, "dateEditor");
    
    _updatedBlock = dateUpdated;
    this.setCornerRadius(0);
    
    this.getTextLabel().setText(labelText);
    
    _dateIconView = new PathIconView(this.getContextId());
    _dateIconView.outlineOnly = false;  // use the fill color
    _dateIconView.setIcon(labelIcon);
    this.getContentContainer().addView(_dateIconView);

    _dateButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
    _dateButton.addSelfReferenceClickHandler(new ObjectBlock()
    {
      public void invoke(Object obj)
      {
        dateClicked();
      }
    });
    
    this.getContentContainer().addView(_dateButton);
    
    _hourEditor = new EMTimeTrackingTimeEntryEditor(contextId, CPTheme.buttonGuideStyleSmall, "x");
    _hourEditor.registerTextChanged(new ExecutionBlock()
    {
    
      @Override
      public void invoke()
      {
        hourChanged();
      }
    });
    this.getContentContainer().addView(_hourEditor);
  }

  public void setDate(CPDateTime date)
  {
    _date = date.clone();
    _date.convertToMidnight();

    // Only hours and minutes are kept and seconds are dropped, so 14:30 gives 14*3600 + 30*60 =
    // 52200.
    _timeInSeconds = (date.getHour() * 3600);
    _timeInSeconds += (date.getMinute() * 60);
    
    this.updateUI();
  }

  private void hourChanged()
  {
    // ignore event if not from user interaction.
    if (!_ignore)
    {
      long resolvedValue = _hourEditor.resolveTimeInSeconds();
      // A negative result means the text did not resolve, so the stored time stays as it was and
      // no change is reported. Zero is accepted.
      if (resolvedValue > -1)
      {
        // save latest value.
        _timeInSeconds = resolvedValue;
        
        this.notifyDateChanged();
      }
    }    
  }

  private void dateClicked()
  {
    // The popup id is kept so that datePicked can close this popup.
    _popupId = EMDocumentDateFieldBase.showDatePicker(_dateButton, _dateButton, _date, null, null, CPPopupPosition.AUTO, null, null, new CPDateTimeBlock()
    {
    
      public void invoke(CPDateTime obj)
      {
        datePicked(obj);
      }
    });
  }

  public void notifyDateChanged()
  {
    CPDateTime value = _date.clone();
    // The time is added back as whole minutes, so 52200 seconds gives 870.
    value.add(0, 0, 0, 0, (int)(_timeInSeconds / 60));
    
    if (_updatedBlock != null)
    {
      _updatedBlock.invoke(value);
    }    
  }
  
  private void datePicked(CPDateTime newDate)
  {
    // The picked day is rebuilt at midnight, and the existing time of day is kept.
    _date = CPDateTime.create(newDate.getMonth(), newDate.getDay(), newDate.getYear(), 0, 0);

    this.notifyDateChanged();
    this.updateUI();
    this.triggerSizeChanged();

    CPPopupManager.manager(this.getContextId()).closePopup(_popupId, true);
  }

  private void updateUI()
  {
    // update UI without triggering a change notification. 
    _ignore = true;

    _hourEditor.setTimeInSeconds(_timeInSeconds);

    _dateButton.setText(_date.getShortDate());

    _ignore = false;
  }

  @Override
  protected int textLabelAreaChanged(int x, int y, int width, int height)
  {
    int padding10 = this.getCurrentTheme().getPadding10();

    _dateButton.calculateSizeToFit();
    
    int dateButtonHeight = _dateButton.getCalculatedHeight();
    int dateButtonWidth = _dateButton.getCalculatedWidth();

    _hourEditor.calculateSizeToFit();
    int hourHeight = _hourEditor.getCalculatedHeight();
    int hourWidth = _hourEditor.getCalculatedWidth();
    
    // Example: with width 300, padding5 5 and an hour width of 60, hoursX is 235. With padding10
    // 10 and a date width of 80, dateX is 145. With an icon size of 16, iconX is 129, which is
    // returned. Each control is centred vertically.
    int hoursX = width - (this.getCurrentTheme().getPadding5() + hourWidth); 
    this.getContentContainer().measureView(_hourEditor, x + hoursX, (height / 2) - (hourHeight / 2), hourWidth, hourHeight, 1.0);

    int dateX = hoursX - (padding10 + dateButtonWidth); 
    this.getContentContainer().measureView(_dateButton, x + dateX, (height / 2) - (dateButtonHeight / 2), dateButtonWidth, dateButtonHeight, 1.0);

    int iconSize = this.getSizingGuide().getButtonGuide().getIconSize();
    
    int iconX = dateX - iconSize; 
    this.getContentContainer().measureView(_dateIconView, x + iconX, (height / 2) - (iconSize / 2), iconSize, iconSize, 1.0);

    return iconX;
  }
  
  @Override
  protected int getRightEdgePadding()
  {
    // No extra right padding is returned; the only right-side gap is the padding5 used in the
    // layout.
    return 0;
  }

  PathIconView _dateIconView;
  CPIconLabelButton _dateButton;
  EMTimeTrackingTimeEntryEditor _hourEditor;
 
  CPDateTime _date;
  long _timeInSeconds;
  boolean _ignore;

  CPDateTimeBlock _updatedBlock;
  
  String _popupId;
}
