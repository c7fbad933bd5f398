/*
 * Stand-in for the device's javax.microedition.khronos.egl.EGL10, ahead of android-all's on the
 * test class path: android-all's constants are built by com.google.android.gles_jni classes whose
 * static init needs the device's native EGL. Holds the four constants and only the calls
 * libGDX 1.5.5's AndroidGraphics makes (checkGL20, onSurfaceCreated, logConfig).
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = new EGLContext.Handle();
	EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {
	};
	EGLSurface EGL_NO_SURFACE = new EGLSurface() {
	};

	EGLDisplay eglGetDisplay(Object native_display);

	boolean eglInitialize(EGLDisplay display, int[] major_minor);

	boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size,
			int[] num_config);

	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

	EGLContext eglGetCurrentContext();

	boolean eglTerminate(EGLDisplay display);
}
