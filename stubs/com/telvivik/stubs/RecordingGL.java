/*
 * Stand-in for the GPU, for the example and the tests: Robolectric has no GL. Its GL10 records
 * every call it gets; each draw call keeps its mode, count and the x, y of the vertices it points
 * at, read from the vertex pointer then set (GL_FIXED). glGetString(GL_EXTENSIONS) answers the
 * string it was given and GL_MAX_TEXTURE_SIZE answers maxTextureSize. Nothing is drawn.
 */
package com.telvivik.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class RecordingGL implements InvocationHandler {

    /** A call as it came: the method's name and its arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }
    }

    /** A draw call: its mode, its vertex count and the x, y of each vertex, in GL units. */
    public static final class Draw {
        public final int mode;
        public final int count;
        public final float[][] vertices;

        Draw(int mode, int count, float[][] vertices) {
            this.mode = mode;
            this.count = count;
            this.vertices = vertices;
        }
    }

    public final GL10 gl;
    public final List<Call> calls = new ArrayList<Call>();
    public final List<Draw> draws = new ArrayList<Draw>();
    public int maxTextureSize = 1024;

    private final String extensions;
    private IntBuffer vertexPointer;
    private int vertexStart, vertexSize, vertexStride;

    public RecordingGL(String extensions) {
        this.extensions = extensions;
        gl = (GL10) Proxy.newProxyInstance(RecordingGL.class.getClassLoader(),
                new Class[] { GL10.class }, this);
    }

    /** The calls of that name, in order. */
    public List<Call> calls(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            return name.equals("equals") ? proxy == args[0]
                    : name.equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL";
        }
        calls.add(new Call(name, args));

        if (name.equals("glGetString")) {
            // Any name but GL_EXTENSIONS answers an empty string, where a real GL gives its
            // vendor, renderer or version.
            return (Integer) args[0] == GL10.GL_EXTENSIONS ? extensions : "";
        } else if (name.equals("glGetIntegerv") && (Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
            ((int[]) args[1])[(Integer) args[2]] = maxTextureSize;
        } else if (name.equals("glVertexPointer")) {
            vertexSize = (Integer) args[0];
            // Only GL_FIXED data in an IntBuffer is read; a real GL also takes GL_FLOAT and other
            // types.
            vertexStride = (Integer) args[2] == 0 ? vertexSize : (Integer) args[2] / 4;
            vertexPointer = (IntBuffer) args[3];
            vertexStart = ((Buffer) args[3]).position();
        } else if (name.equals("glDrawArrays")) {
            int first = (Integer) args[1];
            int count = (Integer) args[2];
            float[][] vertices = new float[count][];
            for (int i = 0; i < count; i++) {
                vertices[i] = vertex(first + i);
            }
            draws.add(new Draw((Integer) args[0], count, vertices));
        } else if (name.equals("glDrawElements")) {
            int count = (Integer) args[1];
            ShortBuffer indices = (ShortBuffer) args[3];
            float[][] vertices = new float[count][];
            for (int i = 0; i < count; i++) {
                vertices[i] = vertex(indices.get(indices.position() + i) & 0xffff);
            }
            draws.add(new Draw((Integer) args[0], count, vertices));
        }

        Class<?> type = method.getReturnType();
        // Other calls return 0, false or null and change nothing, so glGenTextures hands back no
        // names and glGetError always reports GL_NO_ERROR.
        return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
    }

    private float[] vertex(int index) {
        int at = vertexStart + index * vertexStride;
        return new float[] { vertexPointer.get(at) / 65536f, vertexPointer.get(at + 1) / 65536f };
    }
}
