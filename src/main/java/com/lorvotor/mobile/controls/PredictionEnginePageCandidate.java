/*
 * An empty class with no fields or methods.
 */
package com.lorvotor.mobile.controls;

class PredictionEnginePageCandidate {
}
