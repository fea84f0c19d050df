#include <jni.h>

/* BufferTools.copyInts: copies count ints of src into the direct buffer dst, dst_offset ints in. */
JNIEXPORT void JNICALL Java_com_telvivik_common_android_BufferTools_copyInts(
		JNIEnv *env, jclass clazz, jintArray src, jobject dst, jint dst_offset, jint count) {
	jint *address = (jint *) (*env)->GetDirectBufferAddress(env, dst);

	if (address == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
				"Buffer is not direct");
		return;
	}
	(*env)->GetIntArrayRegion(env, src, 0, count, address + dst_offset);
}
