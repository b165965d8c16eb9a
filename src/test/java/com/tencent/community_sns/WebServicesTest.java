/*
 * Robolectric tests that drive the game's web services end to end: the WeChat response activity,
 * the engine-created web view and its alert bridge, the script objects placed on invite pages,
 * blocking dialogs, QR code files, WeChat sharing, the saved account and the HTTP client. Each
 * test first starts the main activity with startMain, then reaches page objects through pageObject
 * or engineWebView. Dialog calls block until a button is pressed, so they run on a bridge thread
 * through onBridgeThread. waitForDialog polls for the dialog that call shows, and click presses a
 * button on that dialog's own looper, which lets the call return. unwrap then reads the result
 * under a timeout. The files the services read and write sit under external storage, at the paths
 * given by codeFile and accountFile.
 */
package com.tencent.community_sns;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.JWX.R;
import com.tencent.TestSupport;
import com.tencent.TestSupport.LocalServer;
import com.tencent.community_sns.core.DialogPkg;
import com.tencent.community_sns.core.GamePkg;
import com.tencent.community_sns.core.MMsgPkg;
import com.tencent.community_sns.core.QRCodePkg;
import com.tencent.community_sns.support.CustomDialog;
import com.tencent.community_sns.support.MicroMsg;
import com.tencent.community_sns.utils.SimpleHttpClient;
import com.tencent.gles.GLThread;
import com.tencent.jni.JNIInterface;
import com.tencent.jni.UfoHandler;
import com.tencent.jni.WebViewItem;
import com.tencent.main.ActivityMain;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.util.BaseResUtill;
import com.tencent.util.user.UserUtil;
import com.tencent.util.user.jceStruct.TUserLocal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import static com.tencent.TestSupport.onBridgeThread;
import static com.tencent.TestSupport.startMain;
import static com.tencent.TestSupport.unwrap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    /**
     * Creating the activity with only the error-code extra is enough to send the stat report,
     * finish the activity and start ActivityMain. The account written beforehand supplies uin=4321
     * in the query, and -2 is passed through as code.
     */
    @Test
    public void weChatResponseIsReportedToFirstStatUrlThenMainReturns() throws Exception {
        ActivityMain main = startMain();
        writeAccount(4321L);
        // The report goes to the host of sns_base_url, so the local server must listen on that
        // URL's port rather than on a free one.
        int port = URI.create(main.getString(R.string.sns_base_url)).getPort();
        try (LocalServer server = serverOn(port)) {
            Intent response = new Intent().putExtra(IWXAPI.EXTRA_ERR_CODE, -2);
            DefaultWXActivityImpl wx = Robolectric.buildActivity(DefaultWXActivityImpl.class, response).create().get();

            String request = server.next();
            assertNotNull("no stat report", request);
            // server.next() gives the method, the path and the body, separated by spaces. A GET
            // has an empty body, which leaves the trailing space at the end of the pattern.
            assertTrue(request, request.matches("GET /gp/invite/stat\\.jsp\\?bid=qqsx&ac=wx&code=-2&uin=4321 "));
            assertTrue(wx.isFinishing());
            assertEquals(ActivityMain.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pageAlertCallsPackageAndHandsResultToCallback() throws Exception {
        ActivityMain main = startMain();
        String url = main.getString(R.string.sns_base_url) + "/h5/open/asxy/act.jsp?sid=1";
        WebViewItem view = engineWebView(main, url);
        WebChromeClient client = shadowOf(view).getWebChromeClient();
        // Any other page's call is left to the page, as an ordinary alert.
        assertFalse(client.onJsAlert(view, "http://127.0.0.1/game.html", "jscall@onCode:getQRCode:x", new JsResult(null)));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        JsResult result = new JsResult(null);
        // The message has the form jscall@callback:method:argument. The alert is taken over (true)
        // and cancelled, and the method's result is sent back by loading javascript:
        // callback('result').
        assertTrue(client.onJsAlert(view, url, "jscall@onCode:getQRCode:http://127.0.0.1/i", result));
        assertTrue("the alert is not shown", shadowOf(result).wasCancelled());
        String code = codeFile().getPath();
        // getQRCode writes the image to codeFile and hands its path to the callback, so the check
        // can also decode that file.
        assertEquals("javascript: onCode('" + code + "')", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/i", decodeQr(code));

        // MMsgPkg (-1: no WeChat) and GamePkg through the engine's native call (0)
        client.onJsAlert(view, url, "jscall@onShare:sendWebpageMsg:t:d:u", new JsResult(null));
        assertEquals("javascript: onShare('-1')", shadowOf(view).getLastLoadedUrl());
        client.onJsAlert(view, url, "jscall@onFlag:setOnlineNotifyFlag", new JsResult(null));
        assertEquals("javascript: onFlag('0')", shadowOf(view).getLastLoadedUrl());

        // Without a callback nothing is loaded; an ordinary alert is left to the page.
        client.onJsAlert(view, url, "jscall:setOnlineNotifyFlag", new JsResult(null));
        // The URL is still the previous callback's, which shows that the call without a callback
        // loaded nothing.
        assertEquals("javascript: onFlag('0')", shadowOf(view).getLastLoadedUrl());
        assertFalse(client.onJsAlert(view, url, "hello", new JsResult(null)));
    }

    @Test
    public void invitePagesGetTheJsObjectsAndCallParamsWin() throws Exception {
        ActivityMain main = startMain();
        String base = main.getString(R.string.sns_base_url);
        WebViewItem invite = engineWebView(main, base + "/h5/open/asxy/act.jsp?sid=1");
        // Each object must be registered under exactly the name the page scripts use.
        assertTrue(shadowOf(invite).getJavascriptInterface("MircoMsg") instanceof MMsgPkg);
        assertTrue(shadowOf(invite).getJavascriptInterface("QRCode") instanceof QRCodePkg);
        assertTrue(shadowOf(invite).getJavascriptInterface("Dialog") instanceof DialogPkg);
        assertTrue(shadowOf(invite).getJavascriptInterface("GameJs") instanceof GamePkg);
        // A page that is not an invite page gets none of the objects; GameJs stands in for the
        // check.
        assertNull(shadowOf(engineWebView(main, base + "/news.jsp")).getJavascriptInterface("GameJs"));
        // A page can call only annotated methods.
        for (String name : new String[] {"MircoMsg", "QRCode", "Dialog", "GameJs"}) {
            // getDeclaredMethods skips inherited methods, so only methods the package classes
            // declare themselves are checked. A WebView exposes to a page only the public methods
            // that carry @JavascriptInterface.
            for (Method m : shadowOf(invite).getJavascriptInterface(name).getClass().getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
                    assertNotNull(name + "." + m.getName(), m.getAnnotation(JavascriptInterface.class));
                }
            }
        }

        // Parameters given to attch override the registered ones: here a dialog map without "d1".
        Map<String, Object> params = new HashMap<>();
        // The empty map replaces the registered dialog config, so looking up "d1" finds nothing
        // and fails with this exact message.
        params.put(SNSContext.PK_DIALOG_CONFIG_MAP, new HashMap<String, Object>());
        WebView page = new WebView(main);
        SNSRegistrar.attch(base + "/gp/invite/index.jsp", page, params);
        DialogPkg dialogs = (DialogPkg) shadowOf(page).getJavascriptInterface("Dialog");
        try {
            dialogs.loadHTMLDialogData("d1", "x");
            throw new AssertionError("d1 should be missing");
        } catch (RuntimeException expected) {
            assertEquals("dialog config is null!!", expected.getMessage());
        }
    }

    @Test
    public void testViewButtonShowsAndLoadsInvitePageThenHidesIt() throws Exception {
        ActivityMain main = startMain();
        RelativeLayout container = new RelativeLayout(main);
        // show() adds the toggle button as child 0 and the web view as child 1 of the container,
        // and the web view starts hidden.
        new SNSTestView(container, main).show();
        View button = container.getChildAt(0);
        WebView page = (WebView) container.getChildAt(1);
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(shadowOf(page).getJavascriptInterface("GameJs") instanceof GamePkg);

        // Default settings: JavaScript on and a hidden spinner shown while a page loads.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The spinner is the first child of the first group inside the web view.
        ProgressBar spinner = (ProgressBar) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, spinner.getVisibility());
        // Progress of 40 means the page is still loading, so the spinner appears; onPageFinished
        // hides it again.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "x");
        assertEquals(View.GONE, spinner.getVisibility());

        button.performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        // The first click makes the page visible and loads the invite URL with these exact sid and
        // bid values and the #invite fragment.
        assertEquals(main.getString(R.string.sns_base_url) + "/gp/invite/index.jsp?sid=YOUR_SESSION_ID&bid=jwx#invite",
                shadowOf(page).getLastLoadedUrl());
        // The button toggles, so a second click hides the page again.
        button.performClick();
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void dialogReturnsPressedButtonAndMinusOneWhileAnotherIsOpen() throws Exception {
        startMain();
        DialogPkg dialogs = (DialogPkg) pageObject("Dialog");

        // loadHTMLDialogData blocks until a button is pressed, so it runs off the test thread
        // while the test waits for the dialog.
        FutureTask<Integer> content = onBridgeThread(() -> dialogs.loadHTMLDialogData("d2", "<b>hi</b>"));
        Dialog first = waitForDialog(null, content);
        WebView msg = first.findViewById(R.id.dialog_msg);
        // The HTML fragment is loaded wrapped inside a body element.
        assertTrue(shadowOf(msg).getLastLoadDataWithBaseURL().data.contains("<body><b>hi</b></body>"));
        // While one dialog is open, another request returns -1 at once and shows nothing.
        assertEquals(-1, (int) unwrap(onBridgeThread(() -> dialogs.loadHTMLDialogPage("d1", "p.html", null)), 10));
        click(first, R.id.dialog_cancel);
        assertEquals(1, (int) unwrap(content, 10));

        // The 200 and 120 are applied to the wrapper view's layout width and height, checked
        // below.
        FutureTask<Integer> page = onBridgeThread(() -> dialogs.loadHTMLDialogPageWithSize("d1", "news.html", "init()", 200, 120));
        Dialog second = waitForDialog(first, page);
        WebView pageView = second.findViewById(R.id.dialog_msg);
        assertEquals("file:///android_asset/news.html", shadowOf(pageView).getLastLoadedUrl());
        assertEquals(200, second.findViewById(R.id.wrapper).getLayoutParams().width);
        assertEquals(120, second.findViewById(R.id.wrapper).getLayoutParams().height);
        // The script runs once the page has loaded.
        TestSupport.onLooper(looperOf(second),
                () -> shadowOf(pageView).getWebViewClient().onPageFinished(pageView, "file:///android_asset/news.html"));
        assertEquals("javascript:init()", shadowOf(pageView).getLastLoadedUrl());
        click(second, R.id.dialog_ok);
        assertEquals(0, (int) unwrap(page, 10));
    }

    @Test
    public void alertShowsOncePerVersion() throws Exception {
        startMain();
        DialogPkg dialogs = (DialogPkg) pageObject("Dialog");

        // The last argument is a version: the first alert for "v1" is shown, and pressing OK
        // returns 0.
        FutureTask<Integer> v1 = onBridgeThread(() -> dialogs.alert("d3", "news.html", null, 0, 0, "v1"));
        Dialog shown = waitForDialog(null, v1);
        click(shown, R.id.dialog_ok);
        assertEquals(0, (int) unwrap(v1, 10));

        // The same version again returns -1 without showing anything, because the latest dialog is
        // still the first one.
        assertEquals(-1, (int) unwrap(onBridgeThread(() -> dialogs.alert("d3", "news.html", null, 0, 0, "v1")), 10));
        assertSame(shown, ShadowDialog.getLatestDialog());

        // A new version shows the alert again.
        FutureTask<Integer> v2 = onBridgeThread(() -> dialogs.alert("d3", "news.html", null, 0, 0, "v2"));
        click(waitForDialog(shown, v2), R.id.dialog_ok);
        assertEquals(0, (int) unwrap(v2, 10));
    }

    @Test
    public void qrCodeFileDecodesToContentAndBase64IsThatFile() throws Exception {
        startMain();
        QRCodePkg qr = (QRCodePkg) pageObject("QRCode");

        String path = qr.getQRCode("invite-123");
        assertEquals(codeFile().getPath(), path);
        assertEquals("invite-123", decodeQr(path));

        // The base64 form is the encoding of the same code file, and the decode of path below
        // shows that it rewrote that file with the new content.
        String base64 = qr.getBase64QRCode("invite-456");
        assertArrayEquals(Files.readAllBytes(codeFile().toPath()), Base64.getDecoder().decode(base64));
        assertEquals("invite-456", decodeQr(path));
    }

    @Test
    public void gameQrCodeIsCachedAndHeadImageFallsBack() throws Exception {
        startMain();
        GamePkg game = (GamePkg) pageObject("GameJs");
        // Head images are looked up in the app root's head folder under sSdcardPath. RED and GREEN
        // make the chosen head visible as the code's centre pixel.
        File heads = new File(BaseResUtill.sSdcardPath + BaseResUtill.sdAppRoot + "/head");
        writePng(new File(heads, "me.png"), Color.RED);
        writePng(new File(heads, "default.png"), Color.GREEN);
        File code = codeFile();

        String base64 = game.getBase64QRCode("me.png", "A");
        assertArrayEquals(Files.readAllBytes(code.toPath()), Base64.getDecoder().decode(base64));
        assertEquals("A", decodeQr(code.getPath()));
        assertEquals(Color.RED, centre(code));

        // Same content: the file is reused as it is.
        Files.write(code.toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getEncoder().encodeToString("cached".getBytes(StandardCharsets.UTF_8)),
                game.getBase64QRCode("me.png", "A"));

        // New content: rebuilt, with the default head for an unknown one.
        game.getBase64QRCode("nobody.png", "B");
        assertEquals("B", decodeQr(code.getPath()));
        assertEquals(Color.GREEN, centre(code));

        // Deleted file: rebuilt, with the app icon when there is no default head either.
        assertTrue(code.delete());
        assertTrue(new File(heads, "default.png").delete());
        assertFalse(game.getBase64QRCode("nobody.png", "B").isEmpty());
        assertEquals("B", decodeQr(code.getPath()));
        // The icon is drawn into the code at a different size, so its centre colour is not known
        // in advance. The test therefore accepts any colour the icon contains.
        Bitmap icon = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.app_icon));
        Set<Integer> iconColours = new HashSet<>();
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                iconColours.add(icon.getPixel(x, y));
            }
        }
        assertTrue(Integer.toHexString(centre(code)), iconColours.contains(centre(code)));
    }

    @Test
    public void uuidSaysFirstGetOnlyOnce() throws Exception {
        startMain();
        // Two separate page objects still share the first-get state and the uuid, so that state
        // outlives a single GamePkg instance.
        JSONObject first = new JSONObject(((GamePkg) pageObject("GameJs")).getUUID());
        JSONObject again = new JSONObject(((GamePkg) pageObject("GameJs")).getUUID());
        assertTrue(first.getBoolean("isFirstGet"));
        assertFalse(again.getBoolean("isFirstGet"));
        assertEquals(first.getString("uuid"), again.getString("uuid"));
    }

    @Test
    public void webpageMessageGoesToWeChatOnlyWhenInstalled() throws Exception {
        startMain();
        MMsgPkg share = (MMsgPkg) pageObject("MircoMsg");
        // Without WeChat installed, the share returns -1 and no activity is started.
        assertEquals(-1, share.sendWebpageMsg("Join", "Play with me", "http://127.0.0.1/invite"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = IWXAPI.WX_PACKAGE;
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = IWXAPI.WX_PACKAGE;
        // Installing a package with WeChat's name in the shadow package manager is enough for the
        // share to proceed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        assertEquals(0, share.sendWebpageMsg("Join", "Play with me", "http://127.0.0.1/invite"));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IWXAPI.WX_PACKAGE, sent.getPackage());
        assertEquals("Join", sent.getStringExtra(IWXAPI.EXTRA_TITLE));
        assertEquals("Play with me", sent.getStringExtra(IWXAPI.EXTRA_DESCRIPTION));
        assertEquals("http://127.0.0.1/invite", sent.getStringExtra(IWXAPI.EXTRA_WEBPAGE_URL));
        byte[] thumb = sent.getByteArrayExtra(IWXAPI.EXTRA_THUMB_DATA);
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The thumbnail sent along with the message is an 80 by 80 bitmap.
        assertEquals(80, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra(IWXAPI.EXTRA_SCENE, -1));
        // With the last argument true, the same message goes to the timeline scene instead of the
        // session scene.
        new MicroMsg().sendWebpageMsg("Join", "Play with me", "http://127.0.0.1/invite", true);
        sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra(IWXAPI.EXTRA_SCENE, -1));
    }

    @Test(timeout = 30000)
    public void currentUinComesFromSavedAccountOrIsMinus999() throws Exception {
        startMain();
        // With no account file, the uin is -999. An empty file also yields -999 rather than an
        // error.
        assertEquals(-999L, UserUtil.fetchCurrUin());
        assertTrue(accountFile().createNewFile());
        assertEquals("an empty file", -999L, UserUtil.fetchCurrUin());
        writeAccount(123456789L);
        assertEquals(123456789L, UserUtil.fetchCurrUin());
    }

    @Test
    public void httpGetAndPostReachServerWithTheirParameters() throws Exception {
        // A URL the request cannot parse fails on the pool thread without ending it.
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // More requests than the two threads take at once wait for one, here on a server that
        // accepts connections but never answers.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The space makes this URL invalid; the failure must stay on the pool thread, and the
            // handler above would catch it if that thread died.
            SimpleHttpClient.doGet("http://127.0.0.1/a b", null);
            // The twenty calls return to the test even though none is answered. Closing the socket
            // at the end of the try then releases them.
            for (int i = 0; i < 20; i++) {
                SimpleHttpClient.doGet("http://127.0.0.1:" + silent.getLocalPort() + "/slow", null);
            }
        }
        // Port 0 lets the system pick a free port, and server.url builds URLs on it.
        try (LocalServer server = new LocalServer(0, "ok".getBytes())) {
            SimpleHttpClient.doGet(server.url("/get?x=1"),
                    SimpleHttpClient.nameValueBuilder().add("a", "b c").add("n", "\u4e2d").finish());
            // Parameters are appended to the existing query with &. A space becomes +, and the
            // non-ASCII character is sent as its UTF-8 bytes in percent form.
            assertEquals("GET /get?x=1&a=b+c&n=%E4%B8%AD ", server.next());
            SimpleHttpClient.doPost(server.url("/post"),
                    SimpleHttpClient.nameValueBuilder().add("a", "b c").add("k", "v").add("n", "\u4e2d").finish());
            // The POST carries the same encoding in its body instead of the query, in the order
            // the parameters were added.
            assertEquals("POST /post a=b+c&k=v&n=%E4%B8%AD", server.next());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Every pool thread ended without an uncaught exception, including those that served the
        // invalid URL and the unanswered requests.
        assertEquals("[]", uncaught.toString());
    }

    @Test
    public void blockingDialogAnswersZeroForOkAndOneForOther() throws Exception {
        ActivityMain main = startMain();
        // text1 both shows the message, with its HTML tags rendered away, and acts as the OK
        // button (0). text2 is the other button (1).
        FutureTask<Integer> ok = onBridgeThread(() -> customDialog(main).alert("<b>Quit?</b>"));
        Dialog first = waitForDialog(null, ok);
        click(first, android.R.id.text1);
        assertEquals(0, (int) unwrap(ok, 10));
        assertEquals("Quit?", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());

        FutureTask<Integer> other = onBridgeThread(() -> customDialog(main).alert("Quit?"));
        click(waitForDialog(first, other), android.R.id.text2);
        assertEquals(1, (int) unwrap(other, 10));
    }

    // ---- helpers ----

    /** A local server on the fixed port, waiting a little while another test run holds it. */
    private static LocalServer serverOn(int port) throws Exception {
        // The attempts allow up to about 10 s (50 tries, 200 ms apart) for another run to free the
        // port before the bind error is passed on.
        for (int attempt = 1; ; attempt++) {
            try {
                return new LocalServer(port, "ok".getBytes());
            } catch (BindException busy) {
                if (attempt == 50) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    /** A web view the engine creates through JNIInterface.webViewCreate, as the game does. */
    private static WebViewItem engineWebView(ActivityMain main, String url) throws Exception {
        // The engine's objects are private fields, so they are read by reflection, going from the
        // GL thread to the JNI bridge to its view handler.
        GLThread glThread = ReflectionHelpers.getField(main, "mGLThread");
        JNIInterface jni = glThread.getJNIInterface();
        // webViewCreate must run on the engine thread. It returns the key under which the handler
        // stores the new view.
        String key = TestSupport.onEngineThread(() -> jni.webViewCreate(0, 0, 300, 300, url));
        UfoHandler handler = ReflectionHelpers.getField(jni, "mUfoHandler");
        return (WebViewItem) handler.findView(key);
    }

    /** The object SNSRegistrar.attch puts on an invite page under this name. */
    private static Object pageObject(String name) {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        // The first registered invite URL plus a query counts as an invite page, so every package
        // object is attached.
        SNSRegistrar.attch(SNSRegistrar.invitePageUrls.get(0) + "?sid=1", page);
        return shadowOf(page).getJavascriptInterface(name);
    }

    private static CustomDialog customDialog(ActivityMain main) {
        // The same view id text1 is passed for two arguments, which is what lets one text view
        // carry the message and answer OK.
        return new CustomDialog(main, android.R.layout.simple_list_item_2, 0, android.R.id.text1,
                android.R.id.text1, android.R.id.text2);
    }

    /** Waits for the task's dialog, shown after previous; fails if the task ends without one. */
    private static Dialog waitForDialog(Dialog previous, FutureTask<?> task) throws Exception {
        // The wait gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // If the call finished first, it returned without showing anything, so its result goes
            // into the failure message.
            if (task.isDone()) {
                throw new AssertionError("returned " + unwrap(task, 1) + " without a dialog");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog stays set after it is dismissed, so the previous one must be
            // skipped. A handler on the decor view is needed because click runs on that handler's
            // looper.
            if (dialog != null && dialog != previous && dialog.isShowing()
                    && dialog.getWindow().getDecorView().getHandler() != null) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog shown " + ShadowDialog.getLatestDialog());
    }

    private static Looper looperOf(Dialog dialog) {
        return dialog.getWindow().getDecorView().getHandler().getLooper();
    }

    private static void click(Dialog dialog, int id) throws Exception {
        // The click must run on the dialog's looper, because its listener then lets the blocked
        // bridge call return.
        TestSupport.onLooper(looperOf(dialog), () -> dialog.findViewById(id).performClick());
    }

    private static File codeFile() {
        return new File(Environment.getExternalStorageDirectory(), "JWX/res/ORCode/code.png");
    }

    private static String decodeQr(String path) throws Exception {
        Bitmap bitmap = decodeFile(new File(path));
        // The pixels go to ZXing as ARGB values. HybridBinarizer turns them into black and white,
        // and QRCodeReader then reads the text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static int centre(File png) throws Exception {
        Bitmap bitmap = decodeFile(png);
        // The centre is where the head image is drawn; for a 40 by 40 image that is pixel (20,
        // 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** BitmapFactory.decodeFile needs java.io opened to Robolectric; the bytes do as well. */
    private static Bitmap decodeFile(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void writePng(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        // A solid 40 by 40 image in one colour, saved as PNG, makes the head image the code uses
        // recognisable by its centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The saved account, where the game keeps it: the "res" folder's sibling account_test. */
    private static void writeAccount(long uin) throws Exception {
        // The account is stored as a Jce-serialised TUserLocal. The password and extend fields are
        // filled with empty values before writing, and only lUin is read back as the current uin.
        TUserLocal user = new TUserLocal();
        user.lUin = uin;
        user.vPwdBytes = new byte[0];
        user.mExtend = new HashMap<>();
        JceOutputStream out = new JceOutputStream();
        user.writeTo(out);
        Files.write(accountFile().toPath(), out.toByteArray());
    }

    /** The saved account file, its folder made. */
    private static File accountFile() {
        // The account file sits under sSdcardPath in the JWX folder, and its parent folder is made
        // on each call.
        File file = new File(BaseResUtill.sSdcardPath + "/JWX/account_test");
        file.getParentFile().mkdirs();
        return file;
    }
}
