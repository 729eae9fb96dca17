/*
 * Button handler that closes the controller's progress dialog rather than the clicked one, resets
 * the controller through its static helper, then reports cancellation.
 */
package com.cyberix.core;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateController owner;

  DismissClickListener(UpdateController paramUpdateController)
  {
    owner = paramUpdateController;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    owner.progressDialog.dismiss();
    UpdateController.resetUpdate(owner);
    owner.listener.onCancel();
  }
}
