package com.lorvotor.controls;

/**
 * Chooses which view is resized when the on-screen keyboard appears for a text view.
 */
public interface CPTextViewKeyboardDelegate {
  
  // Provides the view to be resized when the on-screen keyboard is shown.
  public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase txtView);

}
