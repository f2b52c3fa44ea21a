/*
 * Builds the about dialog. Its message is a string resource with the literal "4.2" put in by
 * String.format, linkified, and shown with an OK button that dismisses the fragment.
 * onCreateDialog keeps the dialog in a field so that onStart can reach its message view later.
 */
package com.taltefen.hdwallpapers.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;

/**
 * Dialog with information about the app
 */
public class AboutDialog extends DialogFragment {

    /**
     * Set in onCreateDialog and read in onStart, so onStart depends on onCreateDialog having run
     * first.
     */
    private AlertDialog alertDialog;

    @NonNull
    public static AboutDialog newInstance() {
        return new AboutDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        SpannableString message = new SpannableString(String.format(getResources().getString(R.string.about_title), "4.2"));
        // Linkify attaches link spans to the SpannableString. Those spans only respond to taps
        // once onStart sets a movement method on the message view.
        Linkify.addLinks(message, Linkify.ALL);

        alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_label_about)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                dismiss();

                            }
                        })
                .create();

        return alertDialog;
    }

    @Override
    public void onStart() {
        // The message view is looked up only after super.onStart(), once the dialog's content
        // exists.
        super.onStart();

        // Make the links in the message clickable
        ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());


    }
}
