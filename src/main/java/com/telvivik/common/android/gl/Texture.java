/*
 * Turns an asset image into a GL texture and binds it. upload decodes the asset, shrinks it so
 * that its longer side fits maxSize, and uploads it as RGBA bytes under a new id from
 * QuadRenderer.genTexture. It remembers the context it uploaded to, so that a repeat upload to the
 * same context does nothing. draw, which GlStateCache.setTexture calls, binds the id and sets both
 * wrap directions from visible.
 */
package com.telvivik.common.android.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvivik.common.android.FileFactory;
import com.telvivik.common.effect.Renderable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image asset as a GL texture. The visible flag is its wrap mode: repeat when set, clamp
 * otherwise.
 */
public final class Texture extends Renderable
{
    private final String name;
    /**
     * 0 until the first upload, and binding 0 binds GL's default texture.
     */
    private int id;
    /** The context the id belongs to: a new context needs a new id. */
    private GL10 uploadedTo;

    Texture(String name)
    {
        this.name = name;
    }

    @Override
    public final void draw(GL10 gl)
    {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        int wrap = visible ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
    }

    /**
     * Decodes the asset and uploads it under a new id, scaled down when larger than maxSize. A
     * context that already holds it is left as it is.
     */
    final void upload(GL10 gl, int maxSize)
    {
        // Compares by identity: only the same GL10 object counts as the same context.
        if (gl == uploadedTo)
            return;

        Bitmap bitmap;

        try (InputStream stream = FileFactory.openAsset(name))
        {
            bitmap = BitmapFactory.decodeStream(stream);
        }
        catch (IOException e)
        {
            // The IOException is rethrown unchecked, with the asset name as its message.
            throw new IllegalStateException(name, e);
        }
        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());

        // The aspect ratio is kept: 4096 by 2048 with maxSize 2048 becomes 2048 by 1024.
        if (largest > maxSize)
        {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / largest,
                    bitmap.getHeight() * maxSize / largest, true);
        }

        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer advances the buffer's position, so rewind lets GL read from the
        // start.
        pixels.rewind();

        id = QuadRenderer.genTexture();
        uploadedTo = gl;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        // Linear filtering only, since no mipmaps are made.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(),
                0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    }
}
