/*
 * Converts colors between ints and hex strings. The native color form is the same int.
 */
package com.lorvotor.controls;

public class NativeColorUtility {
    public static String convertColorIntToRGBHexString(int color) {
        // String.format yields "#" followed by eight hex digits, AARRGGBB. Characters 3 to 8 are
        // RRGGBB, so 0xFF336699 becomes "#336699" and the alpha is dropped.
        return "#" + String.format("#%08X", color & 0xFFFFFFFF).substring(3, 9);
    }

    public static int convertHexStringToColorInt(String hex) {
        // Every "#" is removed, not just a leading one.
        if (hex.contains("#")) {
            hex = hex.replaceAll("#", "");
        }
        int length = hex.length();
        int red = 0;
        int alpha;
        int green;
        int blue;
        // Lengths 3, 4 and 6 are read as RGB, ARGB and RRGGBB; any other length gives zero
        // components and no alpha. Single digits are not doubled, so "F00" passes red 15 rather
        // than 255. Non-hex characters make Integer.valueOf throw NumberFormatException.
        if (length != 3) {
            if (length == 4) {
                alpha = Integer.valueOf(hex.substring(0, 1), 16);
                red = Integer.valueOf(hex.substring(1, 2), 16);
                green = Integer.valueOf(hex.substring(2, 3), 16);
                blue = Integer.valueOf(hex.substring(3, 4), 16);
            } else if (length != 6) {
                blue = 0;
                alpha = -1;
                green = 0;
            } else {
                red = Integer.valueOf(hex.substring(0, 2), 16);
                green = Integer.valueOf(hex.substring(2, 4), 16);
                blue = Integer.valueOf(hex.substring(4, 6), 16);
                alpha = -1;
            }
        } else {
            red = Integer.valueOf(hex.substring(0, 1), 16);
            green = Integer.valueOf(hex.substring(1, 2), 16);
            blue = Integer.valueOf(hex.substring(2, 3), 16);
            alpha = -1;
        }
        // -1 marks a color without an alpha component
        if (alpha == -1) {
            return ColorUtility.createColor(red, green, blue);
        }
        return ColorUtility.createColor(alpha, red, green, blue);
    }

    public static int convertIntToNativeColor(int color) {
        return color;
    }

    public static int convertNativeColorToInt(int color) {
        return color;
    }

    public static boolean colorsAreEqual(int first, int second) {
        if (first == second) {
            return true;
        }
        return false;
    }
}
