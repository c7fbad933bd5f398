/*
 * Stand-in for the part of libGDX 1.5.5's JVM natives that libGDX 1.11.0's natives (the first
 * with Linux Arm builds, used on Arm where 1.5.5 has none) no longer hold: Matrix4's native math
 * and Gdx2DPixmap's global blending and scaling switches. SurfaceDriver.bindNatives binds them to
 * 1.5.5's classes with RegisterNatives, before Gdx2DPixmap's static block first calls setBlend, so
 * the 1.11.0 functions of the same name (which take a pixmap) are not used.
 * Matrices are column-major float[16], as in Matrix4.
 */
#include <jni.h>

#define M00 0
#define M01 4
#define M02 8
#define M03 12
#define M10 1
#define M11 5
#define M12 9
#define M13 13
#define M20 2
#define M21 6
#define M22 10
#define M23 14
#define M30 3
#define M31 7
#define M32 11
#define M33 15

static void matrix_mul(float *a, const float *b) {
	float t[16];
	for (int col = 0; col < 4; col++)
		for (int row = 0; row < 4; row++) {
			float sum = 0;
			for (int k = 0; k < 4; k++)
				sum += a[k * 4 + row] * b[col * 4 + k];
			t[col * 4 + row] = sum;
		}
	for (int i = 0; i < 16; i++)
		a[i] = t[i];
}

static float matrix_det(const float *m) {
	return m[M30] * m[M21] * m[M12] * m[M03] - m[M20] * m[M31] * m[M12] * m[M03] - m[M30] * m[M11] * m[M22] * m[M03]
		+ m[M10] * m[M31] * m[M22] * m[M03] + m[M20] * m[M11] * m[M32] * m[M03] - m[M10] * m[M21] * m[M32] * m[M03]
		- m[M30] * m[M21] * m[M02] * m[M13] + m[M20] * m[M31] * m[M02] * m[M13] + m[M30] * m[M01] * m[M22] * m[M13]
		- m[M00] * m[M31] * m[M22] * m[M13] - m[M20] * m[M01] * m[M32] * m[M13] + m[M00] * m[M21] * m[M32] * m[M13]
		+ m[M30] * m[M11] * m[M02] * m[M23] - m[M10] * m[M31] * m[M02] * m[M23] - m[M30] * m[M01] * m[M12] * m[M23]
		+ m[M00] * m[M31] * m[M12] * m[M23] + m[M10] * m[M01] * m[M32] * m[M23] - m[M00] * m[M11] * m[M32] * m[M23]
		- m[M20] * m[M11] * m[M02] * m[M33] + m[M10] * m[M21] * m[M02] * m[M33] + m[M20] * m[M01] * m[M12] * m[M33]
		- m[M00] * m[M21] * m[M12] * m[M33] - m[M10] * m[M01] * m[M22] * m[M33] + m[M00] * m[M11] * m[M22] * m[M33];
}

/* The inverse by cofactors; false, and the matrix unchanged, when it has none. */
static jboolean matrix_inv(float *m) {
	float d = matrix_det(m);
	if (d == 0)
		return JNI_FALSE;
	float c[16];
	for (int col = 0; col < 4; col++)
		for (int row = 0; row < 4; row++) {
			/* cofactor of element (col, row), transposed into (row, col) */
			float s[9];
			int n = 0;
			for (int j = 0; j < 4; j++)
				for (int i = 0; i < 4; i++)
					if (j != col && i != row)
						s[n++] = m[j * 4 + i];
			float minor = s[0] * (s[4] * s[8] - s[7] * s[5]) - s[3] * (s[1] * s[8] - s[7] * s[2])
				+ s[6] * (s[1] * s[5] - s[4] * s[2]);
			c[row * 4 + col] = ((row + col) % 2 ? -minor : minor) / d;
		}
	for (int i = 0; i < 16; i++)
		m[i] = c[i];
	return JNI_TRUE;
}

static void JNICALL mul(JNIEnv *env, jclass c, jfloatArray a, jfloatArray b) {
	float *pa = (*env)->GetPrimitiveArrayCritical(env, a, 0);
	float *pb = (*env)->GetPrimitiveArrayCritical(env, b, 0);
	matrix_mul(pa, pb);
	(*env)->ReleasePrimitiveArrayCritical(env, b, pb, 0);
	(*env)->ReleasePrimitiveArrayCritical(env, a, pa, 0);
}

static jboolean JNICALL inv(JNIEnv *env, jclass c, jfloatArray values) {
	float *m = (*env)->GetPrimitiveArrayCritical(env, values, 0);
	jboolean ok = matrix_inv(m);
	(*env)->ReleasePrimitiveArrayCritical(env, values, m, 0);
	return ok;
}

static jfloat JNICALL det(JNIEnv *env, jclass c, jfloatArray values) {
	float *m = (*env)->GetPrimitiveArrayCritical(env, values, 0);
	float d = matrix_det(m);
	(*env)->ReleasePrimitiveArrayCritical(env, values, m, JNI_ABORT);
	return d;
}

/* 1.11.0 keeps blending and scaling per pixmap at their defaults; 1.5.5's global switches are kept
 * here for nothing to read. */
static jint blend, scale;

static void JNICALL setBlend(JNIEnv *env, jclass c, jint value) {
	blend = value;
}

static void JNICALL setScale(JNIEnv *env, jclass c, jint value) {
	scale = value;
}

JNIEXPORT void JNICALL Java_com_image_browser_host_SurfaceDriver_bindNatives(JNIEnv *env, jclass c,
		jclass matrix4, jclass pixmap) {
	JNINativeMethod matrix[] = {
		{"mul", "([F[F)V", (void *) mul},
		{"inv", "([F)Z", (void *) inv},
		{"det", "([F)F", (void *) det},
	};
	JNINativeMethod blending[] = {
		{"setBlend", "(I)V", (void *) setBlend},
		{"setScale", "(I)V", (void *) setScale},
	};
	(*env)->RegisterNatives(env, matrix4, matrix, 3);
	(*env)->RegisterNatives(env, pixmap, blending, 2);
}
