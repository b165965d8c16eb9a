/*
 * Process-wide singleton holding two maps: a shared parameter map (context, QR code path, dialog
 * configs) and per-page JS proxy configurations keyed by URL with its query string removed.
 * SNSRegistrar.register fills both maps, and attch reads the proxy config for the URL a WebView
 * loads. The lookups that take an extra params map consult that map before the shared one.
 */
package com.tencent.community_sns;

import java.util.HashMap;
import java.util.Map;

public class SNSContext
{
    public static final String PK_CONTEXT = "PK_CONTEXT";

    public static final String PK_QRCODE_PATH = "PK_QRCODE_PATH";

    public static final String PK_DIALOG_CONFIG_MAP = "PK_DIALOG_CONFIG_MAP";

    public static final String PK_QQSX_HEAD = "PK_QQSX_HEAD";

    /**
     * Created eagerly when the class loads; every caller of getSNSContext shares this one
     * instance.
     */
    private static SNSContext context = new SNSContext();

    private Map<String, Object> paramMap = new HashMap<String, Object>();

    private Map<String, JSProxyConfig> jsProxyMap = new HashMap<String, JSProxyConfig>();

    private SNSContext()
    {
    }

    public static SNSContext getSNSContext()
    {
        return context;
    }

    public void setParams(Map<String, Object> ps)
    {
        paramMap.putAll(ps);
    }

    public void setParam(String key, Object value)
    {
        paramMap.put(key, value);
    }

    /**
     * Throws when the key is absent and also when it was stored with a null value.
     */
    public Object getParamAndCheck(String key)
    {
        Object value = getParam(key);
        if (value == null)
        {
            throw new RuntimeException("param-key:" + key + " can't found");
        }
        
        return value;

    }

    public Object getParamAndCheck(String key, Map<String, Object> params)
    {
        Object value = getParam(key, params);
        if (value == null)
        {
            throw new RuntimeException("param-key:" + key + " can't found");
        }
        
        return value;

    }

    public Object getParam(String key)
    {
        return paramMap.get(key);
    }

    /**
     * Uses containsKey, so a key present in params with a null value returns null instead of
     * falling back to the shared map.
     */
    public Object getParam(String key, Map<String, Object> params)
    {
        if (params.containsKey(key))
            return params.get(key);

        return paramMap.get(key);
    }

    /**
     * Creates the config on first use; only the flag is set here, so url stays null until
     * regJsProxy runs for the same page.
     */
    public void setJSProxySettings(String url, boolean useDefSetting)
    {
        url = filterUrl(url);
        JSProxyConfig config = jsProxyMap.get(url);

        if (config == null)
        {
            config = new JSProxyConfig();
            jsProxyMap.put(url, config);
        }

        config.useDefSetting = useDefSetting;
    }

    /**
     * jsPkgName becomes the JavaScript object name in attch; registering the same name again for a
     * page replaces its class.
     */
    public void regJsProxy(String url, String jsPkgName, Class<?> jsproxy)
    {
        url = filterUrl(url);
        JSProxyConfig config = jsProxyMap.get(url);
        if (config == null)
        {
            config = new JSProxyConfig();
            jsProxyMap.put(url, config);
        }
        config.url = url;
        config.jsPkgMap.put(jsPkgName, jsproxy);
    }

    public JSProxyConfig getJsProxy(String url)
    {
        url = filterUrl(url);
        return jsProxyMap.get(url);
    }

    private String filterUrl(String url)
    {

        int indexOf = url.indexOf("?");
        if (indexOf != -1)
            url = url.substring(0, indexOf);
        return url;
    }

    /**
     * Per-page settings: whether attch applies default WebView setup, and the map from JS object
     * name to the proxy class instantiated on each attach.
     */
    public static class JSProxyConfig
    {
        public boolean useDefSetting;

        public String url;

        public Map<String, Class<?>> jsPkgMap = new HashMap<String, Class<?>>();

        public JSProxyConfig()
        {
        }

    }

}
