/*
 * Stand-in for the camera SDK's native library "cam" (libcam.so, a device SDK this project cannot
 * have). It is not the SDK: it has no network code and talks to no camera. It implements only the
 * natives of welvovo.camview.JNI that the app calls: init, createDevice, connectDevice (always 0,
 * connected), startSession (returns at once; its own thread then draws frames of PIC_W x PIC_H into
 * the ColorArray it is given: dimensionChanged first, then getColorBuffer and frameReady each
 * frame), stopSession (ends that drawing), destroyDevice and ptzControl (pans and tilts the
 * picture's view: a moving action keeps moving until action 0, stop).
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libcam.so cam.c -lpthread
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <unistd.h>

#define PIC_W 320
#define PIC_H 240
#define MAX_DEV 64

static JavaVM *vm;
static int devices;
static volatile int pan[MAX_DEV], tilt[MAX_DEV], dx[MAX_DEV], dy[MAX_DEV], live[MAX_DEV];

struct session {
	int dev;
	jobject clr;
};

JNIEXPORT jint JNICALL Java_welvovo_camview_JNI_init(JNIEnv *env, jclass cls) {
	return (*env)->GetJavaVM(env, &vm);
}

JNIEXPORT jint JNICALL Java_welvovo_camview_JNI_createDevice(JNIEnv *env, jclass cls) {
	return __sync_add_and_fetch(&devices, 1) % MAX_DEV;
}

JNIEXPORT jint JNICALL Java_welvovo_camview_JNI_connectDevice(JNIEnv *env, jclass cls, jint dev,
		jstring ip, jint port, jstring user, jstring pass) {
	return 0;
}

/* A scene wider than the picture: the view shows the part at (pan, tilt). */
static jint pixel(int x, int y) {
	int cell = ((x / 40) + (y / 40)) & 1;
	return 0xff000000 | (cell ? 0x3070c0 : 0x70a040) | ((x * 255 / (PIC_W * 3)) << 16);
}

static void *feed(void *arg) {
	struct session *s = arg;
	JNIEnv *env;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) {
		return NULL;
	}
	jclass cls = (*env)->GetObjectClass(env, s->clr);
	jmethodID dimension = (*env)->GetMethodID(env, cls, "dimensionChanged", "(II)Z");
	jmethodID buffer = (*env)->GetMethodID(env, cls, "getColorBuffer", "()[I");
	jmethodID ready = (*env)->GetMethodID(env, cls, "frameReady", "()V");
	jint *frame = malloc(sizeof(jint) * PIC_W * PIC_H);
	(*env)->CallBooleanMethod(env, s->clr, dimension, PIC_W, PIC_H);
	while (live[s->dev] && !(*env)->ExceptionCheck(env)) {
		int d = s->dev;
		pan[d] = (pan[d] + dx[d] + PIC_W * 2) % (PIC_W * 2);
		tilt[d] = (tilt[d] + dy[d] + PIC_H * 2) % (PIC_H * 2);
		for (int y = 0; y < PIC_H; y++) {
			for (int x = 0; x < PIC_W; x++) {
				frame[y * PIC_W + x] = pixel(x + pan[d], y + tilt[d]);
			}
		}
		jintArray colors = (*env)->CallObjectMethod(env, s->clr, buffer);
		if (colors != NULL && (*env)->GetArrayLength(env, colors) >= PIC_W * PIC_H) {
			(*env)->SetIntArrayRegion(env, colors, 0, PIC_W * PIC_H, frame);
			(*env)->CallVoidMethod(env, s->clr, ready);
		}
		if (colors != NULL) {
			(*env)->DeleteLocalRef(env, colors);
		}
		usleep(100000);
	}
	(*env)->ExceptionClear(env);
	(*env)->DeleteGlobalRef(env, s->clr);
	free(frame);
	free(s);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_welvovo_camview_JNI_startSession(JNIEnv *env, jclass cls, jint dev,
		jint channel, jobject clr) {
	struct session *s = malloc(sizeof *s);
	pthread_t t;
	s->dev = dev % MAX_DEV;
	s->clr = (*env)->NewGlobalRef(env, clr);
	live[s->dev] = 1;
	pthread_create(&t, NULL, feed, s);
	pthread_detach(t);
	return 0;
}

/* Actions as in JNI.PTZACTION: 0 stop, 1 up, 3 down, 5 left, 7 right; a *_STOP stops too. */
JNIEXPORT void JNICALL Java_welvovo_camview_JNI_ptzControl(JNIEnv *env, jclass cls, jint dev,
		jint action, jint channel, jint calltype) {
	int d = dev % MAX_DEV;
	dx[d] = action == 5 ? -8 : action == 7 ? 8 : 0;
	dy[d] = action == 1 ? -8 : action == 3 ? 8 : 0;
}

JNIEXPORT void JNICALL Java_welvovo_camview_JNI_stopSession(JNIEnv *env, jclass cls, jint dev) {
	live[dev % MAX_DEV] = 0;
}

JNIEXPORT jint JNICALL Java_welvovo_camview_JNI_destroyDevice(JNIEnv *env, jclass cls, jint dev) {
	return 0;
}
