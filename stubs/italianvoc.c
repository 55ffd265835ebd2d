/* Stand-in for the native library "italianvoc" behind MyJNIService: each call hands back a copy of the bytes given. */
#include <jni.h>

static jbyteArray copy(JNIEnv *env, jbyteArray in) {
	jsize n = (*env)->GetArrayLength(env, in);
	jbyteArray out = (*env)->NewByteArray(env, n);
	jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, n, b);
	(*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
	return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_bratedex_app_germanvocabulary_Utils_MyJNIService_run1(JNIEnv *env, jclass c, jbyteArray a) { return copy(env, a); }
JNIEXPORT jbyteArray JNICALL Java_com_bratedex_app_germanvocabulary_Utils_MyJNIService_run2(JNIEnv *env, jclass c, jbyteArray a) { return copy(env, a); }
JNIEXPORT jbyteArray JNICALL Java_com_bratedex_app_germanvocabulary_Utils_MyJNIService_PlayBuffer(JNIEnv *env, jclass c, jbyteArray a) { return copy(env, a); }
