package com.lorvotor.controls;

/**
 * Pairs one packed color with a selection flag that starts false.
 */
public class ColorInfo {

   public boolean isSelected;
   public int color;

   public ColorInfo(int newColor) {
      super();
      color = newColor;
   }

}
