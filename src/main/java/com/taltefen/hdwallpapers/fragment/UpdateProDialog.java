/*
 * Builds an alert with a title, a message and two buttons. The positive button asks the hosting
 * MainActivity to start BecomePremium, and the negative button only closes the dialog.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.MainActivity;

/**
 * Offers the premium upgrade that removes the ads.
 */
public class UpdateProDialog extends DialogFragment {
    /**
     * Takes no arguments, so there is nothing to save in a bundle.
     */
    @NonNull
    public static UpdateProDialog newInstance() {
        return new UpdateProDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is used both to build the dialog and in onClick, so the dialog must be
        // shown from a MainActivity; any other host makes the cast throw ClassCastException. The
        // positive button reuses the title string as its label.
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.update_pro_title)
                .setMessage(R.string.update_pro_message)
                .setPositiveButton(R.string.update_pro_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((MainActivity) getActivity()).BecomePremium();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .create();
    }
}
