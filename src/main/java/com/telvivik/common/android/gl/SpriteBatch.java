/*
 * Collects the quads of one sprite and draws them in a single call. draw rotates, scales and
 * offsets one quad into six fixed-point vertices, appends them to arrays that grow as needed, and
 * puts the batch on the shared static queue on its first quad. release applies the material,
 * copies the arrays into direct buffers and issues one glDrawArrays. flush releases every batch
 * still queued.
 */
package com.telvivik.common.android.gl;

import com.telvivik.common.effect.Sprite;
import com.telvivik.common.math.FixedMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite whose quads are queued by draw and drawn together, in one call, by release.
 */
public final class SpriteBatch extends Sprite
{
    /** Sprites that have quads queued. */
    private static final ArrayList<SpriteBatch> queued = new ArrayList<SpriteBatch>();

    /**
     * Non-zero exactly while this batch is in queued: draw adds it on the first quad, and release
     * removes it and sets the count back to 0.
     */
    private int quadCount;
    /** x, y of six vertices (two triangles) per quad, GL_FIXED. */
    private int[] vertices = new int[12];
    /** u, v of the same vertices, GL_FIXED. */
    private int[] texCoords = new int[12];
    private IntBuffer vertexBuffer;
    private IntBuffer texCoordBuffer;

    /**
     * Releases every sprite that still has quads queued.
     */
    public static void flush(QuadRenderer renderer)
    {
        // Each release removes its batch from the list, so the loop ends; taking the last entry
        // avoids shifting the others.
        while (!queued.isEmpty())
            queued.get(queued.size() - 1).release(renderer);
    }

    /**
     * Queues one quad centred on the position, scaled by scale (4096 is 1.0) and turned by angle
     * (8192 to a turn).
     */
    @Override
    public final void draw(QuadRenderer renderer, int angle, int scale)
    {
        if (quadCount == 0)
            queued.add(this);

        // Doubling once is enough, because only one quad is added per call: 12 ints hold one quad,
        // and the third quad needs 36, so 24 becomes 48.
        if (vertices.length < (quadCount + 1) * 12)
        {
            vertices = Arrays.copyOf(vertices, vertices.length * 2);
            texCoords = Arrays.copyOf(texCoords, texCoords.length * 2);
        }

        // width * scale / 4096 / 2 in one shift; for example width 64 at scale 4096 gives 32. The
        // long keeps the product from overflowing.
        int halfWidth = (int) (((long) width * scale) >> 13);
        int halfHeight = (int) (((long) height * scale) >> 13);
        int cos = FixedMath.cos(angle);
        int sin = FixedMath.sin(angle);
        float[] uvRange = uvBuffer.interpolateFloats(0, uv);

        // Corners bottom left, bottom right, top right, top left; the image's top row is v1.
        int[] cornerX = { -halfWidth, halfWidth, halfWidth, -halfWidth };
        int[] cornerY = { -halfHeight, -halfHeight, halfHeight, halfHeight };
        float[] cornerU = { uvRange[0], uvRange[2], uvRange[2], uvRange[0] };
        float[] cornerV = { uvRange[3], uvRange[3], uvRange[1], uvRange[1] };
        // Two triangles sharing the diagonal from corner 0 to corner 2, which is six vertices per
        // quad.
        int[] triangles = { 0, 1, 2, 0, 2, 3 };

        int index = quadCount * 12;
        for (int corner : triangles)
        {
            // A rotation whose products are shifted down by 12, so cos and sin count 4096 as 1.0;
            // at angle 0 the corner is unchanged.
            long x = ((long) cornerX[corner] * cos - (long) cornerY[corner] * sin) >> 12;
            long y = ((long) cornerX[corner] * sin + (long) cornerY[corner] * cos) >> 12;
            // UV to 16.16 GL_FIXED; for example 0.5 becomes 32768.
            texCoords[index] = (int) (cornerU[corner] * 65536);
            // Positions carry 12 fraction bits and GL_FIXED carries 16, so shifting by 4 converts
            // them; 360 units, 360 * 4096, become 360 * 65536.
            vertices[index++] = (int) (position.x + x) << 4;
            texCoords[index] = (int) (cornerV[corner] * 65536);
            vertices[index++] = (int) (position.y + y) << 4;
        }
        quadCount++;
    }

    /**
     * Applies the material and draws every queued quad in one call, then empties the queue.
     */
    @Override
    public final void release(QuadRenderer renderer)
    {
        if (quadCount == 0)
            return;

        queued.remove(this);
        material.apply(renderer);
        // Mask 3 turns on the vertex and texture coordinate arrays and turns off the colour array.
        renderer.glState.setClientArrays(3);

        int count = quadCount * 12;
        // New buffers take the arrays' full length, not just count, so they fit until the arrays
        // double again.
        if (vertexBuffer == null || vertexBuffer.capacity() < count)
        {
            vertexBuffer = newBuffer(vertices.length);
            texCoordBuffer = newBuffer(texCoords.length);
        }
        // clear lets put start at 0, and rewind makes GL read from the first int.
        vertexBuffer.clear();
        vertexBuffer.put(vertices, 0, count).rewind();
        texCoordBuffer.clear();
        texCoordBuffer.put(texCoords, 0, count).rewind();

        GL10 gl = renderer.gl;
        gl.glVertexPointer(2, GL10.GL_FIXED, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, quadCount * 6);
        quadCount = 0;
    }

    private static IntBuffer newBuffer(int ints)
    {
        // Direct and in native byte order, as GL pointer data needs; 4 bytes per int.
        return ByteBuffer.allocateDirect(ints * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }
}
