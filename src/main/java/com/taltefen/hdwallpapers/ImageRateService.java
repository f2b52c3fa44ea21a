/*
 * Sends one rating request per intent on the worker thread. It reads a parcelled photo from the
 * extras and the installation id, then builds a URL from the domain string plus the api_rating
 * format filled with the photo id, that id and a like or dislike token chosen by the photo's rated
 * flag. The request goes through the application's HTTP helper; a null JSON result shows a failure
 * toast through a main-thread Handler, and any other result is not inspected.
 */
package com.taltefen.hdwallpapers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.taltefen.hdwallpapers.util.Installation;

import org.json.JSONObject;

public class ImageRateService extends IntentService
{
	PhotoItem newitem;
	private String uuid;
	Handler handler = new Handler();

	public ImageRateService() {
		super("ImageRateService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = null;
		try {
			extras = intent.getExtras();
		} catch (NullPointerException e) {
			stopSelf();
			e.printStackTrace();
		}
		newitem = extras.getParcelable("photo");
		
		uuid = Installation.id(this);
		ratePhoto();
	}
	
	private void ratePhoto()
	{

		String url;
		if (newitem.rated) {
			url = getString(R.string.domain) + String.format(getString(R.string.api_rating), newitem.id, uuid, getString(R.string.api_like));
		} else {
			url = getString(R.string.domain) + String.format(getString(R.string.api_rating), newitem.id, uuid, getString(R.string.api_dislike));
		}

        // getSync blocks until the response arrives, which is acceptable here because
        // onHandleIntent runs off the main thread.
        JSONObject json = ((HdApplication) getApplication()).getHttpUtil().getSync(url);
		
		if (json == null) {
            showToast(getResources().getString(R.string.toast_rate_bad), ImageRateService.this);
		}
	}

    private class DisplayToast implements Runnable{
        String mText;
        Context mContext;

        public DisplayToast(String text, Context context){
            mText = text;
            mContext = context;
        }

        public void run(){
            Toast.makeText(mContext, mText, Toast.LENGTH_LONG).show();
        }
    }

    public void showToast(String text, Context context){
        handler.post(new DisplayToast(text, context));
    }
}
