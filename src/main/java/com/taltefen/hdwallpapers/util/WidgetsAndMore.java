/*
 * Shows a dialog whose body is the inflated widgetsandmore layout, with an OK button that
 * dismisses it. The built dialog is kept in alertDialog.
 */
package com.taltefen.hdwallpapers.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import com.taltefen.hdwallpapers.R;

public class WidgetsAndMore extends DialogFragment {
    AlertDialog alertDialog;
    Context mContext;

    public static WidgetsAndMore newInstance() {
        WidgetsAndMore frag = new WidgetsAndMore();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
            // The layout is inflated with a null parent because the AlertDialog provides its own
            // container. As a result, layout parameters on the XML root are not applied.
            alertDialog = new AlertDialog.Builder(getActivity())
                .setView(inflater.inflate(R.layout.widgetsandmore, null))
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismiss();
                            }
                        }
                ).create();
        return alertDialog;
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the default onStart, which shows the dialog.
        super.onStart();
    }
}
