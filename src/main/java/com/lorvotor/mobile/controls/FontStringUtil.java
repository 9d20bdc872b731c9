/*
 * Splits a CSS-style font shorthand into a FontStringInfo by reading text from the front in a
 * fixed order: an optional style, an optional weight, a size token that is always read, and then
 * everything left as the family. Each consume method takes the remaining text in a ByRefParam and
 * strips its own part plus the spaces after it, so each later step sees only the unread tail. For
 * example, "italic bold 1.5rem Verdana" gives style "italic", weight "bold", size 24 and family
 * "Verdana".
 */
package com.lorvotor.mobile.controls;

class FontStringUtil
{
    public static FontStringInfo parseCSSFontString(String fst)
    {
        if (fst == null)
            return null;

        double fs = Double.NaN;
        String ff = null, fsty = null, fw = null;

        FontStringInfo result = new FontStringInfo();

        String remaining = fst;
        remaining = remaining.trim();

        // Style is tested before weight, so a leading "normal" is always taken as the style. In
        // "normal bold 12px Arial" the weight is then "bold", but in "normal 12px Arial" no weight
        // is set.
        if (matchesFontStyle(remaining))
        {
            ByRefParam<String> rr3 = new ByRefParam<String>(remaining);
            fsty = consumeFontStyle(rr3);
            remaining = rr3.value;
            result.setFontStyle(fsty);
        }

        if (matchesFontWeight(remaining))
        {
            ByRefParam<String> rr4 = new ByRefParam<String>(remaining);
            fw = consumeFontWeight(rr4);
            remaining = rr4.value;
            result.setFontWeight(fw);
        }

        // This step runs whether or not a size is present, so a string with no size token loses
        // its first word here and gets NaN as its size.
        ByRefParam<String> rr5 = new ByRefParam<String>(remaining);
        fs = consumeFontSize(rr5);
        remaining = rr5.value;
        result.setFontSize(fs);

        ff = remaining;
        result.setFontFamily(ff);

        return result;
    }

    /**
     * The first space-separated token is the size, and all the text after it is kept whole. At
     * least two tokens are assumed.
     */
    private static double consumeFontSize(ByRefParam<String> rr)
    {
        String szStr = null;

        String[] tokens = StringHelper.split(rr.value, ' ');

        szStr = tokens[0];
        // The token is cut from the front by its length, so the rest keeps its case and inner
        // spacing.
        rr.value = rr.value.substring(szStr.length()).trim();

        // Only rem is scaled, at 16 per rem, so "1.5rem" becomes 24. Values in px and pt are
        // returned unchanged, so "12px" and "12pt" both give 12. Because the checks use contains
        // and rem is tested first, the unit text can appear anywhere in the token.
        if (szStr.contains("rem"))
        {
            szStr = szStr.replace("rem", "");
            double dsz = 0;
            ByRefParam<Double> dszRef = new ByRefParam<Double>(dsz);
            NumberUtil.tryParseDouble(szStr, dszRef);
            dsz = dszRef.value;
            return (dsz * 16.0);
        }
        else if (szStr.contains("px"))
        {
            szStr = szStr.replace("px", "");
            double dsz = 0;
            ByRefParam<Double> dszRef = new ByRefParam<Double>(dsz);
            NumberUtil.tryParseDouble(szStr, dszRef);
            dsz = dszRef.value;
            return dsz;
        }
        else if (szStr.contains("pt"))
        {
            szStr = szStr.replace("pt", "");
            double dsz = 0;
            ByRefParam<Double> dszRef = new ByRefParam<Double>(dsz);
            NumberUtil.tryParseDouble(szStr, dszRef);
            dsz = dszRef.value;
            return dsz;
        }
        return Double.NaN;
    }

    private static String consumeFontWeight(
        ByRefParam<String> rr)
    {
        // Matching ignores case, but the keyword returned is always lowercase, and the remaining
        // text keeps its case.
        String lower = rr.value.toLowerCase();

        if (lower.startsWith("normal"))
        {
            rr.value = rr.value.substring("normal".length());
            rr.value = rr.value.trim();
            return "normal";            
        }
        else if (lower.startsWith("bold"))
        {
            rr.value = rr.value.substring("bold".length());
            rr.value = rr.value.trim();
            return "bold";            
        }
        return null;
    }

    private static boolean matchesFontWeight(String remaining)
    {
        String lower = remaining.toLowerCase();
        if (lower.startsWith("normal"))
        {
            return true;
        }
        else if (lower.startsWith("bold"))
        {
            return true;
        }
        return false;
    }

    private static String consumeFontStyle(
        ByRefParam<String> rr)
    {
        String lower = rr.value.toLowerCase();

        if (lower.startsWith("normal"))
        {
            rr.value = rr.value.substring("normal".length());
            rr.value = rr.value.trim();
            return "normal";            
        }
        else if (lower.startsWith("italic"))
        {
            rr.value = rr.value.substring("italic".length());
            rr.value = rr.value.trim();
            return "italic";            
        }
        else if (lower.startsWith("oblique"))
        {
            rr.value = rr.value.substring("oblique".length());
            rr.value = rr.value.trim();
            return "oblique";            
        }
        return null;
    }

    private static boolean matchesFontStyle(String remaining)
    {
        String lower = remaining.toLowerCase();
        if (lower.startsWith("normal"))
        {
            return true;
        }
        else if (lower.startsWith("italic"))
        {
            return true;
        }
        else if (lower.startsWith("oblique"))
            return true;
        return false;
    }
}
