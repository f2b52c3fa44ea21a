/*
 * Obtains the device's push registration token and reports it to the app's backend. A sent flag
 * and the last reported token are kept in AppConf, so a later run can tell a first registration
 * from a token change. onHandleIntent fetches the token on the IntentService worker thread, then
 * sendRegistrationToServer chooses to register or to update. Every failure path clears the sent
 * flag so the next run tries again.
 */
package com.taltefen.hdwallpapers.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.RegisterDeviceResponse;
import com.taltefen.hdwallpapers.util.AppConf;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * IntentService uses the name passed to super to name its worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does network I/O and blocks, which is acceptable here because
            // onHandleIntent runs off the main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");

            sendRegistrationToServer(token);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            AppConf.setTokenSentToServer(this, false);
        }
    }

    private void sendRegistrationToServer(String token) {
        // While the sent flag is set nothing is sent, even if the new token differs from the
        // stored one; only the failure paths clear the flag.
        boolean sended = AppConf.getTokenSentToServer(this);
        String lastToken = AppConf.getLastGCMToken(this);

        if (!sended) {
            // A stored token means the backend already knows this device, so it is asked to swap
            // the old token for the new one; with none stored, a fresh registration is made.
            if (lastToken != null) {
                Log.i(TAG, "GCM Registration update token on server");
                try {
                    RegisterDeviceResponse resp = ServiceGenerator.getIntance().updateToken(lastToken, token).execute().body();
                    if (resp.ok != null) {
                        // The token is stored only after the server answers with a non-null ok, so
                        // a failed attempt keeps the old token for the next update call.
                        AppConf.setLastToken(this, token);
                        AppConf.setTokenSentToServer(this, true);
                        Log.i(TAG, "GCM Registration Token sent to server");
                    } else {
                        AppConf.setTokenSentToServer(this, false);
                        Log.i(TAG, "GCM Registration Token NOT sent to server");
                    }
                } catch (IOException e) {
                    AppConf.setTokenSentToServer(this, false);
                    Log.i(TAG, "GCM Registration Token NOT sent to server");
                    e.printStackTrace();
                }

            } else {
                try {

                    RegisterDeviceResponse resp = ServiceGenerator.getIntance().registerDevice(token).execute().body();
                    if (resp.ok != null) {
                        AppConf.setLastToken(this, token);
                        AppConf.setTokenSentToServer(this, true);
                        Log.i(TAG, "GCM Registration Token sent to server");
                    } else {
                        AppConf.setTokenSentToServer(this, false);
                        Log.i(TAG, "GCM Registration Token NOT sent to server");
                    }

                } catch (IOException e) {
                    AppConf.setTokenSentToServer(this, false);
                    Log.i(TAG, "GCM Registration Token NOT sent to server");
                }
            }
        }
    }
}
