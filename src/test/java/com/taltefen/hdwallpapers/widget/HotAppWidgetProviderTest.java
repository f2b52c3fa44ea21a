/*
 * Runs two Robolectric tests of the photo widget. The first walks a widget's whole life against a
 * local ApiServer: it configures the widget through HotAppWidgetConfigure, runs the service that
 * accepting starts, and then checks the fetched photo, the request path, the next alarm, the open
 * and like clicks, and the cleanup on deletion. The second shows that a category picked on the
 * configure screen is stored for that widget id and shown again when the screen reopens. Dialog
 * choices go through choose. Queued service starts are run by hand through runStartedService,
 * because Robolectric only records them.
 */
package com.taltefen.hdwallpapers.widget;

import static com.taltefen.hdwallpapers.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.taltefen.hdwallpapers.R;
import com.taltefen.hdwallpapers.activity.HotAppWidgetConfigure;
import com.taltefen.hdwallpapers.activity.PhotosWebViewActivity;
import com.taltefen.hdwallpapers.model.PhotoItem;
import com.taltefen.hdwallpapers.service.UpdateService;
import com.taltefen.hdwallpapers.util.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotAppWidgetProviderTest {
    /**
     * Clicks the list row at position item in the most recently shown AlertDialog, so it must
     * follow the click that opened that dialog. Otherwise it acts on an older dialog, or fails
     * when no dialog was ever shown.
     */
    private static void choose(int item) {
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    /**
     * Takes the oldest queued service start and runs it. An UpdateService intent is built into a
     * real service and given one start command (flags 0, start id 1); any other intent goes to
     * TestUtil.handle. A start must be queued, because a null intent fails on getComponent.
     */
    private static void runStartedService(Context context) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent.getComponent().getClassName().equals(UpdateService.class.getName())) {
            Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        } else {
            com.taltefen.hdwallpapers.TestUtil.handle(intent);
        }
    }

    @Test
    public void aConfiguredWidgetShowsARandomPhotoThatOpensAndLikesAndItsSettingsGoWhenDeleted() throws Exception {
        ApiServer server = ApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // The shadow manager creates the widget and hands out its id, which the configure intent
        // below must carry.
        int id = widgets.createWidget(HotAppWidgetProvider.class, R.layout.widget_photoitem);
        // Drops any service starts queued by creating the widget, so the next runStartedService
        // runs the start queued by accepting the configuration.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        HotAppWidgetConfigure configure = Robolectric.buildActivity(HotAppWidgetConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        configure.findViewById(R.id.settingsGeneralWidgetCategory).performClick();
        choose(26);
        configure.findViewById(R.id.settingsGeneralWidgetUpdate).performClick();
        choose(0);
        // Accepting stores the choices for this id and sets RESULT_OK, which the next two asserts
        // check.
        shadowOf(configure).clickMenuItem(R.id.menu_accept);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(26, HotAppWidgetConfigure.loadCategoryPrefs(app, id));

        runStartedService(app);
        // The rating bar turning visible is the sign that the update service has filled the
        // widget's view; waitFor polls because the fetch may finish later.
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.ratingbar).getVisibility() == View.VISIBLE);
        assertTrue(server.requests.stream().anyMatch(p -> p.startsWith("/api/v3/getRandomItemByCategory/26/")));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // Gets the time left until the next alarm. The range 1,790,000 to 1,800,000 ms means at
        // most 30 minutes, allowing up to ten seconds to pass between scheduling and this check.
        long wait = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 1790000 && wait <= 1800000);

        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.item_root).performClick();
        // The click on the item root must start PhotosWebViewActivity with the widget action, and
        // the intent carries the shown PhotoItem under "photo".
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotosWebViewActivity.ACTION_VIEW_WIDGET_IMAGE, open.getAction());
        PhotoItem shown = open.getParcelableExtra("photo");
        assertTrue(server.item(shown.id).categories().contains("space"));

        // The rating bar click queues a service start; running it must record a like on the server
        // for this installation's id. getOrDefault keeps the check from failing on null when no
        // likes exist for that id.
        widget.findViewById(R.id.ratingbar).performClick();
        runStartedService(app);
        assertTrue(server.likes.getOrDefault(Installation.id(app), Collections.emptySet()).contains(shown.id));
        assertNotNull(widgets.getViewFor(id));

        HotAppWidgetProvider provider = new HotAppWidgetProvider();
        // onDeleted is called directly, as the system would call it on removal; afterwards
        // loadCategoryPrefs gives -1 for an id with no stored category.
        provider.onDeleted(app, new int[]{id});
        assertEquals(-1, HotAppWidgetConfigure.loadCategoryPrefs(app, id));
    }

    @Test
    public void reconfiguringKeepsTheStoredChoices() {
        Context app = RuntimeEnvironment.getApplication();
        // Widget 7 is never created with the shadow manager; this test only uses the configure
        // screen and the choices it stores for that id.
        Intent configureWidget7 = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        HotAppWidgetConfigure first = Robolectric.buildActivity(HotAppWidgetConfigure.class, configureWidget7).setup().get();
        first.findViewById(R.id.settingsGeneralWidgetCategory).performClick();
        // The chosen category is expected to be stored for id 7 without pressing accept, and a
        // second screen for the same id must show it as "City".
        choose(9);
        HotAppWidgetConfigure again = Robolectric.buildActivity(HotAppWidgetConfigure.class, configureWidget7).setup().get();
        assertEquals(9, HotAppWidgetConfigure.loadCategoryPrefs(app, 7));
        assertEquals("City", ((TextView) again.findViewById(R.id.settingsGeneralWidgetCategorySubtitle)).getText().toString());
    }
}
