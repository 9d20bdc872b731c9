/*
 * Base for named primitive shapes that carry an appearance, a set of tags and a type string.
 * Subclasses supply getType and add points through getPointsOverride. getPoints creates a new
 * outer list and hands it to the subclass to fill. serialize writes the appearance, tags, type and
 * name, then appends whatever serializeOverride returns. Viewport and device-pixel scaling are
 * both passed on to the appearance.
 */
package com.lorvotor.mobile.controls;

abstract class PrimitiveVisualData implements IVisualData {
    /**
     * Leaves appearance, tags and name null, so callers using this constructor must set them
     * before serialize or scaleByViewport.
     */
    protected PrimitiveVisualData() {
        
    }
    /**
     * Gives each instance its own new ShapeTags and a default PrimitiveAppearanceData, so shapes
     * never share tag or appearance objects.
     */
    protected PrimitiveVisualData(String name) {
        setName(name);
        setTags(new ShapeTags());
        setAppearance(new PrimitiveAppearanceData());
    }
    private PrimitiveAppearanceData _appearance;
    public PrimitiveAppearanceData setAppearance(PrimitiveAppearanceData value) {
        _appearance = value;
        return value;
    }
    public PrimitiveAppearanceData getAppearance() {
        return _appearance;
    }
    private ShapeTags _tags;
    public ShapeTags setTags(ShapeTags value) {
        _tags = value;
        return value;
    }
    public ShapeTags getTags() {
        return _tags;
    }
    private String _name;
    public String setName(String value) {
        _name = value;
        return value;
    }
    public String getName() {
        return _name;
    }
    public void scaleByViewport(RectData viewport) {
        getAppearance().scaleByViewport(viewport);
    }
    public abstract void getPointsOverride(List__1<List__1<PointData>> result, GetPointsSettings settings);
    /**
     * Each call starts from a new outer list, so points from earlier calls are never mixed in;
     * what the inner lists hold is decided entirely by the subclass.
     */
    public List__1<List__1<PointData>> getPoints(GetPointsSettings settings) {
        List__1<List__1<PointData>> result = new List__1<List__1<PointData>>(new TypeInfo(List__1.class, new TypeInfo[0]));
        getPointsOverride(result, settings);
        return result;
    }
    public abstract String getType();
    /**
     * Tags are quoted and separated by ", " on one line between "tags: [" and "],". The subclass
     * text from serializeOverride comes after the name and before the closing brace.
     */
    public String serialize() {
        IGStringBuilder sb = new IGStringBuilder();
        sb.appendLine("{");
        sb.appendLine(StringHelper.add(StringHelper.add("appearance: ", (getAppearance() != null ? getAppearance().serialize() : "null")), ", "));
        sb.appendLine("tags: [");
        for (int i = 0; i < getTags().getCount(); i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(StringHelper.add(StringHelper.add("\"", getTags().inner[i]), "\""));
        }
        sb.appendLine("],");
        sb.appendLine(StringHelper.add(StringHelper.add("type: \"", getType()), "\", "));
        sb.appendLine(StringHelper.add(StringHelper.add("name: \"", getName()), "\", "));
        sb.appendLine(serializeOverride());
        sb.appendLine("}");
        return sb.toString();
    }
    /**
     * The default adds nothing, which leaves an empty line; subclasses return their own extra
     * fields here.
     */
    protected String serializeOverride() {
        return "";
    }
    /**
     * Skips the conversion when no appearance is set.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
        if (getAppearance() != null) {
            getAppearance().scaleFromDevicePixels(options);
        }
    }
}
