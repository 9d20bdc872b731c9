/*
 * Static helpers over colors packed as 32-bit ARGB ints: channel extraction and packing, a
 * brightness test, blending, desaturation and alpha fades. The brightness test picks foreground
 * colors and decides whether to lighten or darken. Conversions to and from the platform's native
 * color form go through NativeColorUtility, and the native helpers convert to packed form, edit it
 * and convert back.
 */
package com.lorvotor.controls;

public class ColorUtility {

   /**
    * Channels are packed as ARGB: alpha in bits 24-31, red 16-23, green 8-15, blue 0-7. For
    * example, 0x80FF4000 gives red 255, green 64, blue 0 and alpha 128.
    */
   public static int getRed(int color) {
      return (color >> 16) & 0xFF;
   }

   public static int getGreen(int color) {
      return (color >> 8) & 0xFF;
   }

   public static int getBlue(int color) {
      return (color & 0xFF);
   }

   public static int getAlpha(int color) {
      return (color >> 24) & 0xFF;
   }

   /**
    * Weighted brightness 0.299R + 0.587G + 0.114B below 200 counts as dark, so many mid tones are
    * dark: pure red scores 76.2 and is dark, while white scores 255 and is not. Alpha is otherwise
    * ignored, but the all-zero value is never dark.
    */
   public static boolean isDarkColor(int color) {
      if (color == getTransparentColor()) {
         return false;
      }
      int red = getRed(color);
      int green = getGreen(color);
      int blue = getBlue(color);
      double brightness = ((double) (red * 299) + (double) (green * 587) + (double) (blue * 114)) / 1000.0;
      if (brightness < 200.0) {
         return true;
      }
      return false;
   }

   /**
    * Opaque white on dark colors, opaque black on light ones.
    */
   public static int resolveForgroundColorForColor(int color) {
      if (isDarkColor(color)) {
         return createColor(255, 255, 255, 255);
      } else {
         return createColor(255, 0, 0, 0);
      }
   }

   public static int lightenOrDarkenColor(int color, double amount) {
      if (isDarkColor(color)) {
         return lightenColor(color, amount);
      } else {
         return darkenColor(color, amount);
      }
   }

   public static int lightenColor(int color, double amount) {
      int alpha = getAlpha(color);
      int red = getRed(color);
      int green = getGreen(color);
      int blue = getBlue(color);

      red = lightenColorPart(red, amount);
      green = lightenColorPart(green, amount);
      blue = lightenColorPart(blue, amount);

      return createColor(alpha, red, green, blue);
   }

   /**
    * Adds 255 times amount, capped at 255. When that changes nothing (component already 255, or
    * amount 0), it subtracts component times amount instead, so 255 with amount 0.2 becomes 255 -
    * 51 = 204.
    */
   private static int lightenColorPart(int component, double amount) {
      int newValue = (int) Math.min(255, component + 255 * amount);
      if (newValue == component) {
         newValue -= (int) (component * amount);
      }

      return newValue;
   }

   public static int darkenColor(int color, double amount) {
      int alpha = getAlpha(color);
      int red = getRed(color);
      int green = getGreen(color);
      int blue = getBlue(color);

      red = darkenColorPart(red, amount);
      green = darkenColorPart(green, amount);
      blue = darkenColorPart(blue, amount);

      return createColor(alpha, red, green, blue);
   }

   /**
    * Subtracts 255 times amount, floored at 0, so 100 with amount 0.2 gives 49. When nothing
    * changes, it adds component times amount, which leaves a 0 component at 0.
    */
   private static int darkenColorPart(int component, double amount) {
      int newValue = (int) Math.max(0, component - 255 * amount);
      if (newValue == component) {
         newValue += (int) (component * amount);
      }

      return newValue;
   }

   /**
    * Parts are not masked, so each must be 0-255; a larger value spills into the neighbouring
    * channel's bits.
    */
   public static int createColor(int alpha, int red, int green, int blue) {
      return (alpha << 24) | (red << 16) | (green << 8) | blue;
   }

   /**
    * Each channel, alpha included, goes through CPMathUtility.transitionDouble and is truncated to
    * int.
    */
   public static int transitionColor(int fromColor, int toColor, double progress) {
      int alpha = (int) CPMathUtility.transitionDouble(getAlpha(fromColor), getAlpha(toColor), progress);
      int red = (int) CPMathUtility.transitionDouble(getRed(fromColor), getRed(toColor), progress);
      int green = (int) CPMathUtility.transitionDouble(getGreen(fromColor), getGreen(toColor), progress);
      int blue = (int) CPMathUtility.transitionDouble(getBlue(fromColor), getBlue(toColor), progress);

      return createColor(alpha, red, green, blue);
   }

   public static int createColor(int red, int green, int blue) {
      return createColor(255, red, green, blue);
   }

   public static int applyAlphaToColor(int alpha, int color) {
      int red = getRed(color);
      int green = getGreen(color);
      int blue = getBlue(color);

      return createColor(alpha, red, green, blue);
   }

   public static int getTransparentColor() {
      return 0;
   }

   /**
    * Scales alpha by roughly progress and leaves the color channels alone; for example, alpha 255
    * at progress 0.4 loses (int)153.0 and becomes 102.
    */
   public static int transitionAlpha(int color, double progress) {
      int alpha = getAlpha(color);
      alpha -= (int) ((double) alpha * (1.0 - progress));

      int red = getRed(color);
      int green = getGreen(color);
      int blue = getBlue(color);

      return createColor(alpha, red, green, blue);

   }

   public static int convertToNative(int color) {
      return NativeColorUtility.convertIntToNativeColor(color);
   }

   public static int createNativeColor(int alpha, int red, int green, int blue) {
      return NativeColorUtility.convertIntToNativeColor(createColor(alpha, red, green, blue));
   }

   /**
    * Takes a native color, swaps its alpha via the packed-int form and returns a native color
    * again.
    */
   public static int applyAlphaToNativeColor(int alpha, int color) {
      int intColor = convertToInt(color);
      int r = getRed(intColor);
      int g = getGreen(intColor);
      int b = getBlue(intColor);
      return createNativeColor(alpha, r, g, b);
   }

   public static int convertToInt(int nativeColor) {
      return NativeColorUtility.convertNativeColorToInt(nativeColor);
   }

   public static boolean colorsAreEqual(int cl1, int cl2) {
      return NativeColorUtility.colorsAreEqual(cl1, cl2);
   }

   public static String convertColorIntToRGBHexString(int color) {
      return NativeColorUtility.convertColorIntToRGBHexString(color);
   }
   
   public static String convertNativeToRGBHexString(int nc) {
       int color = NativeColorUtility.convertNativeColorToInt(nc);
      return NativeColorUtility.convertColorIntToRGBHexString(color);
   }

   public static int convertHexStringToColorInt(String hexString) {
      return NativeColorUtility.convertHexStringToColorInt(hexString);
   }
   
   /**
    * Returns a gray that keeps the input's alpha, with level max - chroma * percentage on the 0-1
    * scale. Pure red gives black at 1.0 and gray 127 at 0.5. Only a max of exactly +0.0, that is
    * black, returns the input unchanged.
    */
   public static int desaturateColor(int color, double percentage){
       double r = (double)getRed(color)/255.0;
       double g = (double)getGreen(color)/255.0;
       double b = (double)getBlue(color)/255.0;
       
       double min = Math.min( b, Math.min(r, g));
       double max = Math.max(b, Math.max(r, g));
       
       double chroma = (max - min);
       double L = max;
       
       if (Double.doubleToRawLongBits(max) == 0){
           return color;
       }
       
       L = max * (1.0 - ((chroma / max) * percentage));
   
       int l2 = (int)(L*255);
       int alpha = getAlpha(color);
       
       return createColor(alpha, l2, l2, l2);
   }
   
   /**
    * Blends each channel as fg * alpha + bg * (1 - alpha), truncated, and always returns an opaque
    * color; fg 255 over bg 0 at alpha 0.25 gives 63.
    */
   public static int calcluateColorOverColorWithAlpha(int fgColor, int bgColor, double alpha)
   {
       int red = applyAlphaForPart(getRed(fgColor), getRed(bgColor), alpha);
       int green = applyAlphaForPart(getGreen(fgColor), getGreen(bgColor), alpha);
       int blue = applyAlphaForPart(getBlue(fgColor), getBlue(bgColor), alpha);
       return createColor(255, red, green, blue);
   }
   
   private static int applyAlphaForPart(int srcPart, int targPart, double alpha)
   {
       return (int)(srcPart*alpha + targPart*(1 - alpha));
   }
   
   /**
    * Works in place: each targetColor[i] becomes the transition from fromColor[i] toward its own
    * current value. targetColor must be at least as long as fromColor, and a null array or an
    * empty fromColor does nothing.
    */
   public static void transitionColorArray(int[] fromColor, int[] targetColor, double progress) {
       if (fromColor != null && targetColor != null && fromColor.length != 0)
       {
           int len = fromColor.length;

           for (int i = 0; i < len; i++)
           {
               targetColor[i] = ColorUtility.transitionColor(fromColor[i], targetColor[i], progress);
           }
       }
   }
}
