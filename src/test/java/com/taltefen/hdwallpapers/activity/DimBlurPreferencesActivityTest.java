package com.taltefen.hdwallpapers.activity;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.SeekBar;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.render.BlurAmountChangedEvent;
import com.taltefen.hdwallpapers.render.DimAmountChangedEvent;
import com.taltefen.hdwallpapers.render.GreyAmountChangedEvent;
import com.taltefen.hdwallpapers.util.AppConf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DimBlurPreferencesActivityTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BlurAmountChangedEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(DimAmountChangedEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(GreyAmountChangedEvent e) {
        events.add(e);
    }

    private static void slide(DimBlurPreferencesActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void seekbarsStoreAndPostTheCheckboxStoresAndResetRestoresTheDefaults() {
        EventBus.getDefault().register(this);
        DimBlurPreferencesActivity activity = Robolectric.buildActivity(DimBlurPreferencesActivity.class).setup().get();
        slide(activity, R.id.blurSeekbar, 100);
        slide(activity, R.id.dimSeekbar, 50);
        slide(activity, R.id.greySeekbar, 20);
        waitFor(() -> events.size() == 3);
        assertEquals(100, AppConf.getBlurAmount(activity));
        assertEquals(50, AppConf.getDimAmount(activity));
        assertEquals(20, AppConf.getGreyAmount(activity));

        ((CheckBox) activity.findViewById(R.id.lockscreenCheckbox)).setChecked(false);
        assertTrue(AppConf.getBlurOnLockscreen(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_reset);
        assertEquals(250, AppConf.getBlurAmount(activity));
        assertEquals(128, AppConf.getDimAmount(activity));
        assertEquals(0, AppConf.getGreyAmount(activity));
        assertEquals(6, events.size());
        EventBus.getDefault().unregister(this);
        assertFalse(EventBus.getDefault().isRegistered(this));
    }
}
