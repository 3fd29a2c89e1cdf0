/* Stand-in for the game's native library libAngelicaMobile (Unity/Angelica engine side).
   It only lets System.loadLibrary("AngelicaMobile") succeed; the game's natives are played in Java. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
