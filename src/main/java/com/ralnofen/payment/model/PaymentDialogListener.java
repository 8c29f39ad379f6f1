package com.ralnofen.payment.model;

import android.view.View;

/**
 * Listens to users actions on payment related dialogs
 *
 */

public interface PaymentDialogListener
{
    void onDialogAction( View source, int dialogId, String dialogResult );
}
