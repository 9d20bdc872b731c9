package com.lorvotor.mobile.controls;

/** 
 * Interface for an object that provides annotation info.
*/
interface IAnnotationInfoProvider {

}
