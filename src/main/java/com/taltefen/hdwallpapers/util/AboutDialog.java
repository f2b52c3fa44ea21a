/*
 * Shows a dialog with the app icon, a title and a message whose web addresses, email addresses and
 * similar text become tappable links, plus an OK button that dismisses it. onCreateDialog builds
 * the dialog and keeps it in alertDialog so that onStart can reach its message view afterwards.
 */
package com.taltefen.hdwallpapers.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;

public class AboutDialog extends DialogFragment {
    AlertDialog alertDialog;
    Context mContext;

    public static AboutDialog newInstance() {
        AboutDialog frag = new AboutDialog();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SpannableString message = new SpannableString(getResources().getString(R.string.about_title));
        // Linkify.ALL adds link spans for web and email addresses, phone numbers and map addresses
        // found in the text, but taps on them do nothing until onStart sets a movement method.
        Linkify.addLinks(message, Linkify.ALL);
            alertDialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.action_label_about)
                .setMessage(message)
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
        // super.onStart shows the dialog, so the message TextView can be found only after this
        // call. Setting LinkMovementMethod on that view is what makes the link spans open when
        // tapped.
        super.onStart();
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
