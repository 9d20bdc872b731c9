package com.lorvotor.controls;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/**
 * Stack of nested spans over one builder. Each span is set only on the text appended while it was
 * on top, so nested spans split the outer span rather than overlap it.
 */
public class IGAttributeStack {

    /**
     * spans represent the list of objects being added.  The length of this means how many items are
     * being used
     */
    private ArrayList/*ObjectExecutionBlock*/ _spans;
    /**
     * indices represent the indices at which each span is starting in the text
     */
    private int[] _indices;
    /**
     * The SpannableStringBuilder that this stack will set spans on.
     */
    private SpannableStringBuilder _s;

    public IGAttributeStack(SpannableStringBuilder s) {
        this._s = s;
    }

    public void push(ObjectExecutionBlock span) {
        int high = this._s.length();
        int count = 0;
        if (_spans != null)
            count = _spans.size();
        if (_indices == null || count == _indices.length) {
            if (_spans == null)
                _spans = new ArrayList();
            // Index capacity starts at 4 and doubles (4, 8, 16); the span list grows by itself.
            int len = _indices == null ? 4 : _indices.length * 2;
            int[] newIdx = new int[len];
            if (_indices != null) {
                for (int i = 0; i < _indices.length; i++)
                    newIdx[i] = _indices[i];
            }
            _indices = newIdx;
        }
        // Closes the current top span's segment at the current length before the new span takes
        // over.
        applyValue();
        _spans.add(span);
        _indices[count] = high;
    }

    private void applyValue() {
        int count = _spans.size();
        if (count > 0) {
            int low = _indices[count - 1];
            int high = this._s.length();
            // Empty segments are skipped, so back-to-back push/pop sets no zero-length span.
            if (high > low) {
                ObjectExecutionBlock span = (ObjectExecutionBlock)_spans.get(count - 1);
                _s.setSpan(span.invoke(), low, high, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void pop() {
        int high = this._s.length();
        applyValue();
        _spans.remove(_spans.size() - 1);
        // The outer span resumes at the current end and never covers the popped span's text.
        if (_spans.size() > 0)
            _indices[_spans.size() - 1] = high;
    }

}
