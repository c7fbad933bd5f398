/*
 * Stand-in for the device's javax.microedition.khronos.egl.EGLContext, ahead of android-all's on
 * the test class path: android-all's getEGL() hands out com.google.android.gles_jni.EGLImpl, whose
 * static init needs the device's native EGL. This one hands out an EGL10 with one display and one
 * RGBA8888 / depth 16 / OpenGL ES 2 config, enough for AndroidGraphics.checkGL20 and logConfig.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = new Host();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	/** A context without a GL of its own: the surface driver hands the GL to libGDX. */
	static final class Handle extends EGLContext {
		@Override
		public GL getGL() {
			return null;
		}
	}

	private static final class Host implements EGL10 {
		private final EGLDisplay display = new EGLDisplay() {
		};
		private final EGLConfig config = new EGLConfig() {
		};
		private final EGLContext current = new Handle();

		@Override
		public EGLDisplay eglGetDisplay(Object native_display) {
			return display;
		}

		@Override
		public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
			if (major_minor != null && major_minor.length >= 2) {
				major_minor[0] = 1;
				major_minor[1] = 4;
			}
			return true;
		}

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size,
				int[] num_config) {
			int n = configs != null && config_size > 0 ? 1 : 0;
			if (n == 1)
				configs[0] = config;
			if (num_config != null)
				num_config[0] = configs == null ? 1 : n;
			return true;
		}

		@Override
		public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
			int v;
			switch (attribute) {
			case 0x3021: // EGL_ALPHA_SIZE
			case 0x3022: // EGL_BLUE_SIZE
			case 0x3023: // EGL_GREEN_SIZE
			case 0x3024: // EGL_RED_SIZE
				v = 8;
				break;
			case 0x3025: // EGL_DEPTH_SIZE
				v = 16;
				break;
			case 0x3026: // EGL_STENCIL_SIZE
			case 0x3031: // EGL_SAMPLES
				v = 0;
				break;
			case 0x3040: // EGL_RENDERABLE_TYPE
				v = 4; // EGL_OPENGL_ES2_BIT
				break;
			default:
				return false;
			}
			value[0] = v;
			return true;
		}

		@Override
		public EGLContext eglGetCurrentContext() {
			return current;
		}

		@Override
		public boolean eglTerminate(EGLDisplay display) {
			return true;
		}
	}
}
