/*
 * Stand-in for the native game (libgame: the cocos2d-x engine and the game logic), which is not
 * part of this project. It implements every native method of the Java side: each call that
 * hands the game something is recorded with its arguments (libgame.NativeGame.calls()) and
 * printed as "game <- Name(arg, ...)"; the polled commands answer what a run or test queued
 * (NativeGame.queue), once each, else 0 or "".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct entry { char *name, *value; struct entry *next; } entry;
static entry *calls, *calls_tail, *queued;
static int ncalls;

static void append(char **buf, size_t *len, const char *s)
{
	size_t n = strlen(s);
	*buf = realloc(*buf, *len + n + 1);
	memcpy(*buf + *len, s, n + 1);
	*len += n;
}

/* types: i = jint, s = jstring, b = jbyteArray */
static void rec(JNIEnv *env, const char *name, const char *types, ...)
{
	char *line = NULL, num[32];
	size_t len = 0;
	va_list ap;
	va_start(ap, types);
	append(&line, &len, name);
	append(&line, &len, "(");
	for (const char *t = types; *t; t++) {
		if (t != types)
			append(&line, &len, ", ");
		if (*t == 'i') {
			snprintf(num, sizeof num, "%d", (int) va_arg(ap, jint));
			append(&line, &len, num);
		} else if (*t == 'b') {
			jbyteArray a = va_arg(ap, jbyteArray);
			snprintf(num, sizeof num, "%d bytes", a ? (int) (*env)->GetArrayLength(env, a) : 0);
			append(&line, &len, num);
		} else {
			jstring s = va_arg(ap, jstring);
			const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
			append(&line, &len, c ? c : "null");
			if (c)
				(*env)->ReleaseStringUTFChars(env, s, c);
		}
	}
	va_end(ap);
	append(&line, &len, ")");

	entry *e = calloc(1, sizeof *e);
	e->name = line;
	if (calls_tail)
		calls_tail->next = e;
	else
		calls = e;
	calls_tail = e;
	ncalls++;

	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
			(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	char *shown = malloc(len + 9);
	sprintf(shown, "game <- %s", line);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, shown));
	free(shown);
}

/* The first answer queued under this name, taken off the queue; NULL when there is none. */
static char *take(const char *name)
{
	for (entry **p = &queued; *p; p = &(*p)->next) {
		if (strcmp((*p)->name, name) == 0) {
			entry *e = *p;
			char *v = e->value;
			*p = e->next;
			free(e->name);
			free(e);
			return v;
		}
	}
	return NULL;
}

static jint answer(const char *name)
{
	char *v = take(name);
	jint n = v ? atoi(v) : 0;
	free(v);
	return n;
}

#define FN_(ret, cls, name) JNIEXPORT ret JNICALL Java_##cls##_##name
#define FN(ret, cls, name) FN_(ret, cls, name)
#define AQ com_syberix_aquaworld
#define FB com_welronia_facebook_MyFacebookActiviry
#define J_(a, b) a##_##b
#define J(a, b) J_(a, b)

/* SimpleGame */
FN(jint, J(AQ, SimpleGame), SetDUID)(JNIEnv *e, jclass c, jstring a) { rec(e, "SetDUID", "s", a); return 0; }
FN(jint, J(AQ, SimpleGame), SetVersion)(JNIEnv *e, jclass c, jint a) { rec(e, "SetVersion", "i", a); return 0; }
FN(jint, J(AQ, SimpleGame), SetAndroidVersion)(JNIEnv *e, jclass c, jint a) { rec(e, "SetAndroidVersion", "i", a); return 0; }
FN(void, J(AQ, SimpleGame), OnNativeGoogleLogin)(JNIEnv *e, jclass c, jint a, jstring b, jstring d, jstring f, jstring g, jstring h)
{ rec(e, "OnNativeGoogleLogin", "isssss", a, b, d, f, g, h); }
FN(void, J(AQ, SimpleGame), OnNativeGoogleFriendList)(JNIEnv *e, jclass c, jstring a, jstring b) { rec(e, "OnNativeGoogleFriendList", "ss", a, b); }
FN(void, J(AQ, SimpleGame), OnNativeGoogleFriendListBegin)(JNIEnv *e, jclass c, jint a) { rec(e, "OnNativeGoogleFriendListBegin", "i", a); }
FN(void, J(AQ, SimpleGame), OnNativeGoogleFriendListEnd)(JNIEnv *e, jclass c) { rec(e, "OnNativeGoogleFriendListEnd", ""); }
FN(void, J(AQ, SimpleGame), OnNativekakaoLogin)(JNIEnv *e, jclass c, jint a, jstring b, jstring d, jstring f)
{ rec(e, "OnNativekakaoLogin", "isss", a, b, d, f); }
FN(jint, J(AQ, SimpleGame), GetLifeFullMinute)(JNIEnv *e, jclass c) { return answer("GetLifeFullMinute"); }

/* GCMIntentServiceNative */
FN(void, J(AQ, GCMIntentServiceNative), OnNaviveGCMRegistered)(JNIEnv *e, jclass c, jstring a) { rec(e, "OnNaviveGCMRegistered", "s", a); }
FN(void, J(AQ, GCMIntentServiceNative), OnNaviveGCMUnRegistered)(JNIEnv *e, jclass c, jstring a) { rec(e, "OnNaviveGCMUnRegistered", "s", a); }
FN(void, J(AQ, GCMIntentServiceNative), OnNaviveGCMOnMessage)(JNIEnv *e, jclass c, jstring a) { rec(e, "OnNaviveGCMOnMessage", "s", a); }
FN(void, J(AQ, GCMIntentServiceNative), OnNaviveGCMOnError)(JNIEnv *e, jclass c, jstring a) { rec(e, "OnNaviveGCMOnError", "s", a); }

/* CommentBoxActivity, CouponActivity */
FN(jint, J(AQ, CommentBoxActivity), EnterComment)(JNIEnv *e, jclass c, jstring a) { rec(e, "EnterComment", "s", a); return 0; }
FN(jint, J(AQ, CouponActivity), EnterCouponNumber)(JNIEnv *e, jclass c, jstring a) { rec(e, "EnterCouponNumber", "s", a); return 0; }
FN(jint, J(AQ, CouponActivity), GetCouponCommand)(JNIEnv *e, jclass c) { return answer("GetCouponCommand"); }

/* AdcolonyHelper, AdMobHelper */
FN(jint, J(AQ, AdcolonyHelper), OnNativeInitResult)(JNIEnv *e, jclass c, jint a) { rec(e, "OnNativeInitResult", "i", a); return 0; }
FN(jint, J(AQ, AdcolonyHelper), OnNativeShowResult)(JNIEnv *e, jclass c, jint a) { rec(e, "OnNativeShowResult", "i", a); return 0; }
FN(jint, J(AQ, AdMobHelper), AdMobCheckCommand)(JNIEnv *e, jclass c) { return answer("AdMobCheckCommand"); }
FN(jint, J(AQ, AdMobHelper), AdMobJustFinished)(JNIEnv *e, jclass c) { rec(e, "AdMobJustFinished", ""); return 0; }
FN(jint, J(AQ, AdMobHelper), AdMobShowResult)(JNIEnv *e, jclass c, jint a) { rec(e, "AdMobShowResult", "i", a); return 0; }

/* InAppBillHelper */
FN(jint, J(AQ, InAppBillHelper), InappCheckCommand)(JNIEnv *e, jclass c) { return answer("InappCheckCommand"); }
FN(jstring, J(AQ, InAppBillHelper), InappCheckCommandPara1)(JNIEnv *e, jclass c)
{
	char *v = take("InappCheckCommandPara1");
	jstring s = (*e)->NewStringUTF(e, v ? v : "");
	free(v);
	return s;
}
FN(jint, J(AQ, InAppBillHelper), InappSetPriceBegin)(JNIEnv *e, jclass c) { rec(e, "InappSetPriceBegin", ""); return 0; }
FN(jint, J(AQ, InAppBillHelper), InappSetPrice)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d) { rec(e, "InappSetPrice", "sss", a, b, d); return 0; }
FN(jint, J(AQ, InAppBillHelper), InappSetPriceEnd)(JNIEnv *e, jclass c) { rec(e, "InappSetPriceEnd", ""); return 0; }
FN(jint, J(AQ, InAppBillHelper), InappGetPriceFail)(JNIEnv *e, jclass c, jint a) { rec(e, "InappGetPriceFail", "i", a); return 0; }
FN(jint, J(AQ, InAppBillHelper), InappSetComplete)(JNIEnv *e, jclass c, jstring a, jint b, jstring d, jstring f, jint g, jstring h)
{ rec(e, "InappSetComplete", "sissis", a, b, d, f, g, h); return 0; }

/* MyFacebookActiviry */
FN(void, FB, OnNativeFacebookAccessToken)(JNIEnv *e, jclass c, jstring a) { rec(e, "OnNativeFacebookAccessToken", "s", a); }
FN(void, FB, OnNativeFacebookGetProfilePicture)(JNIEnv *e, jclass c) { rec(e, "OnNativeFacebookGetProfilePicture", ""); }
FN(void, FB, OnNativeFacebookLogin)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d) { rec(e, "OnNativeFacebookLogin", "sss", a, b, d); }
FN(void, FB, OnNaviveFacebookInviteBegin)(JNIEnv *e, jclass c) { rec(e, "OnNaviveFacebookInviteBegin", ""); }
FN(void, FB, OnNaviveFacebookInvite)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d, jstring f) { rec(e, "OnNaviveFacebookInvite", "ssss", a, b, d, f); }
FN(void, FB, OnNaviveFacebookInviteEnd)(JNIEnv *e, jclass c) { rec(e, "OnNaviveFacebookInviteEnd", ""); }
FN(void, FB, OnNaviveFacebookInvitableFriendList)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d) { rec(e, "OnNaviveFacebookInvitableFriendList", "sss", a, b, d); }
FN(void, FB, OnNaviveFacebookInvitableFriendListBegin)(JNIEnv *e, jclass c, jint a) { rec(e, "OnNaviveFacebookInvitableFriendListBegin", "i", a); }
FN(void, FB, OnNaviveFacebookInvitableFriendListEnd)(JNIEnv *e, jclass c) { rec(e, "OnNaviveFacebookInvitableFriendListEnd", ""); }
FN(void, FB, OnNaviveFacebookFriendListBegin)(JNIEnv *e, jclass c, jint a) { rec(e, "OnNaviveFacebookFriendListBegin", "i", a); }
FN(void, FB, OnNaviveFacebookFriendList)(JNIEnv *e, jclass c, jstring a, jstring b) { rec(e, "OnNaviveFacebookFriendList", "ss", a, b); }
FN(void, FB, OnNaviveFacebookFriendListEnd)(JNIEnv *e, jclass c) { rec(e, "OnNaviveFacebookFriendListEnd", ""); }
FN(void, FB, OnNaviveFacebookFriendProfile)(JNIEnv *e, jclass c, jstring a, jbyteArray b, jint d) { rec(e, "OnNaviveFacebookFriendProfile", "sbi", a, b, d); }

/* libgame.NativeGame: what runs and tests read and queue */
FN(jobjectArray, libgame_NativeGame, calls)(JNIEnv *e, jclass c)
{
	jobjectArray a = (*e)->NewObjectArray(e, ncalls, (*e)->FindClass(e, "java/lang/String"), NULL);
	int i = 0;
	for (entry *p = calls; p; p = p->next)
		(*e)->SetObjectArrayElement(e, a, i++, (*e)->NewStringUTF(e, p->name));
	return a;
}

FN(void, libgame_NativeGame, clear)(JNIEnv *e, jclass c)
{
	while (calls) {
		entry *p = calls;
		calls = p->next;
		free(p->name);
		free(p);
	}
	calls_tail = NULL;
	ncalls = 0;
}

FN(void, libgame_NativeGame, queue)(JNIEnv *e, jclass c, jstring name, jstring value)
{
	entry *q = calloc(1, sizeof *q), **p = &queued;
	const char *n = (*e)->GetStringUTFChars(e, name, NULL), *v = (*e)->GetStringUTFChars(e, value, NULL);
	q->name = strdup(n);
	q->value = strdup(v);
	(*e)->ReleaseStringUTFChars(e, name, n);
	(*e)->ReleaseStringUTFChars(e, value, v);
	while (*p)
		p = &(*p)->next;
	*p = q;
}
