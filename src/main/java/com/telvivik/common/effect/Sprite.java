/*
 * Describes a rectangular sprite whose Material and UV keyframes come from configuration. load
 * picks a material from a path, an inline table, or a color plus an image or named animation. It
 * then passes the fixed-point size to setup and fills uvBuffer. Subclasses supply draw and
 * release, and render simply forwards to draw.
 */
package com.telvivik.common.effect;

import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.android.gl.TextureCache;
import com.telvivik.common.config.ConfigReader;
import com.telvivik.common.config.ConfigTable;
import com.telvivik.common.config.KeyframeCurve;
import com.telvivik.common.math.Bounds;
import com.telvivik.common.math.Vector2;
import com.telvivik.common.math.Vector3;

public abstract class Sprite {
    protected static final float[] DEFAULT_UV = { 0.0F, 0.0F, 1.0F, 1.0F };
    protected int width;
    protected int height;
    public Material material;
    protected Vector3 position;
    protected Bounds bounds;
    protected float[] uv;
    protected int scaleY;
    protected int scaleX;
    protected KeyframeCurve uvBuffer;

    public Sprite() {
        position = new Vector3();
        bounds = new Bounds();
        uv = new float[4];
        // 4096 is 1.0 in the fixed-point scale used throughout, so both scales start at identity.
        scaleY = 4096;
        scaleX = 4096;
        uvBuffer = new KeyframeCurve(3);
    }

    public final int getWidth() {
        return width;
    }

    public void setup(int width, int height, Material material) {
        this.width = width;
        this.height = height;
        this.material = material;
        // Every material passed through setup is forced to culling 0, including one loaded from a
        // file.
        this.material.culling = 0;
    }

    public abstract void draw(QuadRenderer quadRenderer, int x,
            int y);

    public final void setPosition(Vector2 position) {
        this.position.set(position.x, position.y, 0);
    }

    public final void load(ConfigReader reader, ConfigTable table) {
        TextureCache textureCache = TextureCache.instance;
        Material material;
        if (table.hasKey("material")) {
            // If getString throws IllegalArgumentException, the material key is taken to hold a
            // table rather than a path, and the catch loads that table inline.
            try {
                String path = table.getString("material");
                material = new Material();
                material.load(reader, path);
            } catch (IllegalArgumentException _ex) {
                ConfigTable mtlTable = table.getTable("material");
                material = new Material();
                material.load(reader, mtlTable);
            }
        } else {
            material = new Material();
            material.color = table.getIntOr("color");
            // A color of -1 turns modulation off; any other color turns it on.
            material.modulate = material.color != -1 ? 1 : 0;
            String image = table.getStringOr("image", null);
            if (image != null) {
                material.texture = textureCache.getTexture(image);
            } else {
                material.animation = new FrameAnimation();
                ConfigTable animation = reader
                        .findTable("animations." + table.getString("animation"));
                material.animation.load(animation);
            }
        }
        // Shifting by 12 multiplies by 4096, so a configured width of 2 becomes 8192.
        setup(table.getInt("width") << 12, table.getInt("height") << 12,
                material);
        if (table.hasKey("uv")) {
            uvBuffer.setSource(table.getValue("uv"));
        } else {
            // Without a uv entry, one key at time 0 holds the full texture rectangle from 0,0 to
            // 1,1.
            uvBuffer.setKeys(new int[1]);
            uvBuffer.setValues(new Object[] { new float[] { 0.0F, 0.0F, 1.0F,
                    1.0F } });
        }
    }

    public abstract void release(QuadRenderer renderer);

    public final void render(QuadRenderer r, int x, int y) {
        draw(r, x, y);
    }
}
