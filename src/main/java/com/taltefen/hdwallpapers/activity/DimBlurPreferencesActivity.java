/*
 * Lets the user tune three wallpaper effect amounts (blur, dim and grey) with seek bars, saving
 * each through AppConf and announcing each change on the default EventBus. Each bar starts from
 * its stored value. A user drag only reschedules a 350 ms delayed Runnable, so a value is saved
 * and broadcast only once the user pauses. Below Android 4.3 the blur controls are hidden, and
 * then the blur amount changes here only through the reset menu item. Reset writes fixed values,
 * moves the bars and posts all three events itself.
 */
package com.taltefen.hdwallpapers.activity;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.databinding.ActivityDimBlurBinding;
import com.taltefen.hdwallpapers.render.BlurAmountChangedEvent;
import com.taltefen.hdwallpapers.render.DimAmountChangedEvent;
import com.taltefen.hdwallpapers.render.GreyAmountChangedEvent;
import com.taltefen.hdwallpapers.util.AppConf;

import org.greenrobot.eventbus.EventBus;

public class DimBlurPreferencesActivity extends AppCompatActivity {

    private ActivityDimBlurBinding mBinding;
    /**
     * Holds the pending update runnables. Removing and reposting them here is what delays and
     * merges seek bar changes.
     */
    private Handler mHandler = new Handler();
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_dim_blur);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24px);
        }

        // Below API 18 both blur controls are hidden and get no listeners, so only dim and grey
        // are live.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            mBinding.blurHolder.setVisibility(View.GONE);
            mBinding.lockscreenCheckbox.setVisibility(View.GONE);
        }
        else
        {
            mBinding.blurSeekbar.setProgress(AppConf.getBlurAmount(this));
            mBinding.blurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags count. A programmatic setProgress, as in the reset action,
                    // reports fromUser false and schedules nothing.
                    if (fromUser) {
                        // Each drag step cancels the pending write and starts the 350 ms wait
                        // again. Steps at 0, 100 and 200 ms give one write, at about 550 ms.
                        mHandler.removeCallbacks(mUpdateBlurRunnable);
                        mHandler.postDelayed(mUpdateBlurRunnable, 350);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The checkbox is the inverse of the stored flag: checked means blur is off on the
            // lockscreen.
            mBinding.lockscreenCheckbox.setChecked(!AppConf.getBlurOnLockscreen(this));
            mBinding.lockscreenCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saved at once with no delay, because a checkbox change is a single event.
                    AppConf.setBlurOnLockscreen(DimBlurPreferencesActivity.this, !isChecked);
                }
            });
        }
        mBinding.dimSeekbar.setProgress(AppConf.getDimAmount(this));
        mBinding.dimSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mHandler.removeCallbacks(mUpdateDimRunnable);
                    mHandler.postDelayed(mUpdateDimRunnable, 350);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBinding.greySeekbar.setProgress(AppConf.getGreyAmount(this));
        mBinding.greySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mHandler.removeCallbacks(mUpdateGreyRunnable);
                    mHandler.postDelayed(mUpdateGreyRunnable, 350);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actions_blur, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
                return true;
            case R.id.menu_reset:
                // Writes to preferences directly instead of waiting for the runnables. The
                // setProgress calls below report fromUser false and schedule nothing, so the three
                // events are posted explicitly.
                AppConf.setBlurAmount(this, 250);
                AppConf.setDimAmount(this, 128);
                AppConf.setGreyAmount(this, 0);
                mBinding.blurSeekbar.setProgress(250);
                mBinding.dimSeekbar.setProgress(128);
                mBinding.greySeekbar.setProgress(0);
                EventBus.getDefault().post(new BlurAmountChangedEvent());
                EventBus.getDefault().post(new DimAmountChangedEvent());
                EventBus.getDefault().post(new GreyAmountChangedEvent());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation with a fade-out. This also applies when the user
        // leaves through the up button.
        overridePendingTransition(0, R.anim.fadeout);
    }

    /**
     * Reads the bar's position when it runs, not when it was posted, so the last position the user
     * left wins.
     */
    private Runnable mUpdateBlurRunnable = new Runnable() {
        public void run() {
            AppConf.setBlurAmount(DimBlurPreferencesActivity.this, mBinding.blurSeekbar.getProgress());
            EventBus.getDefault().post(new BlurAmountChangedEvent());
        }
    };

    private Runnable mUpdateDimRunnable = new Runnable() {
        public void run() {
            AppConf.setDimAmount(DimBlurPreferencesActivity.this, mBinding.dimSeekbar.getProgress());
            EventBus.getDefault().post(new DimAmountChangedEvent());
        }
    };

    private Runnable mUpdateGreyRunnable = new Runnable() {
        public void run() {
            AppConf.setGreyAmount(DimBlurPreferencesActivity.this, mBinding.greySeekbar.getProgress());
            EventBus.getDefault().post(new GreyAmountChangedEvent());
        }
    };
}
