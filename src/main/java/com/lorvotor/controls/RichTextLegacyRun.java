/*
 * A mutable piece of text at a character offset, with bold, italic, strike-through and underline
 * flags and an optional typed span with its data, such as a mention or a url. Two runs share a
 * span only when both type and data are equal. split cuts a run in two: the left part stays in
 * this run and the right part comes back as a new run.
 */
package com.lorvotor.controls;

public class RichTextLegacyRun {

    public int offset;

    public String text;

    public String spanType;
    
    public String spanData;

    public boolean bold;

    public boolean italic;

    public boolean strikeThrough;

    public boolean underline;

    public RichTextLegacyRun(String text, int offset)
    {
        this.text = text;
        this.offset = offset;
    }

    public boolean getIsSpan() {
        return !CPStringUtility.isNullOrEmpty(spanType);
    }

    /**
     * True only when the span type equals the metadata detector's type name.
     */
    public boolean getIsMentionSpan() {
        return CPStringUtility.areStringsEqual(this.spanType, CPTextMetaDataDetector.typeName);
    }

    /**
     * Url, email and phone number detector types all count as url spans.
     */
    public boolean getIsUrlSpan() {
        return CPStringUtility.areStringsEqual(this.spanType, CPTextURLDetector.typeName) ||
               CPStringUtility.areStringsEqual(this.spanType, CPTextEmailDetector.typeName) ||
               CPStringUtility.areStringsEqual(this.spanType, CPTextPhoneNumberDetector.typeName);
    }
    
    /**
     * A null run never matches; two runs with null type and data do match, through the string
     * equality helper.
     */
    public boolean isSameSpan(RichTextLegacyRun run)
    {
        return run != null && CPStringUtility.areStringsEqual(run.spanType, this.spanType) &&
               CPStringUtility.areStringsEqual(run.spanData, this.spanData);
    }

    public boolean isSameSpanData(String spanType, String data)
    {
        return CPStringUtility.areStringsEqual(spanType, this.spanType) &&
               CPStringUtility.areStringsEqual(data, this.spanData);
    }

    public int getLength() { return this.text.length(); }

    /**
     * For offset 10 and index 3, this run keeps the first 3 characters and the returned run starts
     * at offset 13.
     */
    public RichTextLegacyRun split(int index)
    {
        String left = NativeStringUtility.substring(this.text, 0, index);
        String right = NativeStringUtility.substring(this.text, index, this.text.length() - index);
        RichTextLegacyRun rightRun;

        this.text = left;

        rightRun = new RichTextLegacyRun(right, this.offset + index);
        // Only the four style flags are copied to the right run; spanType and spanData are not.
        rightRun.bold = this.bold;
        rightRun.italic = this.italic;
        rightRun.strikeThrough = this.strikeThrough;
        rightRun.underline = this.underline;
        
        return rightRun;
    }
}
