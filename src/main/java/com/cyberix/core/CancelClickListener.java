/*
 * Button handler that closes the clicked dialog and then reports cancellation through the owning
 * UpdateController's listener.
 */
package com.cyberix.core;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateController owner;

  CancelClickListener(UpdateController paramUpdateController)
  {
    owner = paramUpdateController;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    owner.listener.onCancel();
  }
}
