/*
 * Exposes HTML dialogs to page JavaScript: each bridge method looks up an HTMLDialog.Config by key
 * in the map taken from SNSContext and hands it to one shared HTMLDialog. HTMLDialog blocks the
 * call until a button is pressed and returns that button's index, or -1 when another dialog is
 * already open. alert adds a once-per-version gate kept in default SharedPreferences.
 */
package com.tencent.community_sns.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;

import com.tencent.community_sns.SNSContext;
import com.tencent.community_sns.support.HTMLDialog;

import java.util.HashMap;
import java.util.Map;

public class DialogPkg {
    private Context ctx;
    private Map<String, HTMLDialog.Config> configMap;
    private HTMLDialog htmlDialog;

    /**
     * An unknown key throws, so the exception surfaces in the bridge call instead of a dialog
     * showing.
     */
    private HTMLDialog.Config getConfig(String key) {
        HTMLDialog.Config config = configMap.get(key);
        if (config == null) throw new RuntimeException("dialog config is null!!");
        return config;
    }

    public DialogPkg() {
        this(new HashMap<String, Object>());
    }

    public DialogPkg(Map<String, Object> propertyMap) {
        super();
        SNSContext snsContext = SNSContext.getSNSContext();
        ctx = (Context) snsContext.getParamAndCheck(SNSContext.PK_CONTEXT);
        // The configs are read from SNSContext with propertyMap passed along; the cast assumes
        // every value is an HTMLDialog.Config.
        configMap = (Map<String, HTMLDialog.Config>) snsContext.getParamAndCheck(SNSContext.PK_DIALOG_CONFIG_MAP,propertyMap);
        htmlDialog = new HTMLDialog();
    }

    @JavascriptInterface
    public int loadHTMLDialogPage(String key, String htmlPath, String js) {
        return htmlDialog.loadHTML(getConfig(key), htmlPath, js);
    }

    @JavascriptInterface
    public int loadHTMLDialogData(String key, String htmlData) {
        return htmlDialog.loadContent(getConfig(key), htmlData);
    }

    @JavascriptInterface
    public int loadHTMLDialogPageWithSize(String key, String htmlPath, String js, int width, int height) {
        return htmlDialog.loadHTML(getConfig(key), htmlPath, js, width, height);
    }

    @JavascriptInterface
    public int loadHTMLDialogDataWithSize(String key, String htmlData, int width, int height) {
        return htmlDialog.loadContent(getConfig(key), htmlData, width, height);
    }

    private static final String PK_DIALOG_VER = "PK_DIALOG_VER";

    /**
     * Shows the dialog only when ver differs from the last stored one, and saves ver before
     * showing. Example: with "2" stored, ver "2" returns -1 and shows nothing, while ver "3"
     * stores "3" and returns the pressed button's index. A null ver never equals the stored
     * string, so it always shows.
     */
    @JavascriptInterface
    public int alert(String key, String path, String js, int width, int height, String ver) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        int i = -1;
        String verInSp = sp.getString(PK_DIALOG_VER, "");
        if (!verInSp.equals(ver)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(PK_DIALOG_VER, ver);
            editor.commit();
            i = loadHTMLDialogPageWithSize(key, path, js, width, height);
        }
        return i;
    }
}
