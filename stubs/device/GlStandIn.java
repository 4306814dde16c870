/*
 * Stand-in for the device's GL renderer: a GL10 that draws nothing. glGenTextures hands out new
 * names, and each draw keeps the texture bound when it was made, so a run can read what a frame drew.
 */
package device;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlStandIn {
	public final List<Integer> draws = new ArrayList<>();
	public int texturesMade;
	private int bound;

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> call(method, args));

	private Object call(Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTextures":
			IntBuffer names = (IntBuffer) args[1];
			for (int ctr = 0; ctr < (Integer) args[0]; ctr++)
				names.put(ctr, ++texturesMade);
			break;
		case "glBindTexture":
			bound = (Integer) args[1];
			break;
		case "glDrawArrays":
			draws.add(bound);
			break;
		}
		return null;
	}
}
