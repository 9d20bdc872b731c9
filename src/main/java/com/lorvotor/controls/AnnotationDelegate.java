/*
 * A single callback reporting that an annotation has been selected.
 */
package com.lorvotor.controls;

interface AnnotationDelegate {
    void gotSelected(CPAnnotationBase annotation);
}
