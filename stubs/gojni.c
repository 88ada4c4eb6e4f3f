/*
 * Stand-in for libgojni, the native library that the Go side of the product builds and that can't
 * be had: every native method of the binding is handed to the Java class go.Gojni in stubs/, which
 * does the work. An exception raised there reaches the Java caller as itself.
 */
#include <jni.h>
#include <stdarg.h>

static jclass J;

static jmethodID method(JNIEnv *e, const char *name, const char *sig) {
	return (*e)->GetStaticMethodID(e, J, name, sig);
}

static jint ref(JNIEnv *e, jobject o) {
	return (*e)->GetIntField(e, o, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "refnum", "I"));
}

static jstring call(JNIEnv *e, const char *name, int n, ...) {
	jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
	va_list v;
	va_start(v, n);
	for (int i = 0; i < n; i++)
		(*e)->SetObjectArrayElement(e, a, i, va_arg(v, jstring));
	va_end(v);
	return (*e)->CallStaticObjectMethod(e, J, method(e, "call", "(Ljava/lang/String;[Ljava/lang/String;)Ljava/lang/String;"), (*e)->NewStringUTF(e, name), a);
}

JNIEXPORT void JNICALL Java_mobile_Mobile__1init(JNIEnv *e, jclass c) {
	J = (*e)->NewGlobalRef(e, (*e)->FindClass(e, "go/Gojni"));
}

JNIEXPORT void JNICALL Java_mobile_Metadata_unmarshalJSON(JNIEnv *e, jobject o, jbyteArray b) {
	(*e)->CallStaticVoidMethod(e, J, method(e, "unmarshal", "(I[B)V"), ref(e, o), b);
}

#define S jstring
#define P0
#define P1 , S p0
#define P2 P1, S p1
#define P4 P2, S p2, S p3
#define P5 P4, S p4
#define P8 P5, S p5, S p6, S p7
#define P9 P8, S p8
#define A0
#define A1 , p0
#define A2 A1, p1
#define A4 A2, p2, p3
#define A5 A4, p4
#define A8 A5, p5, p6, p7
#define A9 A8, p8
#define CALL(name, n) JNIEXPORT S JNICALL Java_mobile_Mobile_##name(JNIEnv *e, jclass c P##n) { return call(e, #name, n A##n); }

CALL(backup, 5)
CALL(backupEd25519, 5)
CALL(backupSecp256k1, 5)
CALL(decrypt, 2)
CALL(decryptWithPassword, 2)
CALL(ejectWalletAndDiscontinueMPC, 2)
CALL(ejectWalletAndDiscontinueMPCEd25519, 2)
CALL(encrypt, 1)
CALL(encryptWithPassword, 2)
CALL(formatShares, 1)
CALL(generate, 4)
CALL(generateEd25519, 4)
CALL(generateSecp256k1, 4)
CALL(getCustodianIdClientIdHashes, 1)
CALL(getMe, 2)
CALL(getVersion, 0)
CALL(presign, 4)
CALL(recoverBackup, 5)
CALL(recoverBackupEd25519, 5)
CALL(recoverBackupSecp256k1, 5)
CALL(recoverSigning, 5)
CALL(recoverSigningEd25519, 5)
CALL(recoverSigningSecp256k1, 5)
CALL(sign, 8)
CALL(signWithPresignature, 9)
CALL(websocketHealthcheck, 1)

// A field of a native object: its getter and setter, typed as the binding's accessors are.
#define FIELD(class, name, T, t, sig) \
	JNIEXPORT T JNICALL Java_mobile_##class##_get##name(JNIEnv *e, jobject o) { return (*e)->CallStatic##t##Method(e, J, method(e, "get" #t, "(ILjava/lang/String;)" sig), ref(e, o), (*e)->NewStringUTF(e, #name)); } \
	JNIEXPORT void JNICALL Java_mobile_##class##_set##name(JNIEnv *e, jobject o, T v) { (*e)->CallStaticVoidMethod(e, J, method(e, "set", "(ILjava/lang/String;" sig ")V"), ref(e, o), (*e)->NewStringUTF(e, #name), v); }
#define STRING(class, name) FIELD(class, name, jstring, Object, "Ljava/lang/Object;")
#define BOOLEAN(class, name) FIELD(class, name, jboolean, Boolean, "Z")
#define LONG(class, name) FIELD(class, name, jlong, Long, "J")
#define NEW(class) JNIEXPORT jint JNICALL Java_mobile_##class##__1_1New(JNIEnv *e, jclass c) { return (*e)->CallStaticIntMethod(e, J, method(e, "create", "()I")); }

NEW(MetaResult)
NEW(Metadata)
NEW(PresignResponse)
NEW(PresignaturePayload)

STRING(Metadata, BackupMethod)
STRING(Metadata, ClientPlatform)
STRING(Metadata, ClientPlatformVersion)
STRING(Metadata, MpcServerVersion)
BOOLEAN(Metadata, Optimized)
STRING(Metadata, Curve)
STRING(Metadata, SigningScheme)
STRING(Metadata, ChainId)
STRING(Metadata, ReqId)
STRING(Metadata, LogLevel)
BOOLEAN(Metadata, IsRaw)
STRING(Metadata, MpcClientHeader)
STRING(Metadata, SignatureApprovalMemo)
BOOLEAN(Metadata, SponsorGas)
BOOLEAN(Metadata, ConnectionTracingEnabled)
LONG(Metadata, PresignatureExpirationTs)

STRING(PresignResponse, ID)
STRING(PresignResponse, ExpiresAt)
STRING(PresignResponse, Data)

STRING(PresignaturePayload, ID)
STRING(PresignaturePayload, SigningSharePairId)
STRING(PresignaturePayload, Version)
STRING(PresignaturePayload, ExpiresAt)
STRING(PresignaturePayload, Curve)
STRING(PresignaturePayload, SigningScheme)
STRING(PresignaturePayload, SerializedRawPresignature)
