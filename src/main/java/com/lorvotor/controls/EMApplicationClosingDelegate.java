/*
 * Callbacks for application closing: a notice and a close check.
 */
package com.lorvotor.controls;

interface EMApplicationClosingDelegate  {

  void applicationIsClosing();

  boolean shouldApplicationAskToClose();
}
