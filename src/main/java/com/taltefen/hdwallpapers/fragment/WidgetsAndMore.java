/*
 * Dialog that shows the widgetsandmore layout with a single OK button that closes it.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.taltefen.hdwallpapers.R;

public class WidgetsAndMore extends DialogFragment {
    @NonNull
    public static WidgetsAndMore newInstance() {
        // No arguments bundle is set, so getArguments returns null for this fragment.
        WidgetsAndMore frag = new WidgetsAndMore();
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the host activity's inflater, so the fragment must be attached when the dialog is
        // built.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        return new AlertDialog.Builder(
                getActivity(),
                R.style.AppCompatAlertDialogStyle)
                .setView(inflater.inflate(R.layout.widgetsandmore, null))
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                })
                .create();
    }
}
