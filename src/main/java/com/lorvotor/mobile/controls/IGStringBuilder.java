/*
 * Wraps a private StringBuilder behind append, insert, remove and formatted-append methods that
 * each return this, so calls can be chained; toString returns the text built so far.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
class IGStringBuilder
{
    public IGStringBuilder()
    {
    }
    private StringBuilder _inner = new StringBuilder();

    public IGStringBuilder append(String value)
    {
        _inner.append(value);
        return this;
    }

    public IGStringBuilder append(IGStringBuilder builder)
    {
        // Appends the other builder's current text as a snapshot, so later changes to it do not
        // show up here; passing this builder itself doubles its text.
        _inner.append(builder.toString());
        return this;
    }

    public IGStringBuilder append(char ch)
    {
        _inner.append(ch);
        return this;
    }

    public IGStringBuilder appendLine(String line)
    {
        // Always ends the line with "\n", not the platform line separator.
        _inner.append(StringHelper.add(line, "\n")); //$NON-NLS-1$
        return this;
    }

    public IGStringBuilder insert(int index, char character)
    {
        _inner.insert(index, character);
        return this;
    }

    public IGStringBuilder insert(int index, final String code)
    {
        _inner.insert(index, code);
        return this;
    }

    public IGStringBuilder remove(int index, int count)
    {
        // Turns (index, count) into delete's (start, end): remove(2, 3) on "abcdefg" deletes
        // indices 2 to 4 and leaves "abfg"; an end past the length is clamped, and a negative
        // count throws.
        _inner.delete(index, count + index);
        return this;
    }

    @Override
    public String toString()
    {
        return _inner.toString();
    }

    public IGStringBuilder appendFormat(String s, Object... obj)
    {
    	return this.append(StringHelper.format(s, obj));
    }
}
