/*
 * Keeps the app server's copy of the FCM token current. On a token refresh it clears the sent
 * flag, reads the new token and sends it. If a previous token is stored, the server is asked to
 * replace it via updateToken; otherwise the device is registered. A non-null response whose ok
 * field is non-null counts as success: the token is stored as the last one and the flag is set.
 * Any other outcome leaves the flag false.
 */
package com.taltefen.hdwallpapers.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.RegisterDeviceResponse;
import com.taltefen.hdwallpapers.util.AppConf;

import java.io.IOException;

public class WallpInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = WallpInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // The flag is cleared before the send so that sendRegistrationToServer tries the new
        // token.
        AppConf.setTokenSentToServer(this, false);
        // Fetch updated Instance ID token and notify our app's server.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Sends the token to the app server: updates the previously sent token if there is one,
     * otherwise registers the device.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        boolean sended = AppConf.getTokenSentToServer(this);
        String lastToken = AppConf.getLastGCMToken(this);

        // When the flag is already true, nothing is sent.
        if (!sended) {
            if (lastToken != null) {
                try {
                    RegisterDeviceResponse mRegisterDeviceResponse = ServiceGenerator.getIntance().updateToken(lastToken, token).execute().body();

                    if (mRegisterDeviceResponse != null && mRegisterDeviceResponse.ok != null) {
                        AppConf.setLastToken(this, token);
                        AppConf.setTokenSentToServer(this, true);
                    } else {
                        AppConf.setTokenSentToServer(this, false);
                    }
                } catch (IOException e) {
                    AppConf.setTokenSentToServer(this, false);
                    e.printStackTrace();
                }
            } else {
                try {
                    RegisterDeviceResponse mRegisterDeviceResponse = ServiceGenerator.getIntance().registerDevice(token).execute().body();

                    if (mRegisterDeviceResponse != null && mRegisterDeviceResponse.ok != null) {
                        AppConf.setLastToken(this, token);
                        AppConf.setTokenSentToServer(this, true);
                    } else {
                        AppConf.setTokenSentToServer(this, false);
                    }

                } catch (IOException e) {
                    AppConf.setTokenSentToServer(this, false);
                }
            }
        }
    }

}
