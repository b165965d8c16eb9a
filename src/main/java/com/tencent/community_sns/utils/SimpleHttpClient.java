/*
 * Sends fire-and-forget HTTP GET and POST requests through one shared Apache HttpClient. doGet and
 * doPost wrap the URL, parameters and optional ResponseHandler in a runnable and hand it to a
 * two-thread pool, returning at once. On a pool thread, the runnable builds the request, executes
 * it and passes the response to the handler. The handler's return value is discarded and failures
 * are only logged, so callers learn results only through the handler's side effects.
 * NameValueBuilder collects the parameter list.
 */
package com.tencent.community_sns.utils;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class SimpleHttpClient {

    /**
     * Both pool threads use this client at the same time, which is why it ends up backed by a
     * thread-safe connection manager.
     */
    private static HttpClient httpClient;
    private static ThreadPoolExecutor pool;

    static {
        httpClient = new DefaultHttpClient();
        // Two threads; while both are busy, further requests wait in an unbounded queue.
        pool = new ThreadPoolExecutor(2, 2, 0,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With Expect: 100-continue off, POST bodies are sent with the headers without waiting for
        // an interim reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        // It waits up to 1 s for a pooled connection, 2 s to connect and 4 s for data on the
        // socket; hitting any of these throws inside run and is only logged.
        ConnManagerParams.setTimeout(params,1000);
        HttpConnectionParams.setConnectionTimeout(params, 2*1000);
        HttpConnectionParams.setSoTimeout(params, 4 * 1000);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));
        // The connection manager hands pooled connections to both threads; http and https use
        // their default ports.
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        httpClient = new DefaultHttpClient(conMgr, params);
    }

    public static void doPost(String url,List<BasicNameValuePair> values){
        doPost(url,values,null);
    }

    /**
     * Returns before the request is sent. The handler runs later on a pool thread, not on the
     * caller's thread.
     */
    public static <T> void doPost(String url,List<BasicNameValuePair> values,ResponseHandler<T> handler){
        HttpPostRunnable runnable=new HttpPostRunnable<T>(url,values,handler);
        pool.execute(runnable);
    }

    public static void doGet(String url,List<BasicNameValuePair> values){
        doGet(url,values,null);
    }

    public static <T> void doGet(String url,List<BasicNameValuePair> values,ResponseHandler<T> handler){
        HttpGetRunnable runnable=new HttpGetRunnable<T>(url,values,handler);
        pool.execute(runnable);
    }

    public static NameValueBuilder nameValueBuilder(){
        return new NameValueBuilder();
    }

    private static class HttpGetRunnable<T> extends HttpRunnable<T>{

        public HttpGetRunnable(String url, List<BasicNameValuePair> paramList) {
            super(url, paramList);
        }

        public HttpGetRunnable(String url, List<BasicNameValuePair> paramList, ResponseHandler<T> handler) {
            super(url, paramList,handler);
        }

        @Override
        protected HttpUriRequest buildHttpMethod(String url, List<BasicNameValuePair> paramList) {
            String param = URLEncodedUtils.format(paramList,"UTF-8");
            url+=(((url.indexOf("?") == -1) ? '?' : '&')+param);
            return new HttpGet(url);
        }

    }

    private static class HttpPostRunnable<T> extends HttpRunnable<T>{

        public HttpPostRunnable(String url, List<BasicNameValuePair> paramList) {
            super(url, paramList);
        }

        public HttpPostRunnable(String url, List<BasicNameValuePair> paramList, ResponseHandler<T> handler) {
            super(url, paramList, handler);
        }

        @Override
        protected HttpUriRequest buildHttpMethod(String url, List<BasicNameValuePair> paramList) {
            try{
                HttpPost post = new HttpPost(url);
                // Parameters go in a UTF-8 form-encoded request body rather than in the URL.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramList, HTTP.UTF_8);
                post.setEntity(entity);
                return post;
            }catch(Exception e){
                throw new RuntimeException(e);
            }
        }
    }

    private static abstract class HttpRunnable<T> implements Runnable{

        private List<BasicNameValuePair> paramList;
        private String url;
        private ResponseHandler<T> handler;

        public HttpRunnable(String url,List<BasicNameValuePair> paramList) {
            this(url,paramList,null);
        }

        /**
         * Null parameters become an empty list and a null handler becomes one returning null, so
         * run never has to check either.
         */
        public HttpRunnable(String url,List<BasicNameValuePair> paramList,ResponseHandler<T> handler) {
            if(paramList==null){
                paramList=new ArrayList<BasicNameValuePair>();
            }
            if(handler==null){
                handler=new ResponseHandler<T>(){
                    @Override
                    public T handleResponse(HttpResponse hr) throws ClientProtocolException, IOException {
                        return null;
                    }
                };
            }
            this.url=url;
            this.paramList=paramList;
            this.handler=handler;
        }

        protected abstract HttpUriRequest buildHttpMethod(String url,List<BasicNameValuePair> paramList);

        @Override
        public void run() {
            HttpUriRequest method = null;
            try {
                // A URL the request cannot parse fails here, and is logged like any failure.
                method = buildHttpMethod(url, paramList);
                // Passing the handler lets the client release the connection after handleResponse
                // returns.
                httpClient.execute(method,handler);
            } catch (Exception e) {
                // Only the request's toString is logged, or "req:null" if building failed. The
                // exception itself, including any error thrown by the handler, is not reported.
                Log.e("simpleHttpClient","req:"+method);
            }
        }
    }

    public static class NameValueBuilder {
        private List<BasicNameValuePair> valueList = new ArrayList<BasicNameValuePair>();
        public NameValueBuilder() {
        }
        public NameValueBuilder add(String name, String value) {
            valueList.add(new BasicNameValuePair(name, value));
            return this;
        }
        /**
         * Returns the builder's own list, not a copy, so later add calls change it too.
         */
        public List<BasicNameValuePair> finish() {
            return valueList;
        }
    }
}
