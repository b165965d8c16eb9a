/*
 * Stand-in for the game's native engine library (libjwxengine.so): one JNI function for each
 * native method of com.tencent.gles.GLThread, com.tencent.jni.JwxUtil and com.tencent.jni.Audio.
 * Each function prints its name and arguments to stderr and returns 0 (or NULL / nothing).
 */
#include <jni.h>
#include <stdio.h>

/* Prints one line to stderr and flushes it at once. */
#define LOG(...) do { fprintf(stderr, __VA_ARGS__); fputc('\n', stderr); fflush(stderr); } while (0)

static const char NULL_STR[] = "null";
static const char FAILED_STR[] = "?";

/* Returns a string's UTF-8 contents, or "null" for a null reference; pair with str_release. */
static const char *str_get(JNIEnv *env, jstring s)
{
    const char *utf;
    if (s == NULL)
        return NULL_STR;
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    return utf == NULL ? FAILED_STR : utf;
}

static void str_release(JNIEnv *env, jstring s, const char *utf)
{
    if (utf != NULL_STR && utf != FAILED_STR)
        (*env)->ReleaseStringUTFChars(env, s, utf);
}

static jint bytes_len(JNIEnv *env, jbyteArray a)
{
    return a == NULL ? -1 : (*env)->GetArrayLength(env, a);
}

/* ---- com.tencent.gles.GLThread (static natives) ---- */

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoInit(JNIEnv *env, jclass cls, jobject jniInterface, jobject activity)
{
    LOG("ufoInit(jniInterface=%p, activity=%p)", (void *)jniInterface, (void *)activity);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoFinish(JNIEnv *env, jclass cls)
{
    LOG("ufoFinish()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoLostFocus(JNIEnv *env, jclass cls)
{
    LOG("ufoLostFocus()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoGetFocus(JNIEnv *env, jclass cls)
{
    LOG("ufoGetFocus()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoResume(JNIEnv *env, jclass cls)
{
    LOG("ufoResume()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoPause(JNIEnv *env, jclass cls)
{
    LOG("ufoPause()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoContextCreated(JNIEnv *env, jclass cls)
{
    LOG("ufoContextCreated()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoContextDestroy(JNIEnv *env, jclass cls)
{
    LOG("ufoContextDestroy()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnSizeChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
    LOG("ufoOnSizeChanged(width=%d, height=%d)", (int)width, (int)height);
}

JNIEXPORT jint JNICALL Java_com_tencent_gles_GLThread_ufoRender(JNIEnv *env, jclass cls)
{
    LOG("ufoRender()");
    return 0;
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnTouchDown(JNIEnv *env, jclass cls, jint id, jint x, jint y)
{
    LOG("ufoOnTouchDown(id=%d, x=%d, y=%d)", (int)id, (int)x, (int)y);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnTouchUp(JNIEnv *env, jclass cls, jint id, jint x, jint y)
{
    LOG("ufoOnTouchUp(id=%d, x=%d, y=%d)", (int)id, (int)x, (int)y);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnTouchMove(JNIEnv *env, jclass cls, jint id, jint x, jint y)
{
    LOG("ufoOnTouchMove(id=%d, x=%d, y=%d)", (int)id, (int)x, (int)y);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnKeysUp(JNIEnv *env, jclass cls, jint keyCode)
{
    LOG("ufoOnKeysUp(keyCode=%d)", (int)keyCode);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnKeysDown(JNIEnv *env, jclass cls, jint keyCode)
{
    LOG("ufoOnKeysDown(keyCode=%d)", (int)keyCode);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnTextChanged(JNIEnv *env, jclass cls, jstring viewKey, jstring newText, jstring oldText)
{
    const char *a = str_get(env, viewKey), *b = str_get(env, newText), *c = str_get(env, oldText);
    LOG("ufoOnTextChanged(viewKey=%s, newText=%s, oldText=%s)", a, b, c);
    str_release(env, viewKey, a);
    str_release(env, newText, b);
    str_release(env, oldText, c);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoInterfaceExCallback(JNIEnv *env, jclass cls, jint type, jbyteArray data)
{
    LOG("ufoInterfaceExCallback(type=%d, data.length=%d)", (int)type, (int)bytes_len(env, data));
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoHandleLaunchOptions(JNIEnv *env, jclass cls)
{
    LOG("ufoHandleLaunchOptions()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnAccelerometer(JNIEnv *env, jclass cls, jdouble x, jdouble y, jdouble z, jdouble timestamp)
{
    LOG("ufoOnAccelerometer(x=%f, y=%f, z=%f, timestamp=%f)", x, y, z, timestamp);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnWebviewNotify(JNIEnv *env, jclass cls, jstring message)
{
    const char *a = str_get(env, message);
    LOG("ufoOnWebviewNotify(message=%s)", a);
    str_release(env, message, a);
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnMessageSent(JNIEnv *env, jclass cls, jboolean success)
{
    LOG("ufoOnMessageSent(success=%s)", success ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_ufoOnCgCompletion(JNIEnv *env, jclass cls)
{
    LOG("ufoOnCgCompletion()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_notifyNeedOnlineNotify(JNIEnv *env, jclass cls)
{
    LOG("notifyNeedOnlineNotify()");
}

JNIEXPORT void JNICALL Java_com_tencent_gles_GLThread_setObserver(JNIEnv *env, jclass cls, jboolean enabled)
{
    LOG("setObserver(enabled=%s)", enabled ? "true" : "false");
}

JNIEXPORT jstring JNICALL Java_com_tencent_gles_GLThread_ufoFileRootExt(JNIEnv *env, jclass cls)
{
    LOG("ufoFileRootExt()");
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_tencent_gles_GLThread_ufoGameVersion(JNIEnv *env, jclass cls)
{
    LOG("ufoGameVersion()");
    return 0;
}

/* ---- com.tencent.jni.JwxUtil (instance natives) ---- */

JNIEXPORT jint JNICALL Java_com_tencent_jni_JwxUtil_jsCallShowScene(JNIEnv *env, jobject self, jstring data, jstring method)
{
    const char *a = str_get(env, data), *b = str_get(env, method);
    LOG("jsCallShowScene(data=%s, method=%s)", a, b);
    str_release(env, data, a);
    str_release(env, method, b);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_JwxUtil_getPayEnv(JNIEnv *env, jobject self)
{
    LOG("getPayEnv()");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_JwxUtil_setOnlineNotifyFlag(JNIEnv *env, jobject self)
{
    LOG("setOnlineNotifyFlag()");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_JwxUtil_updateLoginState(JNIEnv *env, jobject self)
{
    LOG("updateLoginState()");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_JwxUtil_updatePayGameService(JNIEnv *env, jobject self)
{
    LOG("updatePayGameService()");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_JwxUtil_delayExit(JNIEnv *env, jobject self)
{
    LOG("delayExit()");
    return 0;
}

/* ---- com.tencent.jni.Audio (instance natives) ---- */

JNIEXPORT jint JNICALL Java_com_tencent_jni_Audio_audioInputNotifyCallback(JNIEnv *env, jobject self, jlong audioHandle, jlong callback, jint bufSize, jbyteArray buf)
{
    LOG("audioInputNotifyCallback(audioHandle=%lld, callback=%lld, bufSize=%d, buf.length=%d)",
             (long long)audioHandle, (long long)callback, (int)bufSize, (int)bytes_len(env, buf));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_Audio_audioOutputNotifyCallback(JNIEnv *env, jobject self, jlong audioHandle, jlong callback, jint bufSize, jbyteArray buf)
{
    LOG("audioOutputNotifyCallback(audioHandle=%lld, callback=%lld, bufSize=%d, buf.length=%d)",
             (long long)audioHandle, (long long)callback, (int)bufSize, (int)bytes_len(env, buf));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_Audio_ufoChirpSend(JNIEnv *env, jobject self, jbyteArray buf)
{
    LOG("ufoChirpSend(buf.length=%d)", (int)bytes_len(env, buf));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_jni_Audio_ufoChirpRecv(JNIEnv *env, jobject self)
{
    LOG("ufoChirpRecv()");
    return 0;
}
