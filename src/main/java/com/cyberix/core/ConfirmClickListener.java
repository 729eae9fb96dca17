/*
 * Button handler that notifies the controller's listener first, then closes the dialog, then has
 * the controller start its download, in that order.
 */
package com.cyberix.core;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateController owner;

  ConfirmClickListener(UpdateController paramUpdateController)
  {
    owner = paramUpdateController;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    owner.listener.onConfirm();
    paramDialogInterface.dismiss();
    owner.startDownload();
  }
}
