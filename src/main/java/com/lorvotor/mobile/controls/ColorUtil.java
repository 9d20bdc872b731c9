/*
 * Converts colors between byte ARGB channels and double-valued AHSL and AHSV arrays, and builds
 * lightened, saturated, grayscale, random and interpolated colors on top of those conversions.
 * Every HSL or HSV array is ordered alpha, hue, saturation, then lightness or value, with channels
 * in 0..1, hue in degrees, and hue -1 marking a gray that has no hue. Converting back truncates
 * each channel to a byte, so a round trip can lose one step per channel. Formatting goes through
 * toHex, which colorToString compares against a name table it inverts lazily into the static
 * knownNamesByColor on first use. The Brush helpers move colors to and from a brush through color
 * strings.
 */
package com.lorvotor.mobile.controls;

class ColorUtil {
    /**
     * Shared generator for randomColor and randomHue.
     */
    private static Random random = new Random();

    /**
     * Each of the three channels is drawn independently, while alpha comes from the caller
     * unchanged.
     */
    public static Color randomColor(byte alpha) {
        // The byte cast keeps the low 8 bits, so 200 is stored as -56 and read back as 200 by the
        // & 0xff masks used throughout this class.
        byte R = (byte)random.next(0, 255);
        byte G = (byte)random.next(0, 255);
        byte B = (byte)random.next(0, 255);
        return Color.fromArgb(alpha, R, G, B);
    }

    /**
     * Keeps alpha, saturation and value and replaces only the hue, so a gray (saturation 0) comes
     * back gray because fromAHSV ignores hue when s is 0.
     */
    public static Color randomHue(Color color) {
        double[] ahsv = getAHSV(color);
        return fromAHSV(ahsv[0], (double)random.next(0, 359), ahsv[2], ahsv[3]);
    }

    public static Color toGrayscale(Color color) {
        // Weighted luma sum whose weights add to 1, so the result stays within 0..255; pure red
        // 255 gives 76.245, truncated to 76.
        byte gray = (byte)((double)(color.getR() & 0xff) * 0.299 + (double)(color.getG() & 0xff) * 0.587 + (double)(color.getB() & 0xff) * 0.114);
        return Color.fromArgb(color.getA(), gray, gray, gray);
    }

    /**
     * HSV mode blends along the shorter way round the hue circle and clamps t; RGB mode blends
     * each channel straight in 0..255.
     */
    public static Color getInterpolation(Color from, double t, Color to, InterpolationMode mode) {
        switch (mode) {
            case HSV:
                double[] ahsvFrom = getAHSV(from);
                double[] ahsvTo = getAHSV(to);
                // A gray reports hue -1, so it borrows the other color's hue; blending gray into
                // red then changes only saturation and value instead of sweeping through other
                // hues.
                double hueFrom = ahsvFrom[1] >= 0.0d ? ahsvFrom[1]: ahsvTo[1];
                double hueTo = ahsvTo[1] >= 0.0d ? ahsvTo[1]: ahsvFrom[1];
                // Takes the short arc: from 350 to 10 the gap is 340, so hueTo becomes 370 and t =
                // 0.5 gives 360, which fromAHSV wraps back to 0 (red) instead of passing through
                // cyan at 180.
                if (hueFrom >= 0.0d && hueTo >= 0.0d && Math.abs(hueTo - hueFrom) > 180.0d) {
                    if (hueTo > hueFrom) {
                        hueFrom += 360.0d;
                    } else {
                        hueTo += 360.0d;
                    }
                }
                // Clamping keeps the blended hue and channels between the two endpoints.
                t = Math.max(0.0d, Math.min(1.0d, t));
                return fromAHSV(ahsvFrom[0] + (ahsvTo[0] - ahsvFrom[0]) * t,
                        hueFrom + (hueTo - hueFrom) * t,
                        ahsvFrom[2] + (ahsvTo[2] - ahsvFrom[2]) * t,
                        ahsvFrom[3] + (ahsvTo[3] - ahsvFrom[3]) * t);
            // Example: a red channel going from 0 to 200 at t = 0.25 gives 0 + 200 * 0.25 = 50.
            case RGB:
                return Color.fromArgb((byte)((double)(from.getA() & 0xff) + (double)((to.getA() & 0xff) - (from.getA() & 0xff)) * t), 
                        (byte)((double)(from.getR() & 0xff) + (double)((to.getR() & 0xff) - (from.getR() & 0xff)) * t), 
                        (byte)((double)(from.getG() & 0xff) + (double)((to.getG() & 0xff) - (from.getG() & 0xff)) * t),
                        (byte)((double)(from.getB() & 0xff) + (double)((to.getB() & 0xff) - (from.getB() & 0xff)) * t));
        }

        // Reached by any mode that neither case handles; the start color is returned unchanged.
        return from;
    }

    /**
     * Performs the same hue-aware blend as the HSV case of getInterpolation, but takes arrays
     * already produced by getAHSV, so a caller can convert each endpoint once and then blend it
     * many times.
     */
    public static Color getAHSVInterpolation(double[] ahsvFrom, double t, double[] ahsvTo) {
        double hueFrom = ahsvFrom[1] >= 0.0d ? ahsvFrom[1] : ahsvTo[1];
        double hueTo = ahsvTo[1] >= 0.0d ? ahsvTo[1] : ahsvFrom[1];
        if (hueFrom >= 0.0d && hueTo >= 0.0d && Math.abs(hueTo - hueFrom) > 180.0d) {
            if (hueTo > hueFrom) {
                hueFrom += 360.0d;
            } else {
                hueTo += 360.0d;
            }
        }

        t = Math.max(0.0d, Math.min(1.0d, t));
        return fromAHSV(ahsvFrom[0] + (ahsvTo[0] - ahsvFrom[0]) * t, 
                hueFrom + (hueTo - hueFrom) * t, 
                ahsvFrom[2] + (ahsvTo[2] - ahsvFrom[2]) * t,
                ahsvFrom[3] + (ahsvTo[3] - ahsvFrom[3]) * t);
    }

    /**
     * Moves the saturation as getLightened moves the lightness: negative amounts scale S toward 0,
     * positive ones move it toward 1. Grays have no hue and stay as they are.
     */
    public static Color getSaturated(Color color, double amount) {
        double[] ahsl = getAHSL(color);
        if (ahsl[1] < 0) {
            return color;
        }
        // Example: with S = 0.8, amount -0.5 gives 0.8 * 0.5 = 0.4, and amount 0.5 gives 0.8 + 0.5
        // * 0.2 = 0.9; amounts beyond ±1 are clamped, reaching 0 or 1.
        double s = amount < 0
                ? ahsl[2] * (1 - MathUtil.clamp(-amount, 0.0, 1.0))
                : ahsl[2] + MathUtil.clamp(amount, 0.0, 1.0) * (1 - ahsl[2]);
        return fromAHSL(ahsl[0], ahsl[1], s, ahsl[3]);
    }

    /**
     * Negative amounts scale lightness toward 0 (black) and positive ones move it toward 1
     * (white); hue, saturation and alpha are kept.
     */
    public static Color getLightened(Color color, double lightness) {
        Color lightenedColor;
        double[] ahsl = getAHSL(color);
        // Example: L = 0.6 with -0.5 gives 0.3, and with 0.5 gives 0.6 + 0.5 * 0.4 = 0.8; a gray
        // keeps saturation 0, so fromAHSL skips the hue and returns a lighter or darker gray.
        if (lightness < 0) {
            lightenedColor = fromAHSL(ahsl[0], ahsl[1], ahsl[2], ahsl[3] * (1 - MathUtil.clamp(-lightness, 0.0, 1.0)));
        } else {
            lightenedColor = fromAHSL(ahsl[0], ahsl[1], ahsl[2], ahsl[3] + MathUtil.clamp(lightness, 0.0, 1.0) * ((double)1 - ahsl[3]));
        }

        return lightenedColor;
    }

    /**
     * Returns a new array {alpha, hue, saturation, lightness}, each in 0..1 except hue, which is
     * in degrees or -1 for a gray.
     */
    public static double[] getAHSL(Color color) {
        double r = (color.getR() & 0xff) / 255.0d;
        double g = (color.getG() & 0xff) / 255.0d;
        double b = (color.getB() & 0xff) / 255.0d;
        double cmin = Math.min(Math.min(r, g), b);
        double cmax = Math.max(Math.max(r, g), b);
        double delta = cmax - cmin;
        double[] ahsl = new double[4];
        ahsl[0] = (color.getA() & 0xff) / 255.0d;
        ahsl[3] = (cmax + cmin) / 2.0d;
        // Equal channels mean a gray: hue is flagged -1 and saturation is 0, which also avoids
        // dividing by a zero delta.
        if (delta == 0.0d) {
            ahsl[1] = -1.0d;
            ahsl[2] = 0.0d;
        } else {
            ahsl[1] = computeHue(cmax, delta, r, g, b);
            // Example: r = 1, g = 0.5, b = 0 gives L = 0.5, which is not below 0.5, so S = 1 / (2
            // - 1 - 0) = 1.
            ahsl[2] = ahsl[3] < 0.5 ? delta / (cmax + cmin) : delta / (2.0d - cmax - cmin);
        }

        return ahsl;
    }

    /**
     * Returns a new array {alpha, hue, saturation, value}; value is the largest channel, and a
     * gray gets hue -1 and saturation 0.
     */
    public static double[] getAHSV(Color color) {
        double a = (color.getA() & 0xff) / 255.0d;
        double r = (color.getR() & 0xff) / 255.0d;
        double g = (color.getG() & 0xff) / 255.0d;
        double b = (color.getB() & 0xff) / 255.0d;
        double cmin = Math.min(r, Math.min(g, b));
        double cmax = Math.max(r, Math.max(g, b));
        double delta = cmax - cmin;
        double[] ahsv = new double[4];
        ahsv[0] = a;
        ahsv[3] = cmax;
        if (delta == 0) {
            ahsv[1] = -1;
            ahsv[2] = 0;
        } else {
            ahsv[1] = computeHue(cmax, delta, r, g, b);
            // cmax cannot be 0 here, because a nonzero delta needs a channel above the minimum;
            // example: r = 0.5, g = 0.25, b = 0 gives S = 0.5 / 0.5 = 1.
            ahsv[2] = delta / cmax;
        }

        return ahsv;
    }

    /**
     * Inverse of getAHSL; each channel is computed by hueToRgb from the hue shifted by +1/3, 0 and
     * -1/3 of a turn.
     */
    public static Color fromAHSL(double a, double h, double s, double l) {
        double R, G, B;
        if (s == 0.0d) {
            R = G = B = l;
        } else {
            // Example for pure red (h 0, s 1, l 0.5): q = 0.5 + 1 - 0.5 = 1 and p = 0, so hueToRgb
            // yields R = 1, G = 0, B = 0.
            double q = (l < 0.5d) ? (l * (1.0d + s)) : (l + s - (l * s));
            double p = (2.0d * l) - q;
            double hk = h / 360.0d;
            R = hueToRgb(p, q, hk + (1.0d / 3.0d));
            G = hueToRgb(p, q, hk);
            B = hueToRgb(p, q, hk - (1.0d / 3.0d));
        }

        // Multiplying by 255 and casting truncates, so 0.999 becomes 254, not 255.
        return Color.fromArgb((byte)(a * 255), (byte)(R * 255), (byte)(G * 255), (byte)(B * 255));
    }

    /**
     * Inverse of getAHSV: the hue picks one of six 60-degree sections, and the fraction f within
     * that section ramps one channel while the others sit at v or p.
     */
    public static Color fromAHSV(double a, double h, double s, double v) {
        double R = 0, G = 0, B = 0, H = 0; 

        // Interpolated hues can reach 360 or more after the short-arc shift, so whole turns are
        // removed before the section is chosen.
        while (h >= 360d)
            h -= 360d;

        if (s == 0) {
            R = G = B = v;
        } else {
            // Example: h = 120, s = 1, v = 1 gives H = 2, f = 0, p = 0, q = 1, t = 0, so section 2
            // yields pure green.
            H = h / 60.0d;
            double floor = Math.floor(H);
            int section = (int)floor;
            double f = H - floor;
            double p = v * (1.0 - s);
            double q = v * (1.0 - (s * f));
            double t = v * (1.0 - (s * (1.0 - f)));
            switch (section) {
                case 0:
                    R = v;
                    G = t;
                    B = p;
                    break;
                case 1:
                    R = q;
                    G = v;
                    B = p;
                    break;
                case 2:
                    R = p;
                    G = v;
                    B = t;
                    break;
                case 3:
                    R = p;
                    G = q;
                    B = v;
                    break;
                case 4:
                    R = t;
                    G = p;
                    B = v;
                    break;
                // Covers section 5 (hues 300 up to 360), the magenta-to-red part of the circle.
                default:
                    R = v;
                    G = p;
                    B = q;
                    break;
            }
        }

        return Color.fromArgb((byte)(a * 255), (byte)(R * 255), (byte)(G * 255), (byte)(B * 255));
    }

    /**
     * Standard max-channel hue formula, in degrees: e.g. r = 1, g = 0.5, b = 0 gives (0.5 - 0) / 1
     * * 60 = 30.
     */
    private static double computeHue(double max, double delta, double r, double g, double b) {
        double h = r == max? (g - b) / delta : g == max ? 2.0d + (b - r) / delta : 4.0d + (r - g) / delta;
        h *= 60.0d;
        // Only the red-max branch can go negative; r = 1, g = 0, b = 0.5 gives -30, which becomes
        // 330.
        if (h < 0) h = h + 360.0d;
        return h;
    }

    /**
     * Packs the color into an ARGB int with alpha in the top byte and each color channel
     * premultiplied by alpha.
     */
    public static int colorToInt(Color color) {
        double alpha = (double)(color.getA() & 0xff) / 255.0d;
        // Example: A = 128 and R = 255 give 255 * 128 / 255 = 128; opaque colors keep their
        // channels.
        int R = (int)((color.getR() & 0xff) * alpha);
        int G = (int)((color.getG() & 0xff) * alpha);
        int B = (int)((color.getB() & 0xff) * alpha);
        // The shift by 24 drops the sign bits that the byte alpha gets when widened, leaving alpha
        // in bits 24 to 31.
        return (color.getA() << 24) | (R << 16) | (G << 8) | B;
    }

    /**
     * Reverse lookup from hex string to name; stays null until colorToString first builds it from
     * knownColorsByName.
     */
    public static Dictionary__2<String, String> knownNamesByColor = null;
    
    /**
     * Maps lower-case color names to lower-case #rrggbb strings; built once when the class is
     * initialized.
     */
    public static Dictionary__2<String, String> knownColorsByName = new Object() {
        public Dictionary__2<String, String> invoke() {
            Dictionary__2<String, String> dictionary = new Dictionary__2<>(new TypeInfo(String.class),
                    new TypeInfo(String.class));
            dictionary.add("transparent", "#000000");
            dictionary.add("aliceblue", "#f0f8ff");
            dictionary.add("antiquewhite", "#faebd7");
            dictionary.add("aqua", "#00ffff");
            dictionary.add("aquamarine", "#7fffd4");
            dictionary.add("azure", "#f0ffff");
            dictionary.add("beige", "#f5f5dc");
            dictionary.add("bisque", "#ffe4c4");
            dictionary.add("black", "#000000");
            dictionary.add("blanchedalmond", "#ffebcd");
            dictionary.add("blue", "#0000ff");
            dictionary.add("blueviolet", "#8a2be2");
            dictionary.add("brown", "#a52a2a");
            dictionary.add("burlywood", "#deb887");
            dictionary.add("cadetblue", "#5f9ea0");
            dictionary.add("chartreuse", "#7fff00");
            dictionary.add("chocolate", "#d2691e");
            dictionary.add("coral", "#ff7f50");
            dictionary.add("cornflowerblue", "#6495ed");
            dictionary.add("cornsilk", "#fff8dc");
            dictionary.add("crimson", "#dc143c");
            dictionary.add("cyan", "#00ffff");
            dictionary.add("darkblue", "#00008b");
            dictionary.add("darkcyan", "#008b8b");
            dictionary.add("darkgoldenrod", "#b8860b");
            dictionary.add("darkgray", "#a9a9a9");
            dictionary.add("darkgreen", "#006400");
            dictionary.add("darkkhaki", "#bdb76b");
            dictionary.add("darkmagenta", "#8b008b");
            dictionary.add("darkolivegreen", "#556b2f");
            dictionary.add("darkorange", "#ff8c00");
            dictionary.add("darkorchid", "#9932cc");
            dictionary.add("darkred", "#8b0000");
            dictionary.add("darksalmon", "#e9967a");
            dictionary.add("darkseagreen", "#8fbc8f");
            dictionary.add("darkslateblue", "#483d8b");
            dictionary.add("darkslategray", "#2f4f4f");
            dictionary.add("darkturquoise", "#00ced1");
            dictionary.add("darkviolet", "#9400d3");
            dictionary.add("deeppink", "#ff1493");
            dictionary.add("deepskyblue", "#00bfff");
            dictionary.add("dimgray", "#696969");
            dictionary.add("dodgerblue", "#1e90ff");
            dictionary.add("feldspar", "#d19275");
            dictionary.add("firebrick", "#b22222");
            dictionary.add("floralwhite", "#fffaf0");
            dictionary.add("forestgreen", "#228b22");
            dictionary.add("fuchsia", "#ff00ff");
            dictionary.add("gainsboro", "#dcdcdc");
            dictionary.add("ghostwhite", "#f8f8ff");
            dictionary.add("gold", "#ffd700");
            dictionary.add("goldenrod", "#daa520");
            dictionary.add("gray", "#808080");
            dictionary.add("green", "#008000");
            dictionary.add("greenyellow", "#adff2f");
            dictionary.add("honeydew", "#f0fff0");
            dictionary.add("hotpink", "#ff69b4");
            dictionary.add("indianred", "#cd5c5c");
            dictionary.add("indigo", "#4b0082");
            dictionary.add("ivory", "#fffff0");
            dictionary.add("khaki", "#f0e68c");
            dictionary.add("lavender", "#e6e6fa");
            dictionary.add("lavenderblush", "#fff0f5");
            dictionary.add("lawngreen", "#7cfc00");
            dictionary.add("lemonchiffon", "#fffacd");
            dictionary.add("lightblue", "#add8e6");
            dictionary.add("lightcoral", "#f08080");
            dictionary.add("lightcyan", "#e0ffff");
            dictionary.add("lightgoldenrodyellow", "#fafad2");
            dictionary.add("lightgray", "#d3d3d3");
            dictionary.add("lightgreen", "#90ee90");
            dictionary.add("lightpink", "#ffb6c1");
            dictionary.add("lightsalmon", "#ffa07a");
            dictionary.add("lightseagreen", "#20b2aa");
            dictionary.add("lightskyblue", "#87cefa");
            dictionary.add("lightslateblue", "#8470ff");
            dictionary.add("lightslategray", "#778899");
            dictionary.add("lightsteelblue", "#b0c4de");
            dictionary.add("lightyellow", "#ffffe0");
            dictionary.add("lime", "#00ff00");
            dictionary.add("limegreen", "#32cd32");
            dictionary.add("linen", "#faf0e6");
            dictionary.add("magenta", "#ff00ff");
            dictionary.add("maroon", "#800000");
            dictionary.add("mediumaquamarine", "#66cdaa");
            dictionary.add("mediumblue", "#0000cd");
            dictionary.add("mediumorchid", "#ba55d3");
            dictionary.add("mediumpurple", "#9370d8");
            dictionary.add("mediumseagreen", "#3cb371");
            dictionary.add("mediumslateblue", "#7b68ee");
            dictionary.add("mediumspringgreen", "#00fa9a");
            dictionary.add("mediumturquoise", "#48d1cc");
            dictionary.add("mediumvioletred", "#c71585");
            dictionary.add("midnightblue", "#191970");
            dictionary.add("mintcream", "#f5fffa");
            dictionary.add("mistyrose", "#ffe4e1");
            dictionary.add("moccasin", "#ffe4b5");
            dictionary.add("navajowhite", "#ffdead");
            dictionary.add("navy", "#000080");
            dictionary.add("oldlace", "#fdf5e6");
            dictionary.add("olive", "#808000");
            dictionary.add("olivedrab", "#6b8e23");
            dictionary.add("orange", "#ffa500");
            dictionary.add("orangered", "#ff4500");
            dictionary.add("orchid", "#da70d6");
            dictionary.add("palegoldenrod", "#eee8aa");
            dictionary.add("palegreen", "#98fb98");
            dictionary.add("paleturquoise", "#afeeee");
            dictionary.add("palevioletred", "#d87093");
            dictionary.add("papayawhip", "#ffefd5");
            dictionary.add("peachpuff", "#ffdab9");
            dictionary.add("peru", "#cd853f");
            dictionary.add("pink", "#ffc0cb");
            dictionary.add("plum", "#dda0dd");
            dictionary.add("powderblue", "#b0e0e6");
            dictionary.add("purple", "#800080");
            dictionary.add("red", "#ff0000");
            dictionary.add("rosybrown", "#bc8f8f");
            dictionary.add("royalblue", "#4169e1");
            dictionary.add("saddlebrown", "#8b4513");
            dictionary.add("salmon", "#fa8072");
            dictionary.add("sandybrown", "#f4a460");
            dictionary.add("seagreen", "#2e8b57");
            dictionary.add("seashell", "#fff5ee");
            dictionary.add("sienna", "#a0522d");
            dictionary.add("silver", "#c0c0c0");
            dictionary.add("skyblue", "#87ceeb");
            dictionary.add("slateblue", "#6a5acd");
            dictionary.add("slategray", "#708090");
            dictionary.add("snow", "#fffafa");
            dictionary.add("springgreen", "#00ff7f");
            dictionary.add("steelblue", "#4682b4");
            dictionary.add("tan", "#d2b48c");
            dictionary.add("teal", "#008080");
            dictionary.add("thistle", "#d8bfd8");
            dictionary.add("tomato", "#ff6347");
            dictionary.add("turquoise", "#40e0d0");
            dictionary.add("violet", "#ee82ee");
            dictionary.add("violetred", "#d02090");
            dictionary.add("wheat", "#f5deb3");
            dictionary.add("white", "#ffffff");
            dictionary.add("whitesmoke", "#f5f5f5");
            dictionary.add("yellow", "#ffff00");
            dictionary.add("yellowgreen", "#9acd32");
            return dictionary;
        }
    }.invoke();

    /**
     * Returns a known color name when the color's hex form matches one, otherwise rgba text or the
     * hex string, depending on useRgba.
     */
    public static String colorToString(Color color, boolean useRgba) {
        // Built lazily by swapping key and value of every entry; several names share a hex value
        // (aqua and cyan, for example), so only one name per value can be kept.
        if (knownNamesByColor == null) {
            knownNamesByColor = new Dictionary__2<>(new TypeInfo(String.class), new TypeInfo(String.class));
            IEnumerator__1<String> enumerator = knownColorsByName.getKeys().getEnumerator();
            while (enumerator.moveNext()) {
                String key = enumerator.getCurrent();
                String value = knownColorsByName.getItem(key);
                knownNamesByColor.setItem(value, key);
            }
        }
        
        String colorHex = toHex(color);
        // Example: opaque (255, 0, 0) formats as #ff0000 and returns red; a color that is not
        // fully opaque formats with eight digits, so it matches no six-digit table entry.
        if (knownNamesByColor.containsKey(colorHex.toLowerCase())) {
            return knownNamesByColor.getItem(colorHex.toLowerCase());
        }
        
        return useRgba ? toRgba(color) : colorHex;
    }

    /**
     * Produces rgba(r, g, b, a) text, with the color channels as 0..255 integers and alpha as a
     * fraction of 255.
     */
    private static String toRgba(Color color) {
        double alpha = (double)(color.getA() & 0xff) / 255.0d;
        String rgb = StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(
                StringHelper.add(StringHelper.add(StringHelper.add("rgba(",
                color.getR() & 0xff), ", "), color.getG() & 0xff), ", "), color.getB() & 0xff), ", "), alpha), ")");

        return rgb;
    }

    /**
     * Opaque colors format as #rrggbb; any other alpha is written first, as #aarrggbb.
     */
    private static String toHex(Color color) {
        String str;
        // (byte)255 is -1, matching how getA stores a fully opaque alpha.
        if (color.getA() == (byte)255) {
            str = StringHelper.add(StringHelper.add(StringHelper.add("#", convertToHex(color.getR())),
                    convertToHex(color.getG())), convertToHex(color.getB()));
        } else {
            str = StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("#", convertToHex(color.getA())),
                    convertToHex(color.getR())), convertToHex(color.getG())), convertToHex(color.getB()));
        }

        return str;
    }

    /**
     * Splits the unsigned byte into its two 4-bit digits: 200 gives 12 and 8, which is c8.
     */
    private static String convertToHex(byte b) {
        int high = (b & 0xff) / 16;
        int low = (b & 0xff) % 16;
        String s = StringHelper.add(toHexDigit(high), toHexDigit(low));
        return s;
    }

    /**
     * Maps 0..15 to a lower-case hex digit; convertToHex only passes values in that range.
     */
    private static String toHexDigit(int num) {
        String digit;
        switch (num) {
            case 0:
                digit = "0";
                break;
            case 1:
                digit = "1";
                break;
            case 2:
                digit = "2";
                break;
            case 3:
                digit = "3";
                break;
            case 4:
                digit = "4";
                break;
            case 5:
                digit = "5";
                break;
            case 6:
                digit = "6";
                break;
            case 7:
                digit = "7";
                break;
            case 8:
                digit = "8";
                break;
            case 9:
                digit = "9";
                break;
            case 10:
                digit = "a";
                break;
            case 11:
                digit = "b";
                break;
            case 12:
                digit = "c";
                break;
            case 13:
                digit = "d";
                break;
            case 14:
                digit = "e";
                break;
            case 15:
                digit = "f";
                break;
            default:
                digit = "0";
                break;
        }

        return digit;
    }

    /**
     * Returns one channel of an HSL color for the position t on the hue circle, measured in turns.
     */
    private static double hueToRgb(double p, double q, double t) {
        double hue = t;
        // Wraps once, enough for the ±1/3 offsets fromAHSL adds to a hue in 0..1.
        if (hue < 0.0d) {
            hue += 1.0d;
        } else if (hue > 1.0d) {
            hue -= 1.0d;
        }

        // Piecewise ramp: rising from p to q over the first sixth, flat at q up to one half,
        // falling back to p by two thirds, and p for the rest.
        if (hue < 1.0d / 6.0d)
            return p + (q - p) * 6.0d * hue;
        else if ((hue < 1.0d / 2.0d))
            return q;
        else if (hue < 2.0d / 3.0d)
            return p + (q - p) * 6.0d * (2.0d / 3.0d - hue);
        else
            return p;
    }

    /**
     * Parsing is left to Color.setColorString on a fresh Color.
     */
    public static Color fromString(String colorString) {
        Color col = new Color();
        col.setColorString(colorString);
        return col;
    }

    /**
     * The result is parsed from the brush's fill string by fromString.
     */
    public static Color fromBrush(final Brush b) {
        new Object() {
            public Color invoke() {
                Color color = new Color();
                color.setA((byte) 255);
                return color;
            }
        }.invoke();
        return ColorUtil.fromString(b.getFill());
    }

    /**
     * Carries the color string into the anonymous object built by toBrush.
     */
    static class BrushClosure {
        public String colorStr;
    }

    /**
     * Copies the color's string form into the fill of a new Brush.
     */
    public static Brush toBrush(final Color color) {
        final BrushClosure closure = new BrushClosure();
        closure.colorStr = color.getColorString();
        return (new Object() {
            public Brush invoke() {
                Brush b = new Brush();
                b.setFill(closure.colorStr);
                return b;
            }
        }).invoke();
    }

    /**
     * Delegates entirely to the brush's own getColor.
     */
    public static Color getColor(Brush brush) {
        return brush.getColor();
    }
}
