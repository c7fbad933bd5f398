/*
 * Stand-in for the device's OpenGL ES 2.0 (libGDX's AndroidGL20, which calls native GLES20): a GL20
 * that draws nothing. Every call answers its type's default; glGen* and glCreate* hand out
 * increasing ids, and GL_COMPILE_STATUS / GL_LINK_STATUS read 1, so textures, buffers and shaders
 * are made as on a device. It is also the GL10 that GLSurfaceView's renderer calls receive.
 */
package com.image.browser.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class NullGL implements InvocationHandler {
	private final AtomicInteger ids = new AtomicInteger();

	private NullGL() {
	}

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(NullGL.class.getClassLoader(),
				new Class<?>[] { GL20.class, GL10.class }, new NullGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals"))
				return proxy == args[0];
			return name.equals("hashCode") ? System.identityHashCode(proxy) : "NullGL";
		}
		boolean gen = name.startsWith("glGen") || name.startsWith("glCreate");
		if (gen && type == int.class)
			return ids.incrementAndGet();
		if (gen && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
			// glGenTextures(n, buffer) and the like: n new ids from the buffer's position on
			IntBuffer buffer = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				buffer.put(buffer.position() + i, ids.incrementAndGet());
			return null;
		}
		if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
			int pname = (Integer) args[1];
			IntBuffer params = (IntBuffer) args[2];
			params.put(params.position(),
					pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}
		if (type == String.class)
			return "";
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		if (type == long.class)
			return 0L;
		return null;
	}
}
