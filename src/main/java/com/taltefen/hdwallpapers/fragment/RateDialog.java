/*
 * Dialog asking the user to rate the app, with three buttons: rate now and rate later hand the
 * choice to the host activity, which must be a BaseDrawerActivity, and the third only closes the
 * dialog.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.BaseDrawerActivity;

public class RateDialog extends DialogFragment {
    @NonNull
    public static RateDialog newInstance() {
        // An empty arguments bundle is attached so getArguments returns non-null for this
        // fragment.
        RateDialog frag = new RateDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(
                getActivity(),
                R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_label_rate_title)
                .setMessage(R.string.action_label_rate_subtitle)
                .setPositiveButton(R.string.action_label_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((BaseDrawerActivity) getActivity()).rateNow();
                    }
                })
                .setNeutralButton(R.string.action_label_rate_late, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((BaseDrawerActivity) getActivity()).rateLater();
                    }
                })
                .setNegativeButton(R.string.action_label_rate_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only closes the dialog; nothing is reported to the host for this choice.
                        dismiss();
                    }
                })
                .create();
    }
}
