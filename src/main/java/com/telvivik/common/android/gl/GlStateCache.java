/*
 * Mirrors GL state so that unchanged state costs no GL call. Each setter compares its argument
 * with the remembered value and calls GL10 only on a change. setGl must be called before any
 * setter, because every GL call goes through that field. After GL state changes behind this cache,
 * or the context changes, resetState must run so that the next setters issue their calls again.
 */
package com.telvivik.common.android.gl;

import com.telvivik.common.effect.FrameAnimation;
import com.telvivik.common.effect.Renderable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the GL state in front of GL10: each setter issues its GL call only when the state
 * changes. resetState forgets what is known, so the next setters issue again.
 */
public final class GlStateCache
{
    /**
     * GL capability of each index: 0 texturing, 3 depth test, 6 lighting, 8 polygon offset fill.
     * Index 5 is depth writes (glDepthMask). Index 7 is the renderer's report that lighting may be
     * used and has no GL call.
     */
    private static final int[] CAPS = { GL10.GL_TEXTURE_2D, 0, 0, GL10.GL_DEPTH_TEST, 0, 0,
            GL10.GL_LIGHTING, 0, GL10.GL_POLYGON_OFFSET_FILL };

    /** Client arrays of mask bits 1, 2 and 4. Bit 8 selects no array. */
    private static final int[] ARRAYS = { GL10.GL_VERTEX_ARRAY, GL10.GL_TEXTURE_COORD_ARRAY,
            GL10.GL_COLOR_ARRAY };

    /**
     * No mode passed in is negative and no mask is -1, so after a reset the first call of each
     * setter always differs and issues.
     */
    private static final int UNKNOWN = -1;

    private GL10 gl;

    /**
     * Bit i of capsKnown says the state of cap i is known. capsEnabled's bit i counts only then,
     * and resetState clears capsKnown but leaves capsEnabled as it was.
     */
    private int capsKnown;
    private int capsEnabled;
    private int clientArrays;
    private int blendMode;
    private int cullMode;
    private int texEnvMode;
    /**
     * A flag instead of UNKNOWN, because every int, -1 included, is a valid ARGB colour.
     */
    private boolean colorKnown;
    private int color;
    private boolean materialColorKnown;
    private int materialColor;
    /**
     * Null after a reset, so the next setTexture calls draw again even for the same texture.
     */
    private Renderable texture;
    /**
     * Set to NaN by resetState; NaN equals nothing, so the next setPolygonOffset always issues,
     * whatever offsetUnits still holds.
     */
    private float offsetFactor;
    private float offsetUnits;

    public GlStateCache()
    {
        resetState();
    }

    public final void setGl(GL10 gl)
    {
        this.gl = gl;
    }

    public final void resetState()
    {
        capsKnown = 0;
        clientArrays = UNKNOWN;
        blendMode = UNKNOWN;
        cullMode = UNKNOWN;
        texEnvMode = UNKNOWN;
        colorKnown = false;
        materialColorKnown = false;
        texture = null;
        offsetFactor = Float.NaN;
    }

    /**
     * cap is an index into CAPS, 0 to 8; for example cap 3 uses bit 8.
     */
    public final void setCapEnabled(int cap, boolean enabled)
    {
        int bit = 1 << cap;

        if ((capsKnown & bit) != 0 && ((capsEnabled & bit) != 0) == enabled)
            return;

        capsKnown |= bit;
        capsEnabled = enabled ? capsEnabled | bit : capsEnabled & ~bit;

        // Indexes whose CAPS entry is 0, other than 5, only record the bit; for example
        // setCapEnabled(7, true) sets bit 128 for isLightingAvailable and calls nothing.
        if (cap == 5)
            gl.glDepthMask(enabled);
        else if (CAPS[cap] != 0 && enabled)
            gl.glEnable(CAPS[cap]);
        else if (CAPS[cap] != 0)
            gl.glDisable(CAPS[cap]);
    }

    /**
     * Reads bit 7 of capsEnabled without checking capsKnown, so it still reports the last value
     * set before a reset.
     */
    public final boolean isLightingAvailable()
    {
        return (capsEnabled & (1 << 7)) != 0;
    }

    public final void setClientArrays(int mask)
    {
        for (int i = 0; i < ARRAYS.length; i++)
        {
            int bit = 1 << i;

            // While clientArrays is UNKNOWN, every array is set; after that only changed bits
            // issue a call. For example, going from 1 to 3 only enables the texture coordinate
            // array.
            if (clientArrays != UNKNOWN && (clientArrays & bit) == (mask & bit))
                continue;

            if ((mask & bit) != 0)
                gl.glEnableClientState(ARRAYS[i]);
            else
                gl.glDisableClientState(ARRAYS[i]);
        }
        // The whole mask is stored, bit 8 included, though no array answers to it.
        clientArrays = mask;
    }

    /**
     * 0 decal (blending off), 1 blend, 2 add, 3 multiply.
     */
    public final void setBlendMode(int mode)
    {
        if (mode == blendMode)
            return;

        blendMode = mode;

        // Blending is switched off, and the blend function is left as it was.
        if (mode == 0)
        {
            gl.glDisable(GL10.GL_BLEND);
            return;
        }

        gl.glEnable(GL10.GL_BLEND);

        // Any mode other than 1 or 2 gets multiply: the source colour times what is already drawn.
        if (mode == 1)
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        else if (mode == 2)
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        else
            gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO);
    }

    /**
     * 0 off, 1 ccw, 2 cw: the winding of the faces that are kept.
     */
    public final void setCullMode(int mode)
    {
        if (mode == cullMode)
            return;

        cullMode = mode;

        if (mode == 0)
        {
            gl.glDisable(GL10.GL_CULL_FACE);
            return;
        }

        gl.glEnable(GL10.GL_CULL_FACE);
        // Back faces are culled; mode 1 makes counter-clockwise faces the front, and any other
        // non-zero mode makes clockwise faces the front.
        gl.glCullFace(GL10.GL_BACK);
        gl.glFrontFace(mode == 1 ? GL10.GL_CCW : GL10.GL_CW);
    }

    /**
     * 0 replace, 1 modulate.
     */
    public final void setTexEnvMode(int mode)
    {
        if (mode == texEnvMode)
            return;

        texEnvMode = mode;
        // Any non-zero mode gives modulate.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                mode == 0 ? GL10.GL_REPLACE : GL10.GL_MODULATE);
    }

    /** An ARGB colour. */
    public final void setColor(int argb)
    {
        if (colorKnown && argb == color)
            return;

        colorKnown = true;
        color = argb;
        // For example, 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255, about 0.502.
        gl.glColor4f(((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f,
                (argb & 0xff) / 255f, ((argb >> 24) & 0xff) / 255f);
    }

    /** An ARGB colour for the lit material. */
    public final void setMaterialColor(int argb)
    {
        if (materialColorKnown && argb == materialColor)
            return;

        materialColorKnown = true;
        materialColor = argb;
        float[] rgba = { ((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f,
                (argb & 0xff) / 255f, ((argb >> 24) & 0xff) / 255f };
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, rgba, 0);
    }

    /** Texturing on, with the texture bound through its draw. */
    public final void setTexture(Renderable texture)
    {
        // Texturing is enabled even when the texture is unchanged, because unbindTexture turns it
        // off but keeps this.texture, so the early return below would otherwise leave texturing
        // off.
        setCapEnabled(0, true);

        if (texture == this.texture)
            return;

        this.texture = texture;
        // texture must not be null here; for a Texture, draw binds its id and sets its wrap mode.
        texture.draw(gl);
    }

    /** The animation's current frame. */
    public final void setTextureSource(FrameAnimation animation)
    {
        setTexture(animation.getCurrentFrame());
    }

    /** Texturing off. */
    public final void unbindTexture()
    {
        setCapEnabled(0, false);
    }

    public final void setPolygonOffset(float factor, float units)
    {
        // Exact float comparison; after a reset the NaN factor forces the call.
        if (factor == offsetFactor && units == offsetUnits)
            return;

        offsetFactor = factor;
        offsetUnits = units;
        gl.glPolygonOffset(factor, units);
    }
}
