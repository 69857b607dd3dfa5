/*
 * Stand-in for the app's native library "native-lib" (its real values are hidden from readers and are
 * not in this repository). It returns neutral placeholders that guess at nothing: each key-name
 * function returns its own name, keycombine() letters and digits, key() and K() placeholder keys.
 * Built by src/aapt/build-res.sh into libnative-lib.so.
 */
#include <jni.h>

#define STR(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_jallelia_gliterphotoframe_recharge_activity_##cls##_##name( \
        JNIEnv *env, jobject thiz) { return (*env)->NewStringUTF(env, value); }

#define KEYS(cls) \
    STR(cls, K, "placeholder-key!") \
    STR(cls, key, "placeholderkey") \
    STR(cls, keycombine, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")

STR(LoginActivity, SigninId, "SigninId")
STR(LoginActivity, SigninPw, "SigninPw")
STR(LoginActivity, Alter, "Alter")
STR(LoginActivity, UsrImei, "UsrImei")
STR(RegisterActivity, UIMEI, "UIMEI")
STR(RegisterActivity, Uid, "Uid")
STR(RegisterActivity, Ref, "Ref")
STR(RegisterActivity, Fnm, "Fnm")
STR(RegisterActivity, Pwd, "Pwd")
STR(RegisterActivity, Alt, "Alt")
STR(RegisterActivity, Param5, "Param5")
KEYS(LoginActivity)
KEYS(RegisterActivity)
STR(BonusTask, K, "placeholder-key!")
