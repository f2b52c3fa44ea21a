/*
 * Builds a three-button prompt asking the user to rate the app. The positive button calls rateNow
 * and the neutral button calls rateLater on the hosting MainActivity. The negative button only
 * dismisses the dialog.
 */
package com.taltefen.hdwallpapers.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.taltefen.hdwallpapers.activity.MainActivity;
import com.taltefen.hdwallpapers.R;

public class RateDialog extends DialogFragment {
    public static RateDialog newInstance() {
        RateDialog frag = new RateDialog();
        // The Bundle is empty; attaching it means getArguments returns a Bundle rather than null.
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both action listeners cast getActivity() to MainActivity, so this fragment must be
        // hosted by that activity or a tap throws ClassCastException.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_label_rate_title)
                .setMessage(R.string.action_label_rate_subtitle)
                .setPositiveButton(R.string.action_label_rate,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((MainActivity)getActivity()).rateNow();
                            }
                        }
                )
                .setNeutralButton(R.string.action_label_rate_late,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((MainActivity)getActivity()).rateLater();
                            }
                        }
                )
                .setNegativeButton(R.string.action_label_rate_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Declining only closes the dialog, and nothing is reported to the
                                // activity.
                                dismiss();
                            }
                        }
                )
                .create();
    }
}
