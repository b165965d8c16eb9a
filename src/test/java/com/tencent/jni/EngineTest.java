/*
 * Robolectric tests that drive JNIInterface the way the native engine would, then check the
 * Android side through shadows and through private fields read by reflection. setUp starts a fresh
 * ActivityMain for each test and takes the JNIInterface owned by that activity's GL thread. Calls
 * that touch views go through TestSupport.onEngineThread. Plain queries such as sound, network and
 * system actions are called straight from the test thread. The helpers reach fields by their
 * string names, such as mGLThread, mUfoHandler, mViewsContainer and the two media-player maps, so
 * renaming one of them breaks these tests only when they run, not when they compile.
 */
package com.tencent.jni;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.hardware.*;
import android.media.*;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.webkit.*;
import android.widget.*;

import com.tencent.TestSupport;
import com.tencent.community_sns.SNSRegistrar;
import com.tencent.community_sns.TelephonyIdentity;
import com.tencent.gles.*;
import com.tencent.main.*;
import com.tencent.permissions.PermissionUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setField;

/** JNIInterface called as the native engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private ActivityMain activity;
    private JNIInterface jni;

    @Before
    public void setUp() {
        // Each test gets its own activity, so views, players and receivers made by one test cannot
        // leak into the next through these fields.
        activity = TestSupport.startMain();
        // The bridge is not built here; it is the instance the activity wired into its GL thread,
        // so the tests exercise the same object the engine would call.
        jni = jniOf(activity);
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so engine-side lambdas can call bridge
     * methods that declare them.
     */
    interface EngineCall { void run() throws Exception; }

    private static <T> T engine(Callable<T> call) throws Exception {
        // Runs call through TestSupport.onEngineThread and hands back its result; tests use this
        // for bridge methods that return a value.
        return TestSupport.onEngineThread(call);
    }

    private static void onEngine(EngineCall call) throws Exception {
        // Wraps the void call in a Callable that returns null, so one TestSupport entry point
        // serves both kinds of call.
        TestSupport.onEngineThread(() -> {
            call.run();
            return null;
        });
    }

    private static <T> T field(Object o, String name) {
        // The unchecked cast to T happens at the call site, so a field of the wrong type fails
        // with ClassCastException where its value is used.
        return ReflectionHelpers.getField(o, name);
    }

    private static JNIInterface jniOf(ActivityMain a) {
        return ((GLThread) field(a, "mGLThread")).getJNIInterface();
    }

    private <V extends View> V view(String key) {
        // Engine-made views are known only by the string key the create call returns;
        // UfoHandler.findView maps that key back to the view, and it gives null once the view is
        // closed (see webViewsFollowTheEngine).
        return (V) ((UfoHandler) field(jni, "mUfoHandler")).findView(key);
    }

    private <T> T service(String name) {
        return (T) activity.getSystemService(name);
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds in all, and returns quietly on timeout;
     * every caller asserts the condition again afterwards, so a timeout still fails with a
     * readable value.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    // Render loop

    private static String size(GLThread t) {
        // Joins width and height into one "WxH" string, so a single equality checks both fields
        // and their order.
        return field(t, "mWidth") + "x" + field(t, "mHeight");
    }

    /**
     * Requested orientation decides which side is stored as width. Under landscape, both a
     * 1080x1920 and a 1920x1080 surface give "1920x1080", so the larger side becomes the width;
     * under portrait both give "1080x1920". surfaceChanged is called directly, with no real
     * surface behind the holder.
     */
    @Test
    public void glThreadStoresSizeByRequestedOrientation() {
        GLSurfaceView view = field(activity, "mGLSurfaceView");
        GLThread t = field(activity, "mGLThread");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        view.surfaceChanged(view.getHolder(), 0, 1080, 1920);
        assertEquals("1920x1080", size(t));
        view.surfaceChanged(view.getHolder(), 0, 1920, 1080);
        assertEquals("1920x1080", size(t));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view.surfaceChanged(view.getHolder(), 0, 1920, 1080);
        assertEquals("1080x1920", size(t));
        view.surfaceChanged(view.getHolder(), 0, 1080, 1920);
        assertEquals("1080x1920", size(t));
    }

    /**
     * xxhdpi gives a density of 3, which the text-size check further down depends on.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void editTextsAndBrightnessFollowTheEngine() throws Exception {
        // The hint argument shows up as the field's text, and the colour argument as its current
        // text colour, as the next asserts check; the returned key names the view in every later
        // call.
        String key = engine(() -> jni.createEditText(10, 20, 200, 40, 18, 0xff00ff00, true, true, "hint", false, 0));
        EditText et = view(key);
        // Engine views are children of the activity's mViewsContainer, which is why removeView can
        // be checked by a null parent.
        assertSame(field(activity, "mViewsContainer"), et.getParent());
        assertEquals("hint", et.getText().toString());
        assertEquals(0xff00ff00, et.getCurrentTextColor());

        // Hiding uses INVISIBLE rather than GONE, and both calls return true only while the key is
        // known.
        assertTrue(engine(() -> jni.hideView(key)));
        assertEquals(View.INVISIBLE, et.getVisibility());
        assertTrue(engine(() -> jni.showView(key)));
        assertEquals(View.VISIBLE, et.getVisibility());
        // Three calls share one engine round trip; the layout params are read only after onEngine
        // returns, so all three have taken effect.
        onEngine(() -> {
            jni.setViewPosition(key, 30, 50);
            jni.setViewWidth(key, 300);
            jni.setViewHeight(key, 60);
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) et.getLayoutParams();
        // Position lands in the RelativeLayout params' left and top margins, and width and height
        // in the params' own size fields.
        assertArrayEquals(new int[] {30, 50, 300, 60}, new int[] {lp.leftMargin, lp.topMargin, lp.width, lp.height});

        assertTrue(engine(() -> jni.setText(key, "abc")));
        assertEquals("abc", engine(() -> jni.getText(key)));
        // Text set by the engine does not count as a change; only a user edit like the append
        // below flips the flag. These calls run on the test thread, not the engine thread.
        assertFalse(jni.isEditTextChanged(key));
        et.append("d"); // the user types
        assertTrue(jni.isEditTextChanged(key));
        onEngine(() -> {
            // The limit is set before the text, and engine-set text is cut to it as well: "abcdef"
            // with a limit of 3 leaves "abc".
            jni.setTextMaxLength(key, 3);
            jni.setText(key, "abcdef");
        });
        assertEquals("abc", et.getText().toString());
        onEngine(() -> {
            jni.clearText(key);
            jni.setTextSize(key, 24);
            jni.setTextColor(key, 0xff0000ff);
        });
        assertEquals("", et.getText().toString());
        // Size 24 reads back as 24 px on a density-3 screen, so setTextSize takes pixels; a scaled
        // unit would have read 72.
        assertEquals("px, as created, on a 3x screen", 24f, et.getTextSize(), 0.01f);
        assertEquals(0xff0000ff, et.getCurrentTextColor());

        InputMethodManager imm = service(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the test side first, so that ufoHideKeyboard has something to
        // hide and its true return means something.
        imm.showSoftInput(et, 0);
        assertTrue(engine(() -> jni.ufoHideKeyboard()));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // A brightness of 0.5 ends up as 130/255 rather than 0.5, so the value is mapped onto a 0
        // to 255 scale before it reaches the window attribute; 1 maps to exactly 1.
        onEngine(() -> jni.setBrightness(0.5f));
        assertEquals(130f / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        onEngine(() -> jni.setBrightness(1f));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // After removal the key is forgotten: a later showView on it returns false instead of
        // touching the detached view.
        assertTrue(engine(() -> jni.removeView(key)));
        assertNull(et.getParent());
        assertFalse(engine(() -> jni.showView(key)));
    }

    private int inputType(boolean singleLine, boolean password, int style) throws Exception {
        // Each call makes a new edit text in the container and reports only its input type; style
        // is the last argument.
        String key = engine(() -> jni.createEditText(0, 0, 10, 10, 12, 0, true, singleLine, "", password, style));
        return ((EditText) view(key)).getInputType();
    }

    @Test
    public void keyboardTypeFollowsStylePasswordAndLines() throws Exception {
        // Password overrides style 1. Style 1 gives a number pad and style 3 a phone pad, while
        // styles 2 and 0 stay plain text. The multi-line flag is added only when singleLine is
        // false.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, inputType(true, true, 1));
        assertEquals(InputType.TYPE_CLASS_NUMBER, inputType(true, false, 1));
        assertEquals(InputType.TYPE_CLASS_PHONE, inputType(true, false, 3));
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType(true, false, 2));
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType(true, false, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, inputType(false, false, 0));
    }

    // Web views

    @Test
    public void webViewsFollowTheEngine() throws Exception {
        // Only the invite page URL gets the "GameJs" JavaScript interface; the page below, on
        // another host, gets none.
        String invite = engine(() -> jni.webViewCreate(0, 0, 300, 200, "http://localhost:18080/gp/invite/index.jsp"));
        assertNotNull(shadowOf((WebView) view(invite)).getJavascriptInterface("GameJs"));

        // The shadow web view records loads without fetching them, so port 1 on loopback never has
        // to answer.
        String page = "http://127.0.0.1:1/";
        String key = engine(() -> jni.webViewCreate(10, 20, 300, 200, page + "a"));
        WebViewItem web = view(key);
        ShadowWebView sw = shadowOf(web);
        assertNull(sw.getJavascriptInterface("GameJs"));
        assertEquals(page + "a", sw.getLastLoadedUrl());
        // The creation-time background is what webViewSetBackground(false) restores further down.
        assertEquals(0x01000000, sw.getBackgroundColor());

        onEngine(() -> jni.webViewLoadUrl(key, page + "b"));
        assertEquals(page + "b", sw.getLastLoadedUrl());
        // The history is filled in by hand, so that canGoBack has two entries to judge; after one
        // goBack the asserts expect canGoBack to be false.
        sw.pushEntryToHistory(page + "a");
        sw.pushEntryToHistory(page + "b");
        assertTrue(engine(() -> jni.webViewCanGoBack(key)));
        onEngine(() -> jni.webViewGoBack(key));
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(engine(() -> jni.webViewCanGoBack(key)));
        onEngine(() -> jni.webViewGoForward(key));
        assertEquals(1, sw.getGoForwardInvocations());
        // The reload count is taken first because earlier calls may already have reloaded; stop
        // followed by refresh must add exactly one.
        int reloads = sw.getReloadInvocations();
        onEngine(() -> {
            jni.webViewStop(key);
            jni.webViewRefresh(key);
        });
        assertEquals(reloads + 1, sw.getReloadInvocations());

        // All four toggles are set one way in a single round trip and then reversed, so each
        // setter is checked in both directions.
        onEngine(() -> {
            jni.webViewSetVisible(key, false);
            jni.webViewSetScrollbar(key, false);
            jni.webViewSetBackground(key, true);
            jni.webViewSetCacheEnabled(key, true);
        });
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertFalse(web.isVerticalScrollBarEnabled() || web.isHorizontalScrollBarEnabled());
        assertEquals(0xffffffff, sw.getBackgroundColor());
        // With the cache enabled the settings use LOAD_DEFAULT; disabling it switches to
        // LOAD_NO_CACHE and also clears the cache, as checked below.
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        onEngine(() -> {
            jni.webViewSetVisible(key, true);
            jni.webViewSetScrollbar(key, true);
            jni.webViewSetBackground(key, false);
            jni.webViewSetCacheEnabled(key, false);
        });
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(web.isVerticalScrollBarEnabled() && web.isHorizontalScrollBarEnabled());
        assertEquals(0x01000000, sw.getBackgroundColor());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(sw.wasClearCacheCalled());

        // Closing both detaches the view and drops its key, so findView then returns null.
        onEngine(() -> jni.webViewClose(key));
        assertNull(web.getParent());
        assertNull(view(key));
    }

    private int spinners() {
        // The loading spinner is a ProgressBar in the same container as the web views, so counting
        // ProgressBar children counts visible spinners.
        ViewGroup views = field(activity, "mViewsContainer");
        int n = 0;
        for (int i = 0; i < views.getChildCount(); i++) {
            n += views.getChildAt(i) instanceof ProgressBar ? 1 : 0;
        }
        return n;
    }

    @Test
    public void webViewSpinnerShowsWhileAShownPageLoads() throws Exception {
        String url = "http://127.0.0.1:1/a";
        String key = engine(() -> jni.webViewCreate(0, 0, 300, 200, url));
        WebView web = view(key);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(1, spinners());
        client.onPageFinished(web, url);
        assertEquals(0, spinners());
        onEngine(() -> jni.webViewSetVisible(key, false));
        client.onPageStarted(web, url, null);
        assertEquals(0, spinners());
    }

    // Sound

    private static String media(String name, int duration) {
        // Registers the path and its length in milliseconds with ShadowMediaPlayer, so the shadow
        // player knows the clip when the bridge plays it.
        String path = "/sdcard/JWX/" + name;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return path;
    }

    private MediaPlayer player(String map, long id) {
        // The map name chooses between the background and effect players; both are keyed by the id
        // that ufoSoundPlay returns.
        return ((Map<Long, MediaPlayer>) field(jni, map)).get(id);
    }

    private float volume(String map, long id) {
        // The shadow's left volume stands in for the player's volume.
        return shadowOf(player(map, id)).getLeftVolume();
    }

    @Test
    public void soundPlaysPausesResumesAndStops() {
        // With both boolean flags true, the sound lands in mMediaPlayerBackground, as
        // musicAndEffectsKeepSeparateMaps checks; its id must be non-zero.
        long id = jni.ufoSoundPlay(media("bg.ogg", 5000), true, 0.8f, true);
        assertNotEquals(0, id);
        assertTrue(jni.ufoSoundIsPlaying(id));
        assertEquals(5000, jni.ufoSoundTotalTime(id));
        // Advancing the main looper's clock by 1200 ms moves the shadow player's position with it,
        // so current time reads exactly 1200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(1200, jni.ufoSoundCurrentTime(id));
        // The pause and resume calls without an argument affect this sound just as the per-id
        // forms below do.
        jni.ufoSoundPause();
        assertFalse(jni.ufoSoundIsPlaying(id));
        jni.ufoSoundResume();
        assertTrue(jni.ufoSoundIsPlaying(id));
        jni.ufoSoundPause(id);
        assertFalse(jni.ufoSoundIsPlaying(id));
        jni.ufoSoundResume(id);
        assertTrue(jni.ufoSoundIsPlaying(id));
        // The global volume reaches the background player. The per-id form takes an int, so the
        // long id is narrowed here.
        jni.ufoSoundVolume(0.3f);
        assertEquals(0.3f, volume("mMediaPlayerBackground", id), 0.001f);
        jni.ufoSoundVolume((int) id, 0.6f);
        assertEquals(0.6f, volume("mMediaPlayerBackground", id), 0.001f);

        long fx = jni.ufoSoundPlay(media("hit.ogg", 800), false, 1f, false);
        // Stopping one id leaves the effect playing; the stop call without an argument then stops
        // the effect as well.
        jni.ufoSoundStop(id);
        assertFalse(jni.ufoSoundIsPlaying(id));
        assertTrue(jni.ufoSoundIsPlaying(fx));
        jni.ufoSoundStop();
        assertFalse(jni.ufoSoundIsPlaying(fx));
    }

    @Test
    public void musicAndEffectsKeepSeparateMaps() {
        long music = jni.ufoSoundPlay(media("bg.ogg", 5000), true, 1f, true);
        long fx = jni.ufoSoundPlay(media("hit.ogg", 800), false, 1f, false);
        assertNotNull(player("mMediaPlayerBackground", music));
        assertNull(player("mMediaPlayerBackground", fx));
        MediaPlayer fxPlayer = player("mMediaPlayerEffect", fx);
        jni.ufoBackgroundSoundVolume(0.2f);
        assertEquals(0.2f, volume("mMediaPlayerBackground", music), 0.001f);
        assertEquals(1f, volume("mMediaPlayerEffect", fx), 0.001f);
        // Completion removes the effect's entry, after which ufoSoundIsPlaying reports false for
        // its id.
        shadowOf(fxPlayer).invokeCompletionListener(); // a finished effect leaves the maps
        assertNull(player("mMediaPlayerEffect", fx));
        assertFalse(jni.ufoSoundIsPlaying(fx));
    }

    // Cut-scene video

    @Test
    public void cutSceneVideo() throws Exception {
        // playCg adds a CgView as the last child of the window's decor view, which is where the
        // test finds it.
        onEngine(() -> jni.playCg("cg/open.mp4"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        CgView cg = (CgView) decor.getChildAt(decor.getChildCount() - 1);
        MediaPlayer mp = field(cg, "mediaPlayer");
        DataSource clip = DataSource.toDataSource("cg/open.mp4");
        // The test prepares and starts the clip itself, with its info registered first, so the
        // player reaches STARTED before the pause and resume calls.
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(9000, 0));
        shadowOf(mp).setDataSource(clip); // as the surface's creation prepares and starts it
        mp.prepare();
        mp.start();
        // The engine-side pause and resume act on the current clip's player: PAUSED, then STARTED
        // again.
        onEngine(() -> jni.onCgPaused());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
        onEngine(() -> jni.onCgResumed());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        // A second clip started before the first ends keeps its view when the first completes.
        onEngine(() -> jni.playCg("cg/open.mp4"));
        CgView second = (CgView) decor.getChildAt(decor.getChildCount() - 1);
        // Completing the first clip removes only its own view; the handler's cgView still points
        // to the second clip until that one completes too.
        cg.onCompletion(mp);
        assertNull(cg.getParent());
        assertSame(decor, second.getParent());
        assertSame(second, field(field(jni, "mUfoHandler"), "cgView"));
        second.onCompletion(field(second, "mediaPlayer"));
        assertNull(second.getParent());
        assertNull(field(field(jni, "mUfoHandler"), "cgView"));
        // With no clip left, the pause call must simply return.
        onEngine(() -> jni.onCgPaused()); // nothing left to pause
    }

    // Device and network facts

    /** The APN tables (one row, its proxy set by the test) and the gallery. */
    public static class FakeProvider extends ContentProvider {
        /**
         * Both authorities share these static fields, so each test sets proxy before relying on
         * it. query always returns one row with _id 7 and the current proxy, asked records the URI
         * and selection args, and written keeps the last update's values.
         */
        static String proxy = "";
        static String asked;
        static ContentValues written;

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            asked = uri + " " + Arrays.toString(args);
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "proxy"});
            c.addRow(new Object[] {"7", proxy});
            return c;
        }

        @Override public int update(Uri u, ContentValues v, String s, String[] a) { written = v; return 1; }
        /**
         * Insert always answers id 41, which galleryPicture registers an output stream for.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, 41); }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void deviceAndNetworkFacts() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Only the MAC address is faked; model, SDK level and width come from the Robolectric
        // device itself.
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(info);
        TelephonyIdentity t = jni.getTelIdentity();
        assertEquals("aa:bb:cc:dd:ee:ff", t.macAddress);
        assertEquals(Build.MODEL, t.phoneModel);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), t.systemSoftware);
        // The identity's width is the display's width, while getScreenWidth and getScreenHeight
        // report the game view's measured size.
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), t.screenWidth);
        View game = field(activity, "mGLSurfaceView");
        assertEquals(game.getMeasuredWidth() + "x" + game.getMeasuredHeight(),
                jni.getScreenWidth() + "x" + jni.getScreenHeight());

        // The default shadow has an active network; removing it makes the check false.
        assertTrue(jni.ufoNetWorkAvailable());
        connectivity().setActiveNetworkInfo(null);
        assertFalse(jni.ufoNetWorkAvailable());

        assertTrue(jni.ufoIsWifiEnabled());
        // The call returns true, and the Wi-Fi state it set then reads back as disabled.
        assertTrue(jni.ufoSetWifiEnabled(false, false));
        assertFalse(jni.ufoIsWifiEnabled());

        // With no telephony provider the call fails. Once one is registered, the bridge queries
        // carriers with "cmwap" as the selection argument and writes the row's _id 7 back as
        // apn_id.
        assertFalse("no APN provider", jni.setApnType(4));
        Robolectric.setupContentProvider(FakeProvider.class, "telephony");
        assertTrue(jni.setApnType(4));
        assertEquals("content://telephony/carriers [cmwap]", FakeProvider.asked);
        assertEquals("7", FakeProvider.written.getAsString("apn_id"));
        // 8 is the code getApnType gives for Wi-Fi, and it has no carrier row, so setting it
        // fails.
        assertFalse(jni.setApnType(8)); // Wi-Fi is no APN
    }

    private int apn(int type, String extra) {
        // Builds a connected NetworkInfo of the given type. The type name has no public setter, so
        // it is written by reflection, and the extra info carries the APN name that getApnType
        // reads.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        setField(ni, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf(ni).setExtraInfo(extra);
        connectivity().setActiveNetworkInfo(ni);
        return jni.getApnType();
    }

    @Test
    public void apnTypeFollowsActiveNetwork() {
        int m = ConnectivityManager.TYPE_MOBILE;
        // Wi-Fi gives 8 whatever the extra info holds.
        assertEquals(8, apn(ConnectivityManager.TYPE_WIFI, null));
        // Extras are paired by index with their expected codes. Matching ignores case ("CMWAP"),
        // names with a "wap." or "net." prefix map too, a host-style name shares cmnet's code, and
        // an unknown name gives 0.
        String[] extras = {"CMWAP", "cmnet", "epc.tmobile.com", "uniwap", "uninet", "wap.x", "net.x", "ctwap", "ctnet",
            "3gwap", "3gnet", "other"};
        int[] types = {4, 2, 2, 32, 16, 0x80, 0x40, 0x200, 0x100, 16384, 8192, 0};
        for (int i = 0; i < extras.length; i++) {
            assertEquals(extras[i], types[i], apn(m, extras[i]));
        }
        // For an unrecognised name the APN table's proxy decides: with the proxy set the result
        // matches ctwap's code, and with it empty it matches ctnet's code.
        Robolectric.setupContentProvider(FakeProvider.class, "telephony");
        FakeProvider.proxy = "10.0.0.200";
        assertEquals(0x200, apn(m, "#777"));
        FakeProvider.proxy = "";
        assertEquals(0x100, apn(m, "#777"));
        // With no active network the code is 0.
        connectivity().setActiveNetworkInfo(null);
        assertEquals(0, jni.getApnType());
    }

    // System actions

    @Test
    public void systemActions() {
        // openURL starts an ACTION_VIEW activity for the URL as given.
        jni.openURL("http://127.0.0.1:1/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:1/news", view.getAction() + " " + view.getDataString());

        jni.vibrate(150);
        ShadowVibrator vibrator = shadowOf((Vibrator) service(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(150, vibrator.getMilliseconds());

        jni.setOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        jni.setOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Two true calls followed by one false call leave the lock released, so a repeated true
        // does not stack a second hold that one false could not undo.
        jni.ufoSetKeepScreenOn(true);
        jni.ufoSetKeepScreenOn(true);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        jni.ufoSetKeepScreenOn(false);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The install intent carries the package-archive MIME type and a file URI built from the
        // plain path.
        jni.ufoInstallPackage("/sdcard/JWX/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/JWX/game.apk", install.getDataString());

        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // A fake package with a launcher activity lets the package manager resolve it. Existence
        // checks and launches succeed only for that package, and the launch starts exactly that
        // component.
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertTrue(jni.ufoIsApplicationExist("com.example.game"));
        assertFalse(jni.ufoIsApplicationExist("com.example.none"));
        assertTrue(jni.ufoStartApplication("com.example.game"));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(jni.ufoStartApplication("com.example.none"));

        jni.ufoSetMultiTouchEnabled(true);
        assertTrue(field(activity, "mMultiTouchEnabled"));

        SensorManager sm = service(Context.SENSOR_SERVICE);
        // An accelerometer must exist in the shadow sensor manager, or there is nothing to
        // register for; the activity itself is the listener.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        jni.ufoSetAccelerometer(true);
        assertTrue(shadowOf(sm).hasListener(activity));
        jni.ufoSetAccelerometer(false);
        assertFalse(shadowOf(sm).hasListener(activity));

        jni.ufoSetKeepHandleOnPause(true);
        assertTrue(field(field(activity, "mGLThread"), "mKeepHandleOnPause"));
    }

    // SMS

    private long smsReceivers() {
        // Counts SmsReceiver registrations on the application, which is where the bridge registers
        // its send-result receiver.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof SmsReceiver).count();
    }

    @Test
    public void smsIsSentAndItsResultReported() {
        // Sending registers one receiver for the result. The broadcast, with its action spelled
        // exactly as the code uses it, is delivered by idling the looper, and the receiver then
        // unregisters itself.
        jni.ufoSendMessage("10086", "hello");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086: hello", sms.getDestinationAddress() + ": " + sms.getText());
        assertEquals(1, smsReceivers());
        activity.sendBroadcast(new Intent("UFO_SMS_SEND_ACTIOIN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, smsReceivers());
    }

    // Downloads and reports

    @Test
    public void downloadsAndPatch() throws Exception {
        // LocalServer answers every request with body and records each request as method, path and
        // body, which next() returns in order; try-with-resources closes it.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] body = "patch-bytes".getBytes("UTF-8");
        try (TestSupport.LocalServer server = new TestSupport.LocalServer(0, body)) {
            File img = new File(dir, "img.png");
            jni.downloadAndSaveFile(server.url("/img.png"), img.getPath());
            assertEquals("GET /img.png ", server.next());
            assertArrayEquals(body, Files.readAllBytes(img.toPath()));

            // The POST helper is static and returns the response with a trailing newline after the
            // single body line.
            assertEquals("patch-bytes\n", JNIInterface.downloadUrlbyPOST(server.url("/mstat/report"), "{\"a\":1}"));
            assertEquals("POST /mstat/report {\"a\":1}", server.next());

            File patch = new File(dir, "p.mhp");
            // The patch download runs in the background, so its state is polled until it reaches
            // 200; both sizes then equal the body length.
            jni.ufo_downloadmhpPatchFile(server.url("/p.mhp"), patch.getPath(), false);
            waitFor(() -> jni.ufo_getCurrentmhpPatchDownloadState() == 200);
            assertEquals(200, jni.ufo_getCurrentmhpPatchDownloadState());
            assertEquals(body.length, jni.ufo_getmhpPatchFileSize());
            assertEquals(body.length, jni.ufo_getCurrentmhpPatchDownloadSize());
            assertArrayEquals(body, Files.readAllBytes(patch.toPath()));
        }
        // A server closed before use refuses the connection, and the download state becomes -100.
        TestSupport.LocalServer closed = new TestSupport.LocalServer(0, body);
        closed.close();
        jni.ufo_downloadmhpPatchFile(closed.url("/p.mhp"), new File(dir, "q.mhp").getPath(), false);
        waitFor(() -> jni.ufo_getCurrentmhpPatchDownloadState() == -100);
        assertEquals(-100, jni.ufo_getCurrentmhpPatchDownloadState());
    }

    // Screenshot

    private void fakeGl() {
        GLSurfaceView view = field(activity, "mGLSurfaceView");
        // Every method of this proxy does nothing and returns null, so a screenshot can read
        // pixels without a real GL context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        // The fake is installed as the GL thread's mEglHelper through an inner EglHelper subclass
        // whose getGL hands back the proxy.
        setField(field(activity, "mGLThread"), "mEglHelper", view.new EglHelper() {
            @Override
            public GL10 getGL() {
                return gl;
            }
        });
    }

    private int shot(String path) throws Exception {
        // Every shot uses the region 0,0,240,400 and runs on the engine thread; the int result is
        // the bridge's status code.
        return engine(() -> jni.takeScreenShot(path, 0, 0, 240, 400));
    }

    @Test
    public void screenshotToFile() throws Exception {
        fakeGl();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // A writable path yields a file beginning with the PNG signature, and a path in a missing
        // directory returns 2.
        shot(png.getPath());
        byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals(2, shot("/no/such/dir/shot.png"));
    }

    /** The gallery's next picture, as a stream: Robolectric can't close a real file descriptor here. */
    private ByteArrayOutputStream galleryPicture() {
        // The media provider's insert gives id 41, so bytes written to that image URI land in the
        // returned stream instead of a file descriptor.
        Robolectric.setupContentProvider(FakeProvider.class, "media");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 41), out);
        return out;
    }

    private int galleryShot(int answer) throws Exception {
        String dialog = "StoragePermissionExplanationDialog";
        // An empty path means saving to the gallery. Without storage permission the shot returns
        // 3, shows the explanation dialog, requests WRITE_EXTERNAL_STORAGE, and
        // getScreenShotResult stays at 3 until an answer arrives.
        assertEquals(3, shot(""));
        assertNotNull(activity.getFragmentManager().findFragmentByTag(dialog));
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(write, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(3, jni.getScreenShotResult());
        // The flag is cleared before delivering the answer so that the activity handles the
        // permission result.
        setField(activity, "mHasCurrentPermissionsRequest", false); // as the framework's answer does
        activity.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_WRITE_STORAGE, write, new int[] {answer});
        // Idling the looper runs the posted work, which dismisses the dialog; the result then
        // moves off 3 on its own, so it is polled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(dialog));
        waitFor(() -> jni.getScreenShotResult() != 3);
        return jni.getScreenShotResult();
    }

    @Test
    public void galleryScreenshotWaitsForStoragePermission() throws Exception {
        fakeGl();
        // A denied request ends in 2. The gallery stream is registered before the granted run, and
        // the granted run ends in 1 with bytes that start with the JPEG start marker 0xffd8.
        assertEquals(2, galleryShot(PackageManager.PERMISSION_DENIED));
        ByteArrayOutputStream jpeg = galleryPicture();
        assertEquals(1, galleryShot(PackageManager.PERMISSION_GRANTED));
        assertEquals(0xffd8, ((jpeg.toByteArray()[0] & 0xff) << 8) | (jpeg.toByteArray()[1] & 0xff));
        // Once the permission is already held, a gallery shot returns 1 straight away, with no
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        jpeg = galleryPicture();
        assertEquals(1, shot(""));
        assertTrue(jpeg.size() > 0);
    }

    // Payment

    @Test
    public void paymentCallsReachTheEngine() throws Exception {
        // The static flag is zeroed before the calls, so the logged sequence starts from the same
        // state in every run.
        ReflectionHelpers.setStaticField(JNIInterface.class, "IPAYINIT", 0);
        ShadowLog.clear();
        onEngine(() -> jni.LaunchSaveCurrencyView("oid", "okey", "sid", "st", "1", "pf", "pfkey", "common", 10));
        onEngine(() -> jni.LaunchOpenServiceView("oid", "okey", "sid", "st", "pf", "pfkey", "VIP", "vip", 1, "1", ""));
        onEngine(() -> jni.MidasPayNeedLogin());
        jni.MidasInit("oid", "okey", "sid", "st", "pf", "pfkey", "release");
        StringBuilder midas = new StringBuilder();
        // The unavailability suffix is stripped so only the call and its environment remain. The
        // engine calls log init then two launches in test env, and the explicit init logs release.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APMidasPayAPI")) {
            midas.append(item.msg.replace(": payment is not available", "")).append('|');
        }
        assertEquals("init env=test|launchPay env=test|launchPay env=test|init env=release|", midas.toString());
        // No message under the game's own log tag may mention an error.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JWX")) {
            assertFalse(item.msg, item.msg.contains("err"));
        }
    }

    // Start from the game hall

    private static byte[] b(int v) {
        // A value followed by 9 makes every array distinct, so each ticket can be matched to its
        // slot.
        return new byte[] {(byte) v, 9};
    }

    @Test
    public void startFromHall() {
        Application app = RuntimeEnvironment.getApplication();
        // A hall start carries the account, password, session id, install origin and key as
        // extras.
        Intent in = new Intent(app, ActivityMain.class).putExtra("KEY_START_FROM_HALL", true)
                .putExtra("KEY_CURACCOUNT", 12345L).putExtra("KEY_CUR_PWD", b(42)).putExtra("sid", "S1")
                .putExtra("GAME_INSTALL_ORIGIN", "hall").putExtra("a2_a2key", b(8));
        // The tickets are put in this order, and getByteArray(i) must return the i-th, so the
        // list's order is the index the bridge uses.
        String[] tickets = {"a8", "d3_gtkey_st", "d3_st", "d3a_gtkey_st", "d3a_st", "encrypt_auth", "encrypt_d3_auth"};
        for (int i = 0; i < tickets.length; i++) {
            in.putExtra(tickets[i], b(i));
        }
        JNIInterface hall = jniOf(TestSupport.startMain(in));
        assertTrue(hall.isMStartedFromHall());
        assertEquals("12345 S1 hall", hall.getMAccount() + " " + hall.getMSID() + " " + hall.getGameInstallOrigin());
        assertArrayEquals(b(42), hall.getMMd5Pwd());
        assertArrayEquals(b(8), hall.getA2A2Key());
        for (int i = 0; i < tickets.length; i++) {
            assertArrayEquals(tickets[i], b(i), hall.getByteArray(i));
        }

        // The login notice is the last broadcast. It carries KEY_ID 1, the account and password
        // from the intent, and both save and auto-login set to true.
        hall.notifyHallLoginSuc();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent login = sent.get(sent.size() - 1);
        assertEquals("com.tencent.qqgame.gamenotification", login.getAction());
        assertEquals(1, login.getIntExtra("KEY_ID", 0));
        assertEquals(12345L, login.getLongExtra("KEY_LOGIN_ACCOUNT", 0));
        assertArrayEquals(b(42), login.getByteArrayExtra("KEY_LOGIN_PWD"));
        assertTrue(login.getBooleanExtra("KEY_SAVE_PWD", false) && login.getBooleanExtra("KEY_AUTO_LOGIN", false));
    }

    @Test
    public void hallLoginNeedsAccountAndPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a password extra the start does not count as a hall start and no account is
        // kept, though the session id still is.
        Intent noPwd = new Intent(app, ActivityMain.class).putExtra("KEY_START_FROM_HALL", true)
                .putExtra("KEY_CURACCOUNT", 12345L).putExtra("sid", "S1");
        JNIInterface hall = jniOf(TestSupport.startMain(noPwd));
        assertFalse(hall.isMStartedFromHall());
        assertNull(hall.getMAccount());
        assertEquals("S1", hall.getMSID());
        int before = shadowOf(app).getBroadcastIntents().size();
        hall.notifyHallLoginSuc();
        // Neither this instance nor the launcher-started one broadcasts, so the count is
        // unchanged.
        jni.notifyHallLoginSuc(); // started from the launcher
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());
    }

    // Audio bridge

    /** The engine's side of the audio callbacks. */
    static class EngineAudio extends Audio {
        /**
         * The reader thread adds frames while the test reads them, so the list is synchronized.
         */
        final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());

        @Override
        public int audioInputNotifyCallback(long handle, long callback, int size, byte[] buf) {
            // Only the first size bytes are kept, so each stored frame has exactly the length that
            // was delivered.
            frames.add(Arrays.copyOf(buf, size));
            return 0;
        }

        @Override
        public int audioOutputNotifyCallback(long handle, long callback, int size, byte[] buf) {
            // Filling with 7 marks every byte the bridge writes to the track, which the playback
            // check compares against.
            Arrays.fill(buf, (byte) 7);
            return 0;
        }
    }

    private static byte[] filled(int size, int value) {
        byte[] a = new byte[size];
        Arrays.fill(a, (byte) value);
        return a;
    }

    @Test
    public void audioBridgeRecordsFullFramesAndPlaysOneBuffer() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Each read returns at most 100 bytes, so filling a 640-byte frame takes several
                // reads; the first frame being 640 fives shows the bridge waits for whole frames.
                int n = Math.min(size, 100); // short reads
                Arrays.fill(buf, offset, offset + n, (byte) 5);
                return n;
            }
        });
        EngineAudio audio = new EngineAudio();
        // Create returns 1, and handle 1L names this input in every later call; a second start or
        // stop returns 0.
        assertEquals(1, audio.java_ufoAudioInputCreate(8000, 1, 16, 640, 4, 11L, 0L, 1L));
        assertEquals(1, audio.java_ufoAudioInputStart(1L));
        assertEquals(0, audio.java_ufoAudioInputStart(1L));
        waitFor(() -> audio.frames.size() >= 2);
        assertEquals(1, audio.java_ufoAudioInputStop(1L));
        assertEquals(0, audio.java_ufoAudioInputStop(1L));
        assertArrayEquals(filled(640, 5), audio.frames.get(0));
        ((Thread) field(audio, "thread")).join(5000);
        // After the reader thread is joined, no more frames may arrive.
        int delivered = audio.frames.size();
        Thread.sleep(100);
        assertEquals(delivered, audio.frames.size());
        // A recorder that cannot start reports failure and starts no reader.
        ((AudioRecord) field(audio, "audioRecord")).release();
        assertEquals(0, audio.java_ufoAudioInputStart(1L));
        assertEquals(0, audio.java_ufoAudioInputStop(1L));

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener collects everything written to the track. One play call writes exactly one
        // 4096-byte buffer filled by the output callback.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        assertEquals(1, audio.java_ufoAudioOutputCreate(44100, 2, 16, 4096, 2, 12L, 0L, 2L));
        assertEquals(1, audio.java_ufoAudioOutputPlay(2L));
        assertArrayEquals(filled(4096, 7), played.toByteArray());
        assertEquals(1, audio.java_ufoAudioOutputStop(2L));
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, ((AudioTrack) field(audio, "audioTrack")).getPlayState());
    }
}
