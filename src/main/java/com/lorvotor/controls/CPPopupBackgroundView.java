/*
 * Draws a popup background's arrow as a filled, outlined triangle on the side facing its anchor,
 * placed and sized as fractions of the view. resolveDrawingInfo copies the public fields into an
 * info object, and draw reads that object back after the base class draws. MENU and MODAL draw no
 * arrow.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPPopupBackgroundView  extends DrawingViewBase
{
  public CPPopupBackgroundView() { }

  public CPPopupBackgroundView(String contextId) { super(contextId); }

  public CPPopupPosition popupLocation;
  public int backgroundColor;
  public int borderColor;
  /**
   * Arrow centre and size as fractions of the width for ABOVE or BELOW, and of the height for LEFT
   * or RIGHT.
   */
  public double arrowPosition;
  public double arrowSize;
  public int borderWidth;
  
  public Object resolveDrawingInfo()
  {
    CPPopupBackgroundViewInfo info = new CPPopupBackgroundViewInfo();
    info.backgroundColor = backgroundColor;
    info.borderColor = borderColor;
    info.popupLocation = popupLocation;
    info.arrowPosition = arrowPosition;
    info.arrowSize = arrowSize;
    info.borderWidth = borderWidth;
    return info;
  }
  
  public void draw(Canvas context, int width, int height, Object drawingInfo)
  {
    super.draw(context,width,height,drawingInfo);
    
    CPPopupBackgroundViewInfo info = (CPPopupBackgroundViewInfo)drawingInfo;
    
    int color = info.borderColor;
    int bgColor = info.backgroundColor;
    int borderWidth = this.borderWidth;
    
    if(info.popupLocation == CPPopupPosition.BELOW || info.popupLocation == CPPopupPosition.ABOVE)
    {
      // With width 200, arrowPosition 0.5 and arrowSize 0.1, arrowPos is 100, arrowSize is
      // (int)(0.1*200*1.25) = 25, and the half is 12 by integer division.
      int arrowPos = (int)(info.arrowPosition*width);
      int arrowSize = (int)(info.arrowSize*width*1.25);
      int halfArrSize = arrowSize/2;
      if(info.popupLocation == CPPopupPosition.BELOW )
      {
        // BELOW: the apex touches the top edge at (100, 0) and the base runs from (88, 12) to
        // (112, 12). The last point repeats the first to close the shape.
        float sx = arrowPos-halfArrSize;
        float sy = halfArrSize;
        float ex = arrowPos+halfArrSize;
        float ey = 0;

        drawCustomShape(context, sx , sy, arrowPos, ey, ex, sy, sx, sy,  bgColor,
            color, borderWidth);
        // Repaints the base in the background colour, inset by the border width, covering the
        // outline there.
        drawLine(context, sx+borderWidth, sy, ex-borderWidth, sy, bgColor, borderWidth*2);
      }
      else if(info.popupLocation == CPPopupPosition.ABOVE)
      {
        float sx = arrowPos-halfArrSize;
        // ABOVE mirrors this, with the apex on the bottom edge.
        float sy = height-halfArrSize;
        float ex = arrowPos+halfArrSize;
        float ey = height;

        drawCustomShape(context, sx , sy, arrowPos, ey, ex, sy, sx, sy,  bgColor,
            color, borderWidth);
        
        drawLine(context, sx+borderWidth, sy, ex-borderWidth, sy, bgColor, borderWidth*2);
      }
    }
    else if(info.popupLocation == CPPopupPosition.LEFT || info.popupLocation == CPPopupPosition.RIGHT)
    {
      int arrowPos = (int)(info.arrowPosition*height);
      int arrowSize = (int)(info.arrowSize*height);
      int halfArrSize = arrowSize/2;
      int offs = halfArrSize+borderWidth;
      if(info.popupLocation == CPPopupPosition.LEFT )
      {
        // LEFT: with height 100, arrowPosition 0.5, arrowSize 0.2 and border 2, offs is 12. With
        // width 150, the base runs from (138, 40) to (138, 60) and the apex sits at (150, 50).
        float sx = width-offs;
        float sy = arrowPos-halfArrSize;
        float ex = width;
        float ey = arrowPos;
        
        drawCustomShape(context, sx , sy, ex, ey, sx, arrowPos+halfArrSize, sx, sy,  bgColor,
            color, borderWidth);
        drawLine(context, sx, sy+borderWidth, sx, arrowPos+halfArrSize-borderWidth, bgColor, borderWidth);
      }
      else if(info.popupLocation == CPPopupPosition.RIGHT)
      {
        // RIGHT mirrors this, with the base at x = offs and the apex on the left edge.
        float sx = offs;
        float sy = arrowPos-halfArrSize;
        float ex = 0;
        float ey = arrowPos;
        
        drawCustomShape(context, sx , sy, ex, ey, sx, arrowPos+halfArrSize, sx, sy,  bgColor,
            color, borderWidth);
        drawLine(context, sx, sy+borderWidth, sx, arrowPos+halfArrSize-borderWidth, bgColor, borderWidth);
      }
    }
    else if(info.popupLocation == CPPopupPosition.MENU)
    {
      
    }
    else if(info.popupLocation == CPPopupPosition.MODAL)
    {
      
    }
  }

}
