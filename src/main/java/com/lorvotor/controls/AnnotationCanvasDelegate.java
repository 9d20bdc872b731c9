/*
 * Callbacks for annotation selection and addition, plus a refresh of undo/redo buttons.
 */
package com.lorvotor.controls;

interface AnnotationCanvasDelegate {
    void annotationSelected(CPAnnotationBase annotation);

    void annotationAdded(CPAnnotationBase annotation);

    void updateUndoRedoButtons();
}
