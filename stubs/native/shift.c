/*
 * Stand-in for libshift, the game's native engine, which is not part of these sources.
 * It draws nothing and keeps no game: each call Shift makes is logged with its arguments
 * through android.util.Log under the tag "shift", so that a run shows what the engine was told.
 * update() stays silent. Nothing is printed to stdout.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "shift"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_start(JNIEnv *env, jclass cls, jint width, jint height, jstring pathToApk, jboolean justResume)
{
	char text[1024];
	const char *path = pathToApk ? (*env)->GetStringUTFChars(env, pathToApk, NULL) : NULL;
	snprintf(text, sizeof text, "start %d %d %s %s", width, height, path ? path : "null", justResume ? "true" : "false");
	if (path)
		(*env)->ReleaseStringUTFChars(env, pathToApk, path);
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_stop(JNIEnv *env, jclass cls)
{
	say(env, "stop");
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_update(JNIEnv *env, jclass cls)
{
}

static void cursor(JNIEnv *env, const char *name, jfloat x, jfloat y, jboolean down)
{
	char text[128];
	snprintf(text, sizeof text, "%s %g %g %s", name, x, y, down ? "true" : "false");
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_updateCursor(JNIEnv *env, jclass cls, jfloat x, jfloat y, jboolean inputDown)
{
	cursor(env, "updateCursor", x, y, inputDown);
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_updateCursor2(JNIEnv *env, jclass cls, jfloat x, jfloat y, jboolean input2Down)
{
	cursor(env, "updateCursor2", x, y, input2Down);
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_backButtonPressed(JNIEnv *env, jclass cls)
{
	say(env, "backButtonPressed");
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_deviceIsMultiTouch(JNIEnv *env, jclass cls)
{
	say(env, "deviceIsMultiTouch");
}

JNIEXPORT void JNICALL Java_com_belsavio_shiftlite_Shift_sendPseudo(JNIEnv *env, jclass cls, jstring text)
{
	char line[1024];
	const char *pseudo = (*env)->GetStringUTFChars(env, text, NULL);
	snprintf(line, sizeof line, "sendPseudo %s", pseudo);
	(*env)->ReleaseStringUTFChars(env, text, pseudo);
	say(env, line);
}
