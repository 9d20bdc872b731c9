/*
 * Collects Gantt helpers: a localisation hook, a binary search over a sorted list of doubles, and
 * HSV-based colour adjustment. For colours, an ARGB int is split into bytes, converted to HSV
 * packed in the same byte layout (hue, saturation, value in place of red, green, blue), adjusted
 * channel by channel, and then converted back. changeBrushHsvValue uses that path to lighten or
 * darken a brush.
 */
package com.lorvotor.controls;

class GanttUtilities
{
    public static String getString( String key, Object... params )
    {
        // Returns the key unchanged and ignores params.
        return key;
    }

    public static int binarySearch( XPlatList < Double > data, double target )
    {
        // The data must be sorted ascending; an empty list gives max = -1, skips the loop and
        // returns ~0 = -1.
        int min = 0, max = data.getCount() - 1;
        while ( min <= max )
        {
            int current = ( min + max ) / 2;
            double value = data.getItem( current );
            if ( value > target )
            {
                max = current - 1;
            }
            else if ( value < target )
            {
                min = current + 1;
            }
            else
            {
                return current;
            }
        }
        // Not found returns the bitwise complement of the insertion point: for [1, 3, 5] and
        // target 4, min ends at 2 and the result is -3, so ~result gives the index 2 back.
        return ~min;
    }

    public static XPlatBrush changeBrushHsvValue( XPlatBrush brush, double amount )
    {
        // A null brush gives null; otherwise only the V (brightness) channel moves, by amount as a
        // fraction of full scale.
        return brush != null ? new XPlatBrush( new CPThemeColor( changeColorIntHsv( brush.color.getColor(), 0d, 0d, amount ) ) ) : null;
    }

    public static int changeColorIntHsv( int color, double deltaH, double deltaS, double deltaV )
    {
        // Splits ARGB into bytes; the bytes are signed, so each is masked with 0xFF before it is
        // used as 0-255.
        byte a = (byte) ( ( color >> 24 ) & 0xFF );
        byte r = (byte) ( ( color >> 16 ) & 0xFF );
        byte g = (byte) ( ( color >> 8 ) & 0xFF );
        byte b = (byte) ( ( color >> 0 ) & 0xFF );
        return changeColorHsv( a, r, g, b, deltaH, deltaS, deltaV );
    }

    public static int changeColorHsv( byte a, byte r, byte g, byte b, double deltaH, double deltaS, double deltaV )
    {
        // The returned int packs hue, saturation and value into the red, green and blue byte
        // positions, and alpha stays in the top byte.
        int color = rgbToHsv( a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF );
        a = (byte) ( ( color >> 24 ) & 0xFF );
        r = (byte) ( ( color >> 16 ) & 0xFF );
        g = (byte) ( ( color >> 8 ) & 0xFF );
        b = (byte) ( ( color >> 0 ) & 0xFF );
        // Each adjusted byte is masked back to 0-255, so a clamped 255 that the byte cast stored
        // as -1 becomes 255 again.
        return hsvToRgb( a, adjustColorPart( r, deltaH ) & 0xFF, adjustColorPart( g, deltaS ) & 0xFF, adjustColorPart( b, deltaV ) & 0xFF );
    }

    private static byte adjustColorPart( byte b, double amount )
    {
        // A zero amount keeps the byte exactly and skips the float round trip.
        if ( amount == 0 )
            return b;
        double v = ( b & 0xFF ) / 255d;
        // Adds amount on a 0-1 scale, then clamps to 0-255: byte 128 with amount 0.1 gives 0.502 +
        // 0.1 = 0.602, which becomes 153.5 and casts to 153.
        v = Math.max( 0, Math.min( 255, 255 * ( v + amount ) ) );
        return (byte) v;
    }

    private static int rgbToHsv( int a, int r, int g, int b )
    {
        // RGB are from 0 --> 255
        double fR, fG, fB;
        double fH, fS;

        fR = r / 255d;
        fG = g / 255d;
        fB = b / 255d;

        double fCMin = Math.min( Math.min( fR, fG ), fB );
        double fCMax = Math.max( Math.max( fR, fG ), fB );
        double fDelta = fCMax - fCMin;

        // Black, where the maximum is 0, and greys, where delta is 0, take the else branch, so the
        // hue division never divides by zero.
        if ( fCMax != 0 && fDelta != 0 )
        {

            fS = fDelta / fCMax;
            if ( fR == fCMax )
                fH = ( fG - fB ) / fDelta;
            else if ( fG == fCMax )
                fH = 2 + ( fB - fR ) / fDelta;
            else // fB == fCMax
                fH = 4 + ( fR - fG ) / fDelta;
        }
        else
        {
            // When R = G = B, H = 0, S = 0
            fH = 0;
            fS = 0;
        }

        // Scales the sector value to degrees: pure green gives 2 * 60 = 120 degrees, which is
        // 0.333 of a turn and packs as 85.
        fH *= 60;
        if ( fH < 0 )
            fH += 360;

        // Convert to hsv (0 --> 1).
        fH /= 360d;
        // Hue is quantised to 256 steps, so a round trip through hsvToRgb can shift the hue
        // slightly.
        return (int) ( 255 * fH ) << 16 | a << 24 | (int) ( 255 * fS ) << 8 | (int) ( 255 * fCMax );
    }

    private static int hsvToRgb( int a, int h, int s, int v )
    {
        // Convert to degrees and fractions (0 --> 1)
        double di, df, dp, dq, dt;
        double fS, fV;
        double fR, fG, fB;
        // Turns the hue byte back into degrees: 85 / 255 * 360 = 120.
        double fH = h / 255d * 360d;
        fS = s / 255d;
        fV = v / 255d;
        while ( fH >= 360 )
            fH -= 360;

        if ( fS == 0 )
        {
            // Greyscale
            fR = fV;
            fG = fV;
            fB = fV;
        }
        else
        {
            // The integer part picks one of six 60-degree sectors, and df is the position within
            // that sector.
            di = fH / 60;
            // Convert to integer in range [0, 5].
            di = Math.floor( di );
            df = fH / 60 - di;
            dp = fV * ( 1 - fS );
            dq = fV * ( 1 - fS * df );
            dt = fV * ( 1 - fS * ( 1 - df ) );

            // For 120 degrees with S = 1 and V = 1, sector 2 gives dp = 0 and dt = 0, so the
            // result is red 0, green 255, blue 0.
            switch ( (int) di )
            {
                case 0:
                    fR = fV;
                    fG = dt;
                    fB = dp;
                    break;
                case 1:
                    fR = dq;
                    fG = fV;
                    fB = dp;
                    break;
                case 2:
                    fR = dp;
                    fG = fV;
                    fB = dt;
                    break;
                case 3:
                    fR = dp;
                    fG = dq;
                    fB = fV;
                    break;
                case 4:
                    fR = dt;
                    fG = dp;
                    fB = fV;
                    break;
                case 5:
                    fR = fV;
                    fG = dp;
                    fB = dq;
                    break;
                default:
                    fR = 0;
                    fG = 0;
                    fB = 0;
                    break;
            }
        }

        fR *= 255;
        fG *= 255;
        fB *= 255;

        // Alpha is put back into the top byte unchanged.
        return (int) ( fR ) << 16 | a << 24 | (int) ( fG ) << 8 | (int) ( fB );
    }

}
