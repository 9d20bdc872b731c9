/*
 * Splits an image url into a prefix, a middle value and a suffix around a pair of markers, then
 * rebuilds a path with a new middle value. from() fills the three parts from a source url.
 * getPath() joins the stored prefix and suffix around the value the caller passes in, adding a '/'
 * or a '.' only where the pieces lack one. All three parts start as empty strings, so a url with
 * no markers leaves them empty rather than null.
 */
package com.lorvotor.mobile.controls;

public class ImageLoadParam {

    /**
     * The part of the original url before the path
     */
    private String _prefix;

    public String setPrefix(String value)
    {
        this._prefix = value;
		return value;
    }

    public String getPrefix()
    {
        return this._prefix;
    }
	/**
     * The part of the original url after the path
     */
    private String _suffix;

    public String setSuffix(String value)
    {
        this._suffix = value;
		return value;
    }

    public String getSuffix()
    {
        return this._suffix;
    }
	/**
     * The part of the original url between the markers
     */
    private String _value;

    public String setValue(String value)
    {
        this._value = value;
		return value;
    }

    public String getValue()
    {
        return this._value;
    }

    public ImageLoadParam()
    {
        this.setValue("");
        this.setSuffix("");
        this.setPrefix("");
    }

    /**
     * Parse a url into an ImageLoadParam
     * @param source
     * @param startMarker
     * @param endMarker
     * @return
     */
    public static ImageLoadParam from(String source, String startMarker, String endMarker)
    {
        int startIndex = 0;
        int endIndex = 0;
        ImageLoadParam param = new ImageLoadParam();
        if (!StringHelper.isNullOrEmpty(source))
        {
            if (StringHelper.isNullOrEmpty(startMarker) || StringHelper.isNullOrEmpty(endMarker))
            {
                param.setValue(source);
                return param;
            }

            startIndex = source.indexOf(startMarker);
            if (startIndex == -1)
            {
                param.setValue(source);
                return param;
            }

            // The end marker is searched from one character past the start marker, and the +1 and
            // -1 offsets step over one character at each marker. For example, "a/{b}.png" with
            // markers "{" and "}" gives startIndex 2 and endIndex 4, so value is "b", suffix is
            // ".png" and prefix is "a/". If no end marker follows, all three parts keep their
            // empty defaults.
            endIndex = source.indexOf(endMarker, startIndex + 1);
            if (endIndex != -1)
            {
                param.setValue(StringHelper.substring(source, startIndex + 1, endIndex - startIndex - 1));
                param.setSuffix(source.substring(endIndex + 1));
                param.setPrefix(StringHelper.substring(source, 0, startIndex));
            }
        }
        return param;
    }

    /**
     * 	Compute the path for the given value
     * @param value
     * @return
     */
    public String getPath(String value)
    {

        String prefix = "";
        if (!StringHelper.isNullOrEmpty(this.getPrefix()))
        {
            prefix = this.getPrefix();
        }
        if (!StringHelper.isNullOrEmpty(value))
        {
            if (!StringHelper.isNullOrEmpty(this.getPrefix()) && !this.getPrefix().endsWith("/"))
            {
                prefix += "/";
            }
            prefix += value;
        }
        if (!StringHelper.isNullOrEmpty(this.getSuffix()))
        {
            // A '.' joins the suffix only when neither side already has one: prefix "img", value
            // "x" and suffix "png" give "img/x.png", while the suffix ".png" is appended as it is.
            if (!prefix.endsWith(".") && !this.getSuffix().startsWith("."))
            {
                prefix += ".";
            }
            prefix += this.getSuffix();
        }
        return prefix;
    }
}
