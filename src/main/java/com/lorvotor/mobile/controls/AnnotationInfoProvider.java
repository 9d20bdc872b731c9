/*
 * Empty IAnnotationInfoProvider implementation; AnnotationFactoryManager's factory creates one per
 * request.
 */
package com.lorvotor.mobile.controls;

class AnnotationInfoProvider implements IAnnotationInfoProvider
{
}
