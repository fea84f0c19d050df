/*
 * Feeds the emitter's particles to GL as fixed-point geometry in one draw call. onInit sizes a
 * direct vertex buffer, an int mirror and the index list for maxParticles; updateParticles samples
 * the size, UV and colour tracks at each particle's age and writes four vertices per live particle
 * into vertexData; render copies that array into the direct buffer and draws drawCount quads. Each
 * vertex is six ints: x, y, z, u, v as GL_FIXED 16.16, made by shifting .12 values left by 4, then
 * a packed colour.
 */
package com.telvivik.common.android.gl;

import com.telvivik.common.android.BufferTools;
import com.telvivik.common.effect.Particle;
import com.telvivik.common.effect.ParticleEmitter;
import com.telvivik.common.math.FixedMath;
import com.telvivik.common.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Builds one quad per live particle into an interleaved GL_FIXED array. Quads are rotated when the
 * particle's angle is nonzero. All quads are drawn with a shared index list.
 */
public final class ParticleRenderer extends ParticleEmitter
{
    // ------------------------------------------------
    // Fields
    // ------------------------------------------------
    private IntBuffer   vertexBuffer;
    /**
     * Plain int copy of the vertex stream, written by updateParticles and copied whole into
     * vertexBuffer by render.
     */
    private int[]       vertexData;
    private ShortBuffer indexBuffer = null;

    /**
     * Scratch arrays handed to the track interpolation for each particle.
     */
    int[]               tmpColor    = new int[4];
    public int[]        scale2      = new int[] { 0, 65536, 65536, 65536, 65536, 0, 0, 0 };

    private int[]       tmpSize      = new int[2];

    // ------------------------------------------------
    // Methods
    // ------------------------------------------------
    @Override
    protected final void onInit()
    {
        // Each particle takes 4 vertices of 6 ints of 4 bytes, 96 bytes; native order is needed
        // because GL reads the buffer directly.
        ByteBuffer buffer = ByteBuffer.allocateDirect(this.maxParticles * 6 * 4 * 4);
        buffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = buffer.asIntBuffer();
        this.vertexData = new int[this.maxParticles * 6 * 4];

        // Six short indices per particle, two bytes each.
        buffer = ByteBuffer.allocateDirect(this.maxParticles * 6 * 2);
        buffer.order(ByteOrder.nativeOrder());
        this.indexBuffer = buffer.asShortBuffer();

        for (int i = 0; i < this.maxParticles; i++)
        {
            // Vertices are written tl, tr, br, bl, so indices 0,1,3 and 3,1,2 form triangles
            // tl-tr-bl and bl-tr-br sharing the tr-bl diagonal. GL reads them as unsigned shorts,
            // so they stay valid while maxParticles * 4 - 1 is at most 65535.
            short base = (short) (i * 4);
            this.indexBuffer.put((short) (base + 0));
            this.indexBuffer.put((short) (base + 1));
            this.indexBuffer.put((short) (base + 3));
            this.indexBuffer.put((short) (base + 3));
            this.indexBuffer.put((short) (base + 1));
            this.indexBuffer.put((short) (base + 2));
        }
    }

    @Override
    protected final void updateParticles()
    {
        long time = System.currentTimeMillis();

        // Restarts at 0 each update; particles that are not alive write nothing, so live quads are
        // packed at the front in order.
        int vIndex = 0;

        for (int i = 0; i < this.activeCount; i++)
        {
            Particle particle = this.particles[i];

            if (particle.alive)
            {
                // The track sampling time is elapsed milliseconds plus the particle's time offset.
                int age = (int) (time - particle.birthTime) + particle.timeOffset;

                this.drawCount++;

                Vector2 pos = particle.position;
                int[] size = this.sizeTrack.interpolateInts(age, this.tmpSize);

                // Half the size in .12 fixed point: size 32 with offset 0 gives (32 << 12) >> 1 =
                // 65536, that is 16.0.
                int sizeX = ((size[0] + particle.sizeOffset) << 12) >> 1;
                int sizeY = ((size[1] + particle.sizeOffset) << 12) >> 1;

                // scale is .12 with 4096 as 1.0, so 65536 stays 65536; the product overflows int
                // once half-size times scale reaches 2^31, e.g. size 32 with scale 32768 or more.
                sizeX = (sizeX * this.scale) >> 12;
                sizeY = (sizeY * this.scale) >> 12;

                int x = pos.x << 4;
                int y = pos.y << 4;

                float[] uvRange = this.uvTrack.interpolateFloats(age, this.uvRange);

                // UV fractions become .12 fixed point, e.g. 0.5 becomes 2048, then 32768 (0.5 in
                // 16.16) after the << 4 at write time.
                int u1 = (int) (uvRange[0] * (1 << 12));
                int v1 = (int) (uvRange[1] * (1 << 12));
                int u2 = (int) (uvRange[2] * (1 << 12));
                int v2 = (int) (uvRange[3] * (1 << 12));

                // Map color to a single int
                int[] c = this.colorTrack.interpolateInts(age, this.tmpColor);
                int color = QuadRenderer.packBytes(c);

                // An angle of zero takes the cheaper unrotated path below.
                if (particle.angle != 0)
                {
                    int angle = 0x800 - particle.angle;

                    // Compute the transform for the particle.
                    int sin = FixedMath.sin(angle);
                    int cos = FixedMath.cos(angle);

                    // (sx, cx) is the half-width axis and (sy, cy) the half-height axis
                    // perpendicular to it; each corner is the centre plus or minus both axes,
                    // already in 16.16.
                    int sx = ((sizeX * sin) >> 12) << 4;
                    int sy = ((-cos * sizeY) >> 12) << 4;
                    int cx = ((sizeX * cos) >> 12) << 4;
                    int cy = ((sizeY * sin) >> 12) << 4;

                    // Top left (tl)
                    this.vertexData[vIndex++] = x - sx - sy;
                    this.vertexData[vIndex++] = y - cx - cy;
                    this.vertexData[vIndex++] = 0;
                    // tl and tr take v2 while br and bl take v1; u1 goes on the left corners and
                    // u2 on the right.
                    this.vertexData[vIndex++] = u1 << 4;
                    this.vertexData[vIndex++] = v2 << 4;
                    this.vertexData[vIndex++] = color;

                    // Top Right (tr)
                    this.vertexData[vIndex++] = x + sx - sy;
                    this.vertexData[vIndex++] = y + cx - cy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u2 << 4;
                    this.vertexData[vIndex++] = v2 << 4;
                    this.vertexData[vIndex++] = color;

                    // Bottom right (br)
                    this.vertexData[vIndex++] = x + sx + sy;
                    this.vertexData[vIndex++] = y + cx + cy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u2 << 4;
                    this.vertexData[vIndex++] = v1 << 4;
                    this.vertexData[vIndex++] = color;

                    // Bottom left (bl)
                    this.vertexData[vIndex++] = x - sx + sy;
                    this.vertexData[vIndex++] = y - cx + cy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u1 << 4;
                    this.vertexData[vIndex++] = v1 << 4;
                    this.vertexData[vIndex++] = color;
                }

                else
                {
                    // Without rotation the half extents go straight to 16.16: a half width of
                    // 65536 (.12) becomes 1048576, that is 16.0.
                    int sx = (sizeX << 4);
                    int sy = (sizeY << 4);

                    // Top left (tl)
                    this.vertexData[vIndex++] = x - sx;
                    this.vertexData[vIndex++] = y - sy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u1 << 4;
                    this.vertexData[vIndex++] = v2 << 4;
                    this.vertexData[vIndex++] = color;

                    // Top Right (tr)
                    this.vertexData[vIndex++] = x + sx;
                    this.vertexData[vIndex++] = y - sy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u2 << 4;
                    this.vertexData[vIndex++] = v2 << 4;
                    this.vertexData[vIndex++] = color;

                    // Bottom right (br)
                    this.vertexData[vIndex++] = x + sx;
                    this.vertexData[vIndex++] = y + sy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u2 << 4;
                    this.vertexData[vIndex++] = v1 << 4;
                    this.vertexData[vIndex++] = color;

                    // Bottom left (bl)
                    this.vertexData[vIndex++] = x - sx;
                    this.vertexData[vIndex++] = y + sy;
                    this.vertexData[vIndex++] = 0;
                    this.vertexData[vIndex++] = u1 << 4;
                    this.vertexData[vIndex++] = v1 << 4;
                    this.vertexData[vIndex++] = color;
                }
            }
        }
    }

    @Override
    public final void render(QuadRenderer quads)
    {
        // Nothing is drawn before onInit has built the buffers or when no particle was counted.
        if (this.vertexBuffer != null && this.drawCount != 0)
        {
            GL10 gl = quads.gl;
            GlStateCache glState = quads.glState;

            this.material.apply(quads);

            // Client array flags understood by GlStateCache
            int mask = 7;

            // A non-white material colour adds flag 8 to the client-array mask and is set as the
            // current colour on the state cache.
            if (this.material.color != 0xffffffff)
            {
                mask = 15;
                glState.setColor(this.material.color);
            }

            glState.setClientArrays(mask);

            IntBuffer vBuf = this.vertexBuffer;
            vBuf.rewind();

            // The pointer calls take the buffer's current position as their start, hence the
            // rewind after the copy.
            BufferTools.copy(this.vertexData, vBuf, this.vertexData.length);
            vBuf.rewind();

            this.indexBuffer.rewind();
            gl.glVertexPointer(3, GL10.GL_FIXED, 24, vBuf);
            // Positions 3 and 5 are the int offsets of u and of the packed colour in each 24-byte
            // vertex; the buffer is rewound afterwards for the next copy.
            vBuf.position(3);
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 24, vBuf);
            vBuf.position(5);
            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 24, vBuf);
            vBuf.rewind();
            // Six indices per counted quad; the index buffer was rewound above because onInit
            // leaves its position at the end.
            gl.glDrawElements(GL10.GL_TRIANGLES, this.drawCount * 6,
                    GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        }
    }
}
