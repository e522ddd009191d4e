/*
 * Stand-in for the tivoCrypt native library (a device-level DRM component that can't be had here):
 * only its root detection, the part the app calls through TivoCryptSsUtil. It checks the device it
 * runs on: the su binaries and superuser app of a rooted Android device, a build signed with
 * test keys, and an emulator build. The build (pom.xml) compiles it for this machine into
 * target/native/libtivoCrypt.so.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>

#define ROOT_SU_BINARY 1
#define ROOT_SUPERUSER_APP 2
#define ROOT_TEST_KEYS 4
#define ROOT_EMULATOR 8

static const char *SU_PATHS[] = {"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su", "/sbin/su",
        "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", NULL};

/* Whether the static String field of android.os.Build contains the text. */
static int buildFieldContains(JNIEnv *env, const char *field, const char *text) {
    jclass build = (*env)->FindClass(env, "android/os/Build");
    if (build == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jfieldID id = (*env)->GetStaticFieldID(env, build, field, "Ljava/lang/String;");
    jstring value = id == NULL ? NULL : (jstring) (*env)->GetStaticObjectField(env, build, id);
    int found = 0;
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        found = chars != NULL && strstr(chars, text) != NULL;
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    (*env)->ExceptionClear(env);
    return found;
}

JNIEXPORT jint JNICALL Java_com_torvatro_android_utils_TivoCryptSsUtil_getRootDetectionResult(JNIEnv *env, jclass cls) {
    jint result = 0;
    for (int i = 0; SU_PATHS[i] != NULL; i++) {
        if (access(SU_PATHS[i], F_OK) == 0) {
            result |= ROOT_SU_BINARY;
        }
    }
    if (access("/system/app/Superuser.apk", F_OK) == 0) {
        result |= ROOT_SUPERUSER_APP;
    }
    if (buildFieldContains(env, "TAGS", "test-keys")) {
        result |= ROOT_TEST_KEYS;
    }
    if (buildFieldContains(env, "FINGERPRINT", "generic") || buildFieldContains(env, "HARDWARE", "goldfish")) {
        result |= ROOT_EMULATOR;
    }
    return result;
}

/* Su, a superuser app or test keys: the device must not play protected content. */
JNIEXPORT jboolean JNICALL Java_com_torvatro_android_utils_TivoCryptSsUtil_isRootDeviceDetectionFatal(JNIEnv *env, jclass cls, jint code) {
    return (code & (ROOT_SU_BINARY | ROOT_SUPERUSER_APP | ROOT_TEST_KEYS)) != 0;
}

/* An emulator alone is let through. */
JNIEXPORT jboolean JNICALL Java_com_torvatro_android_utils_TivoCryptSsUtil_isRootDeviceDetectionIgnored(JNIEnv *env, jclass cls, jint code) {
    return code != 0 && (code & (ROOT_SU_BINARY | ROOT_SUPERUSER_APP | ROOT_TEST_KEYS)) == 0;
}
