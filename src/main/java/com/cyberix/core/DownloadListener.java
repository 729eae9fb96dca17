/*
 * Callbacks for the update flow: cancel, confirm and download finished.
 */
package com.cyberix.core;

public abstract interface DownloadListener
{
  public abstract void onCancel();
  
  public abstract void onConfirm();
  
  public abstract void onFinish();
}
