/*
 * Holds one Texture per asset name. getTexture creates a texture on first request and uploads it
 * at once when a context is known; otherwise the upload waits for reload. queryCapabilities
 * records the context and its size limit. reload pushes every texture into the renderer's context,
 * and a texture that already holds that context is skipped.
 */
package com.telvivik.common.android.gl;

import android.app.Application;

import com.telvivik.common.effect.Renderable;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * One texture per asset name, uploaded to GL when first asked for and again into each new
 * context. Made by the application, which it hands back.
 */
public final class TextureCache
{
    /**
     * Set by the constructor, so it holds the most recently made cache.
     */
    public static TextureCache instance;

    private final Application application;
    private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

    private GL10 gl;
    /**
     * Integer.MAX_VALUE until queryCapabilities runs, so nothing is scaled before that.
     */
    private int maxTextureSize = Integer.MAX_VALUE;

    public TextureCache(Application application)
    {
        this.application = application;
        TextureCache.instance = this;
    }

    public final Application getApplication()
    {
        return application;
    }

    /**
     * Reads what the uploads need from a new context: its maximum texture size.
     */
    public final void queryCapabilities(GL10 gl)
    {
        this.gl = gl;
        int[] size = new int[1];
        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
        maxTextureSize = size[0];
    }

    public final Renderable getTexture(String name)
    {
        Texture texture = textures.get(name);

        if (texture == null)
        {
            texture = new Texture(name);
            textures.put(name, texture);

            // Without a context the texture stays unuploaded until reload.
            if (gl != null)
                texture.upload(gl, maxTextureSize);
        }
        return texture;
    }

    /**
     * Uploads every cached texture that the renderer's context does not hold yet, keeping the
     * same objects.
     */
    public final void reload(QuadRenderer renderer)
    {
        // maxTextureSize still comes from the last queryCapabilities, so that should run for a new
        // context first.
        gl = renderer.gl;

        for (Texture texture : textures.values())
            texture.upload(gl, maxTextureSize);
    }
}
