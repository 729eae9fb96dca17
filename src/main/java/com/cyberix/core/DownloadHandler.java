/*
 * Handles status messages on the looper of the thread that created it, working on fields of the
 * owning controller. Code 1 copies the controller's progress into its progress dialog. Code 2
 * closes and clears that dialog, calls onFinish and then installs the package. Any other code is
 * ignored.
 */
package com.cyberix.core;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{
  final UpdateController owner;

  DownloadHandler(UpdateController paramUpdateController)
  {
    super();
    owner = paramUpdateController;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
    	break;
    case 1: 
        owner.progressDialog.setProgress(owner.progress);
    	break;
    case 2: 
      Logger.log("DOWN_OVER progress = " + (int) owner.progress);
      // Guarded so that the listener and install still run when no dialog remains.
      if (owner.progressDialog != null)
      {
    	  owner.progressDialog.dismiss();
    	  UpdateController.clearProgressDialog(owner);
      }
      owner.listener.onFinish();
      UpdateController.installApk(owner);
    }
  }
}
