/*
 * Stand-in for the device's GL renderer: a GL10 that draws nothing. glGenTextures hands out new
 * names, and each draw keeps the texture bound when it was made and the vertices it read, so a run
 * can read what a frame drew. Like the device, the pointer calls take only native order direct
 * buffers, read from their position.
 */
package device;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlStandIn {
	public final List<Integer> draws = new ArrayList<>();
	public final List<float[]> shapes = new ArrayList<>();
	public int texturesMade;
	private int bound;
	private FloatBuffer vertices;
	private int size;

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
		case "glVertexPointer":
			size = (Integer) args[0];
			vertices = pointer(args[3]);
			break;
		case "glTexCoordPointer":
		case "glNormalPointer":
		case "glColorPointer":
			// Only the buffer kind is checked here; unlike real GL, these arrays are never read.
			pointer(args[args.length - 1]);
			break;
		case "glDrawArrays":
			draws.add(bound);
			// Only vertex data is recorded, starting at the first vertex times its size.
			float[] shape = new float[(Integer) args[2] * size];
			FloatBuffer from = vertices.duplicate();
			from.position(from.position() + (Integer) args[1] * size);
			from.get(shape);
			shapes.add(shape);
			break;
		}
		return null;
	}

	private static FloatBuffer pointer(Object buffer)
	{
		FloatBuffer floats = (FloatBuffer) buffer;
		if (!floats.isDirect() || floats.order() != ByteOrder.nativeOrder())
			throw new IllegalArgumentException("Must use a native order direct Buffer");
		return floats;
	}
}
