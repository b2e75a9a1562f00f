/*
 * Tests the Welcome start screen end to end under Robolectric against a MockWebServer. Each test
 * sets server answers in bodies and launches Welcome with fixed extras. Because requests run on
 * background threads, it then polls the main looper with idle until a dialog, a started activity
 * or a request count appears. Helpers read views by resource name, format started activities as
 * short strings, and flatten stored channels so each expectation fits on one line.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.android.jsbcapp.Manifest;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.*;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.*;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import okhttp3.mockwebserver.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    final Application app = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();
    /** With ' for " and bare keys; a path with none answers 500. */
    final Map<String, String> bodies = new Hashtable<>();
    /**
     * Synchronized collections, because the dispatcher runs on the server's thread while the test
     * reads on its own.
     */
    final List<String> paths = new Vector<>();
    ActivityController<Welcome> controller;
    Intent started;

    @Before
    public void serve() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                String body = bodies.get(request.getPath());
                // For example, {id:1,name:'A'} becomes {"id":1,"name":"A"}; a key is quoted only
                // after { or a comma.
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse()
                        .setBody(body.replace('\'', '"').replaceAll("([{,])(\\w+):", "$1\"$2\":"));
            }
        });
        // Set before any launch, so requests built from SERVER, and the photo URLs below, reach
        // this server.
        Urls.SERVER = server.url("/").toString();
        // Two start photos: the first has globalId 7, and the second has none, so it keeps 0.
        bodies.put("/appVersion", "{loadingTime:1,startPhotoList:[{globalId:7,url:'" + Urls.SERVER
                + "p0.png'},{url:'" + Urls.SERVER + "p1.gif'}]}");
        bodies.put("/navs", "[{id:1,name:'A',value:'a'}]");
    }

    /**
     * setup runs create, start and resume; every launch carries pushdata p, isShortCut true and id
     * 9.
     */
    Welcome launch() {
        controller = Robolectric.buildActivity(Welcome.class, new Intent(app, Welcome.class)
                .putExtra("pushdata", "p").putExtra("isShortCut", true).putExtra("id", "9")).setup();
        return controller.get();
    }

    /** A start after consent and grant, once the version answer is handled. */
    Welcome start() throws Exception {
        // Consent is saved and permissions are granted up front, so neither the dialog nor a
        // permission request interrupts the start.
        Utils.saveBooleanData(app, "showSecret", true);
        shadowOf(app).grantPermissions(Configs.PERMESSION_ARR);
        Welcome welcome = launch();
        // version_tv filling in marks that the version answer was handled.
        for (int i = 0; i < 400 && text(welcome, "version_tv").isEmpty(); i++) {
            idle();
        }
        return welcome;
    }

    void idle() throws Exception {
        // The real sleep lets the server and client threads deliver; idleFor then runs posted
        // callbacks and delayed tasks due within 50 ms, so 400 passes cover 20 s of looper time.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The started activity and its pushdata, or the link it opens, or null. */
    String next() throws Exception {
        for (int i = 0; i < 400 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) {
            idle();
        }
        // A started .moduleconfig.MainActivity with pushdata p gives "MainActivity p"; an intent
        // without a component gives its data URI.
        return started == null ? null : started.getComponent() == null ? started.getDataString()
                : started.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + started.getStringExtra("pushdata");
    }

    Dialog dialog() throws Exception {
        Dialog dialog = null;
        for (int i = 0; i < 400 && (dialog == null || !dialog.isShowing()); i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        return dialog;
    }

    static View view(Object in, String id) {
        return (in instanceof Dialog ? ((Dialog) in).getWindow() : ((Activity) in).getWindow()).findViewById(Res.getWidgetID(id));
    }

    static String text(Object in, String id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    int requests(String path) {
        return Collections.frequency(paths, path);
    }

    /** ids, names and values run together */
    String channels(boolean user) {
        ChannelManage manage = ChannelManage.getManage(MyApplication.helper);
        // Gson leaves out null fields, and stripping non-word characters and the key names turns
        // {"id":1,"name":"A","value":"a"} into 1Aa; a row without a name gives, for example, 9x.
        return new Gson().toJson(user ? manage.getUserChannel() : manage.getOtherChannel()).replaceAll("\\W|id|name|value", "");
    }

    // First starts: Exit, then Agree; a later start skips the consent.
    @Test
    public void firstStart() throws Exception {
        Welcome welcome = launch();
        view(dialog(), "exit").performClick();
        assertTrue(welcome.isFinishing());
        welcome = launch();
        assertTrue(Utils.obtainLongData(app, "firstCome", 0) > 0);
        // The bottom bar height scales as 316 per 1920 of screen height, so 1920 px gives 316.
        assertEquals(MyApplication.height * 316 / 1920, view(welcome, "bottom_layout").getLayoutParams().height);
        Dialog dialog = dialog();
        assertEquals(Res.getString("secret_text"), text(dialog, "secret_tv"));
        view(dialog, "agree").performClick();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(Configs.PERMESSION_ARR, asked);
        // Cleared so that next() sees only the activity started after the grant.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(asked);
        // Request code 1000 with an all-zero result means every permission was granted.
        welcome.onRequestPermissionsResult(1000, asked, new int[2]);
        assertEquals("MainActivity p", next());
        assertTrue(MyApplication.isShortCut);
        assertEquals("9", MyApplication.publishId);
        assertEquals("v1.2.0", text(welcome, "version_tv"));
        // With isHalfStartPhoto absent, the bottom bar is hidden.
        assertEquals(View.GONE, view(welcome, "bottom_layout").getVisibility());
        // The key read from app_setting.json reaches UMConfigure.
        assertEquals("sample-analytics-key", UMConfigure.appKey);
        // The theme URL from the settings resolves to /theme on this server and is fetched once.
        assertEquals(1, requests("/theme"));
        assertEquals(ParseAreaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        launch();
        assertEquals("MainActivity p", next());
        (welcome = launch()).onRequestPermissionsResult(1000, asked, new int[]{0, -1});
        // A result that denies the second permission (-1) finishes Welcome.
        assertTrue(welcome.isFinishing());
        assertNotNull(app.getPackageManager().getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0));
    }

    @Test
    public void versionErrorRetriesThenExits() throws Exception {
        // Without a body the server answers 500, so the version request fails.
        bodies.remove("/appVersion");
        Welcome welcome = start();
        AlertDialog dialog = (AlertDialog) dialog();
        // The error dialog cannot be dismissed without a choice.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button retries, so a second version request follows; the positive button
        // exits.
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        dialog = (AlertDialog) dialog();
        assertEquals(2, requests("/appVersion"));
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(welcome.isFinishing());
    }

    // No channels anywhere; Retry only closes the dialog.
    @Test
    public void noChannelsRetryOnlyCloses() throws Exception {
        // An empty channel list with no channels saved leaves nothing to show.
        bodies.put("/navs", "[]");
        start();
        AlertDialog dialog = (AlertDialog) dialog();
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // A product of 1 means each path was requested exactly once; any retry would make it at
        // least 2.
        assertEquals(1, requests("/appVersion") * requests("/navs"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Prune, rename and add; the first channel stays while chanelname is saved; the wipe.
    @Test
    public void channelsMerge() throws Exception {
        // Saved user channels are 9, 7 and 1, and other channels are 8 and 2, all without names.
        MyApplication.helper.getWritableDatabase().execSQL("INSERT INTO channel (id, value, selected) VALUES"
                + " (9, 'x', 1), (7, 'z', 1), (1, 'a', 1), (8, 'y', 0), (2, 'b', 0)");
        // The saved chanelname x matches channel 9.
        Utils.saveData(app, "chanelname", "x");
        bodies.put("/appVersion", "{navUpdateTimestamp:5}");
        bodies.put("/navs", "[{id:1,name:'A',value:'a'},{id:2,name:'B',value:'b'},{id:3,name:'C',value:'c'}]");
        start();
        next();
        // User list: 9 is kept for chanelname, 7 is dropped as absent from navs, and 1 is renamed
        // A.
        assertEquals("9x1Aa", channels(true));
        // Other list: 8 is kept, 2 is renamed B, and the new channel 3 is appended.
        assertEquals("8y2Bb3Cc", channels(false));
        assertEquals(5, Utils.obtainIntData(app, "nav_update_time", 0));
        Utils.saveData(app, "chanelname", "");
        // isNavUpdated 1 with a newer stamp and no chanelname wipes both lists.
        bodies.put("/appVersion", "{navUpdateTimestamp:6,isNavUpdated:1}");
        start();
        next();
        // Only the three nav channels remain, in nav order, whichever list holds them.
        assertEquals("1Aa2Bb3Cc", channels(true) + channels(false));
    }

    @Test
    public void tabsRefetchedWhenNewerElseCached() throws Exception {
        bodies.put("/tabs", "{tabs:[{globalId:4}]}");
        // With a saved stamp of 1, the tabs are fetched from the server.
        Utils.saveLongData(app, "navUpdateTimestamp", 1);
        start();
        long shown = SystemClock.uptimeMillis();
        next();
        // Welcome waits at least 2 s after the version answer before the next screen starts.
        assertTrue(SystemClock.uptimeMillis() - shown > 1999);
        // Cleared so the next check proves the tabs came back from the index_tabs cache.
        ModuleConfig.moduleBean.tabs = null;
        // With a saved stamp of 0, no second tabs request is made.
        Utils.saveLongData(app, "navUpdateTimestamp", 0);
        start();
        assertEquals(4, ModuleConfig.moduleBean.tabs.get(0).globalId);
        assertEquals(1, requests("/tabs"));
    }

    @Test
    public void countdownThenSkip() throws Exception {
        bodies.put("/appVersion", "{loadingTime:0}");
        Welcome welcome = start();
        String shown = "";
        for (int i = 0; i < 400 && shadowOf(app).peekNextStartedActivity() == null; i++, idle()) {
            // Appends a text only when it differs from the last one appended, so repeated reads of
            // the same tick collapse.
            shown += shown.endsWith(text(welcome, "passtime_tv")) ? "" : text(welcome, "passtime_tv");
        }
        assertEquals("3s2s1s", shown);
        View skip = view(welcome = start(), "redirecting_tv");
        for (int i = 0; i < 400 && !skip.isShown(); i++) {
            idle();
        }
        shadowOf(app).clearNextStartedActivities();
        skip.performClick();
        assertEquals("MainActivity p", next());
        assertEquals("3s", text(welcome, "passtime_tv"));
        // Finishing during the countdown starts no screen.
        start().finish();
        assertNull(next());
    }

    // The half-screen photo is above the bottom bar.
    @Test
    public void guideOnceThenHome() throws Exception {
        // A start-up count of 1 allows the guide, and isHalfStartPhoto 1 keeps the bottom bar.
        bodies.put("/appVersion", "{AndroidStartUpCount:1,isHalfStartPhoto:1}");
        Welcome welcome = start();
        assertEquals(View.VISIBLE, view(welcome, "bottom_layout").getVisibility());
        // The top area takes the rest of the screen, so 1920 px gives 1920 - 316 = 1604.
        assertEquals(MyApplication.height - MyApplication.height * 316 / 1920, view(welcome, "top_layout").getLayoutParams().height);
        assertEquals("GuideActivity p", next());
        // The guide is built from the intent Welcome started, so it carries pushdata p.
        view(Robolectric.buildActivity(GuideActivity.class, started).setup().get(), "start_btn").performClick();
        assertEquals(3, Utils.obtainIntData(app, "guide_init", 0));
        assertEquals("MainActivity p", next());
        start();
        assertEquals("MainActivity p", next());
    }

    // The photos take turns; the ad opens its link and coming back goes on.
    @Test
    public void photosTakeTurnsAndAdOpens() throws Exception {
        ((ViewGroup) view(start(), "top_layout")).getChildAt(0).performClick();
        // Tapping the first photo, which has globalId 7, opens its content link.
        assertEquals(Urls.SERVER + "content/7", next());
        controller.pause().resume();
        assertEquals("MainActivity p", next());
        // The next start shows the second photo, with globalId 0, and it gets no click listener.
        assertFalse(((ViewGroup) view(start(), "top_layout")).getChildAt(0).hasOnClickListeners());
        start();
        // Three starts in all: p0, then p1, then p0 again.
        for (int i = 0; i < 400 && requests("/p0.png") + requests("/p1.gif") < 3; i++) {
            idle();
        }
        assertEquals(2, requests("/p0.png"));
        assertEquals(1, requests("/p1.gif"));
    }

    // As the system runs them.
    @Test
    public void servicesCacheAreasAndRenewLogin() throws Exception {
        Robolectric.buildService(ParseAreaService.class).create().startCommand(0, 1);
        assertEquals("Nanjing", ((List) Utils.readObjectFromFile(app, "area")).get(0));
        // No Welcome runs here, so the client is initialised by hand.
        ApiRequest.getInstace().init(app, Urls.SERVER);
        // With no saved token, this run makes no request.
        Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
        Utils.saveData(app, "token", "t 1");
        bodies.put("/login?token=t%201", "{token:'t2'}");
        Robolectric.buildService(LoginService.class).create().startCommand(0, 1);
        for (int i = 0; i < 400 && !"t2".equals(Utils.obtainData(app, "token", "")); i++) {
            idle();
        }
        // Only one request in total, proving the tokenless run sent none.
        assertEquals("[/login?token=t%201]", paths.toString());
    }
}
