/*
 * Holds the current GL10 handle and a GlStateCache and draws immediate geometry in GL_FIXED
 * coordinates: one textured quad through drawTexturedQuad, or groups of four waypoints as coloured
 * triangle pairs through drawQuads. Both fill direct, native-order buffers that grow only when too
 * small and are rewound before filling and again before the pointer calls. setGl, directly or
 * through restore or release, has to run before drawing, since gl starts null. The constructor
 * fills a scratch buffer with a centre point and twenty points on a unit circle.
 */
package com.telvivik.common.android.gl;

import android.opengl.GLES10;

import com.telvivik.common.effect.Waypoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class QuadRenderer
{
    // ------------------------------------------------------
    // Static state
    // ------------------------------------------------------
    private static Integer    counter    = 0;
    /**
     * Shared out-parameter for glGenTextures, guarded in genTexture by locking on the array
     * itself.
     */
    static int[]              textureIds = new int[1];

    public static void reset()
    {
    }

    // ------------------------------------------------------
    // Fields
    // ------------------------------------------------------
    public GL10               gl;
    public GlStateCache       glState;

    private IntBuffer         vertexBuffer;
    private IntBuffer         texCoordBuffer;
    private ByteBuffer        colorBuffer;

    // ------------------------------------------------------
    // Constructor(s)
    // ------------------------------------------------------
    public QuadRenderer()
    {
        // scratchBuffer is declared below, but field initialisers run before this body, so it is
        // already allocated; its 21 * 3 ints become (0,0,0) then twenty (sin, cos, 0) points.
        scratchBuffer.order(ByteOrder.nativeOrder());
        intView = scratchBuffer.asIntBuffer();

        intView.put(0);
        intView.put(0);
        intView.put(0);

        for (int i = 0; i < 20; i++)
        {
            // Steps of pi/10 radians give twenty evenly spaced points; 65536 turns sin and cos
            // into 16.16, e.g. i = 5 gives about (65536, 0).
            float ang = i * 0.31415927f;

            intView.put((int) (Math.sin(ang) * 65536.0f));
            intView.put((int) (Math.cos(ang) * 65536.0f));
            intView.put(0);
        }

        // Rewound so readers start at the centre point.
        intView.rewind();

        this.glState = new GlStateCache();
    }

    // ------------------------------------------------------
    // State management
    // ------------------------------------------------------
    public final void attach()
    {
        SpriteBatch.flush(this);
    }

    public synchronized final void restore(GL10 gl)
    {
        // The new handle is stored first so TextureCache.queryCapabilities sees it through
        // this.gl.
        setGl(gl);

        if (TextureCache.instance != null)
        {
            TextureCache.instance.queryCapabilities(this.gl);
        }
    }

    public synchronized final void release(GL10 gl)
    {
        setGl(gl);

        if (TextureCache.instance != null)
        {
            // Textures are reloaded through this renderer before the state cache is reset.
            TextureCache.instance.reload(this);
        }

        this.glState.resetState();
    }

    // ------------------------------------------------------
    // Internal helper methods
    // ------------------------------------------------------
    public static final int packBytes(int[] i)
    {
        // Result bytes from high to low are i[0], i[3], i[2], i[1], each masked to 8 bits so 256
        // wraps to 0. Stored as one int on a little-endian device, memory holds i[1], i[2], i[3],
        // i[0], which glColorPointer reads as red, green, blue, alpha.
        return (i[0] & 0xff) << 24 | (i[3] & 0xff) << 16 | (i[2] & 0xff) << 8
                | (i[1] & 0xff);
    }

    /**
     * Four bytes are allocated per int. The buffer only grows, and it is always rewound so writes
     * start at 0.
     */
    private void ensureVertexCapacity(int intCount)
    {
        if (this.vertexBuffer == null || this.vertexBuffer.capacity() < intCount)
        {
            ByteBuffer bb = ByteBuffer.allocateDirect(intCount * 4);
            bb.order(ByteOrder.nativeOrder());
            this.vertexBuffer = bb.asIntBuffer();
        }

        this.vertexBuffer.rewind();
    }

    private static void putColor(ByteBuffer buffer, int color)
    {
        // Writes bits 16-23, 8-15, 0-7, then 24-31, so 0x80FF0000 becomes the bytes FF 00 00 80.
        buffer.put((byte) ((color & 0x00FF0000) >> 16));
        buffer.put((byte) ((color & 0x0000FF00) >> 8));
        buffer.put((byte) (color & 0x000000FF));
        buffer.put((byte) ((color >> 24) & 0x000000FF));
    }

    // ------------------------------------------------------
    // Helper methods
    // ------------------------------------------------------
    public static int genTexture()
    {
        synchronized (textureIds)
        {
            // GLES10 uses the context current on the calling thread, not this.gl.
            GLES10.glGenTextures(1, textureIds, 0);
            return textureIds[0];
        }
    }

    public final void drawTexturedQuad(int width, int height, int[] uv)
    {
        final int count = 4;
        ensureVertexCapacity(3 * count);

        if (this.texCoordBuffer == null || this.texCoordBuffer.capacity() < count * 2)
        {
            ByteBuffer bb = ByteBuffer.allocateDirect(4 * 2 * count);
            bb.order(ByteOrder.nativeOrder());
            this.texCoordBuffer = bb.asIntBuffer();
        }

        this.texCoordBuffer.rewind();
        this.vertexBuffer.rewind();

        // Corners (w,0), (0,0), (0,h), (w,h) drawn as a fan give triangles (w,0)-(0,0)-(0,h) and
        // (w,0)-(0,h)-(w,h), covering the rectangle; sizes are shifted left by 4 like the other
        // fixed-point inputs.
        this.vertexBuffer.put(width << 4);
        this.vertexBuffer.put(0);
        this.vertexBuffer.put(0);

        this.vertexBuffer.put(0);
        this.vertexBuffer.put(0);
        this.vertexBuffer.put(0);

        this.vertexBuffer.put(0);
        this.vertexBuffer.put(height << 4);
        this.vertexBuffer.put(0);

        this.vertexBuffer.put(width << 4);
        this.vertexBuffer.put(height << 4);
        this.vertexBuffer.put(0);

        this.vertexBuffer.rewind();
        this.texCoordBuffer.rewind();

        // uv must hold at least eight ints, one u,v pair per corner in the same order, each
        // shifted left by 4.
        for (int i = 0; i < count * 2; i++)
        {
            this.texCoordBuffer.put(uv[i] << 4);
        }

        this.texCoordBuffer.rewind();

        // Client array flags understood by GlStateCache
        this.glState.setClientArrays(3);

        this.gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);
        this.gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);
        this.gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    }

    public final void setGl(GL10 gl)
    {
        this.gl = gl;
        this.glState.setGl(gl);
    }

    IntBuffer             intView;
    ByteBuffer            scratchBuffer = ByteBuffer.allocateDirect(21 * 4 * 3);

    public final void drawQuads(Waypoint[] points, int count)
    {
        // Each group of four points yields six vertices, triangles (i1,i2,i3) and (i3,i2,i4); the
        // arithmetic expects count to be a multiple of four, e.g. 8 points give 12 vertices, 36
        // ints and 48 colour bytes.
        count = Math.min(count, points.length);

        // Vertex count: two triangles for every four points
        int vertexCount = count * 6 / 4;

        ensureVertexCapacity(vertexCount * 3);

        // Make sure we have enough room in the color buffer.
        int colorSize = vertexCount * 4;

        if (this.colorBuffer == null || this.colorBuffer.capacity() < colorSize)
        {
            // Colours are single bytes, so this buffer needs no byte order.
            this.colorBuffer = ByteBuffer.allocateDirect(colorSize);
        }

        this.colorBuffer.rewind();

        int i1;
        int i2;
        int i3;
        int i4;

        for (int i = 0; i < count; i += 4)
        {
            {
                // Get the point indices
                i1 = i + 0;
                i2 = i + 1;
                i3 = i + 2;
                i4 = i + 3;

                this.vertexBuffer.put(points[i1].position.x << 4);
                this.vertexBuffer.put(points[i1].position.y << 4);
                this.vertexBuffer.put(0);

                this.vertexBuffer.put(points[i2].position.x << 4);
                this.vertexBuffer.put(points[i2].position.y << 4);
                this.vertexBuffer.put(0);

                this.vertexBuffer.put(points[i3].position.x << 4);
                this.vertexBuffer.put(points[i3].position.y << 4);
                this.vertexBuffer.put(0);

                this.vertexBuffer.put(points[i3].position.x << 4);
                this.vertexBuffer.put(points[i3].position.y << 4);
                this.vertexBuffer.put(0);

                this.vertexBuffer.put(points[i2].position.x << 4);
                this.vertexBuffer.put(points[i2].position.y << 4);
                this.vertexBuffer.put(0);

                this.vertexBuffer.put(points[i4].position.x << 4);
                this.vertexBuffer.put(points[i4].position.y << 4);
                this.vertexBuffer.put(0);

                // Write the color data to the per vertex color arrays
                putColor(this.colorBuffer, points[i1].time);
                putColor(this.colorBuffer, points[i2].time);
                putColor(this.colorBuffer, points[i3].time);
                putColor(this.colorBuffer, points[i3].time);
                putColor(this.colorBuffer, points[i2].time);
                putColor(this.colorBuffer, points[i4].time);
            }
        }

        // Rewound so GL reads both arrays from the start.
        this.vertexBuffer.rewind();
        this.colorBuffer.rewind();

        // Client array flags understood by GlStateCache
        this.glState.setClientArrays(13);

        this.gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);
        this.gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, this.colorBuffer);
        this.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
    }
}
