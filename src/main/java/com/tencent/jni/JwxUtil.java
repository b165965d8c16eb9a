/*
 * Declares native entry points with no Java bodies; the native library supplies their behaviour
 * and return codes.
 */
package com.tencent.jni;

public class JwxUtil {
     public native int jsCallShowScene( String data, String method );
     public native int getPayEnv();                    //获得是否使用支付环境
     public native int setOnlineNotifyFlag();          // 设置已点击　更新　“登陆”菜单时对应的更新函数
     public native int updateLoginState();                   //更新　“登陆”菜单
     public native int updatePayGameService();
     public native int delayExit();
}
