package com.lorvotor.controls;

/**
 * Describes a click on a mention: the mention id plus the click location.
 */
public class RichTextMentionClickInfo {

    private String _id;
    private CPPoint _location;

    public RichTextMentionClickInfo(String mentionId, CPPoint location)
    {
        setId(mentionId);
        _location = location;
    }

    private String setId(String value) { return _id = value; }

    /// <summary>
    /// Gets the identifier of the Mention element.
    /// </summary>
    /// <value>
    /// The identifier of the Mention element.
    /// </value>
    public String getId() { return _id; }

    /**
     * Reads from the stored point, so the location given to the constructor must not be null.
     */
    public float getX() { return _location.x; }

    public float getY() { return _location.y; }
}
