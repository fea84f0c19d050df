/*
 * Render state for drawing quads, loaded from named config tables and pushed to a renderer's GL
 * state cache by apply. load applies any base table first and then overrides only the keys
 * present, so materials can build on one another. A static default instance is created on the
 * first construction.
 */
package com.telvivik.common.effect;

import com.telvivik.common.android.gl.GlStateCache;
import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.android.gl.TextureCache;
import com.telvivik.common.config.ConfigReader;
import com.telvivik.common.config.ConfigTable;

public class Material
{
	public Renderable texture;
	public FrameAnimation animation;

	/**
	 * Packed color; -1 by default, every bit set.
	 */
	public int color;
	public int modulate;
	public boolean lighting;
	public boolean texLoop;
	/**
	 * Set by load: 0 decal, 1 blend, 2 add, 3 multiply; culling is 0 off, 1 ccw, 2 cw, and
	 * modulate is 0 replace, 1 multiply.
	 */
	public int blend;
	public int culling;
	public boolean zTest;
	public boolean zWrite;
	public float depthBias;

	private static Material[] defaults;

	public Material()
	{
		if ( defaults == null ) {
			// The array is assigned before the nested Material is built, so that constructor finds
			// defaults set and does not recurse again.
			defaults = new Material[1];
			Material defaultMaterial = new Material();
			defaultMaterial.animation = null;
			defaultMaterial.texture = null;
			defaultMaterial.blend = 0;
			defaultMaterial.modulate = 0;
			defaultMaterial.culling = 0;
			defaultMaterial.lighting = false;
			defaultMaterial.zTest = false;
			defaultMaterial.zWrite = false;
			defaultMaterial.texLoop = false;
			defaultMaterial.color = -1;
			defaultMaterial.depthBias = 0.0f;
			defaults[0] = defaultMaterial;
		}

		blend = 0;
		culling = 0;
		color = -1;
		modulate = 0;
		lighting = false;
		texLoop = false;
		depthBias = 0.0f;
		zWrite = false;
		zTest = false;
	}

	public final void apply( QuadRenderer renderer )
	{
		GlStateCache cache = renderer.glState;
		cache.setCullMode( culling );
		cache.setBlendMode( blend );
		// A texture wins over an animation; with neither, texturing is unbound.
		if (texture != null) {
			texture.setVisible( texLoop );
			cache.setTexture( texture );
		} else if (animation != null) {
			cache.setTextureSource( animation );
		} else {
			cache.unbindTexture();
		}

		boolean lightingAvailable = cache.isLightingAvailable();

		// Material color needs lighting both requested and available; the plain color below is set
		// either way.
		if ( lighting && lightingAvailable ) {
			cache.setMaterialColor( color );
		}

		cache.setColor( color );
		cache.setTexEnvMode( modulate );
		cache.setCapEnabled( 3, zTest );
		cache.setCapEnabled( 5, zWrite );
		cache.setCapEnabled( 6, lighting && lightingAvailable );
		
		// Only whether the bias is nonzero matters here: it switches a fixed 1,1 polygon offset on
		// or off.
		if ( depthBias != 0.0f ) {
			cache.setCapEnabled( 8, true );
			cache.setPolygonOffset( 1.0f, 1.0f );
		}
		else {
			cache.setCapEnabled( 8, false );
			cache.setPolygonOffset( 0.0f, 0.0f );
		}
	}

	@Override
	public int hashCode()
	{
		// Mixes blend, culling, color, modulate and texture hash; for an animation it hashes the
		// current frame, so the result can change over time.
		int hash = blend + 17;
		hash = hash * 37 + culling;
		hash = hash * 37 + color;
		hash = hash * 37 + modulate;
		if (texture != null) {
			hash = hash * 37 + texture.hashCode();
		}

		if (animation != null) {
			hash = hash * 37 + animation.getCurrentFrame().hashCode();
		}

		return hash;
	}

	public final void load( ConfigReader reader, ConfigTable config )	{
		assert config != null;
		
		// The base is loaded first so the keys below override it; a base with its own base chains
		// further.
		String s = config.getStringOr( "base", null );

		if ( s != null ) {
			load( reader, s );
		}
		
		s = config.getStringOr( "blend", null );
		
		if ( s != null ) {
			if ( "decal".equals( s ) ) {
				blend = 0;
			}
			else if ("add".equals( s )) {
				blend = 2;
			} else if ("blend".equals( s )) {
				blend = 1;
			} else if ("multiply".equals( s )) {
				blend = 3;
			} else {
				// Unrecognized values throw rather than keeping the previous state.
				throw new IllegalArgumentException( "Illegal blend state: " + s );
			}
		}
		
		s = config.getStringOr( "modulate", null );
		
		if ( s != null ) {
			if ( "replace".equals( s ) ) {
				this.modulate = 0;
			} else if ( "multiply".equals( s ) ) {
				this.modulate = 1;
			} else {
				throw new IllegalArgumentException( "Illegal modulate state: " + s );
			}
			
		}
		
		s = config.getStringOr("culling", null);

		if ( s != null ) {
			if ( "off".equals( s ) ) {
				this.culling = 0;
			} else if ( "ccw".equals( s ) ) {
				this.culling = 1;
			} else if ( "cw".equals( s ) ) {
				this.culling = 2;
			} else {
				throw new IllegalArgumentException( "Illegal culling state: " + s );
			}
		}
		
		s = config.getStringOr("texture", null);
		
		if ( s != null ) {
			// "off" clears a texture inherited from a base.
			if ( "off".equals( s ) ) {
				this.texture = null;
			} else {
				this.texture = TextureCache.instance.getTexture( s );
			}
		}
		
		s = config.getStringOr("animated", null);

		if ( s != null ) {
			
			this.animation = new FrameAnimation();
			// The name is resolved through the reader, and that table's sub-tables become the
			// frames.
			this.animation.load( reader.findTable( s ));
		}

		if (config.hasKey("color")) {
			this.color = config.getIntOr("color");
		}
		
		s = config.getStringOr("lighting", null);

		if ( s != null ) {
			if ( "on".equals( s ) ) {
				this.lighting = true;
			} else if ( "off".equals( s ) ) {
				this.lighting = false;
			} else {
				throw new IllegalArgumentException( "Illegal lighting state: " + s );
			}
		}
		s = config.getStringOr("ztest", null);
		
		if ( s != null ) {
			if ( "on".equals( s ) ) {
				this.zTest = true;
			} else if ( "off".equals( s ) ) {
				this.zTest = false;
			} else {
				throw new IllegalArgumentException( "Illegal ztest state: " + s );
			}
		}
		s = config.getStringOr("zwrite", null);
		
		if ( s != null ) {
			if ( "on".equals( s ) ) {
				this.zWrite = true;
			} else if ( "off".equals( s ) ) {
				this.zWrite = false;
			} else {
				throw new IllegalArgumentException( "Illegal zwrite state: " + s );
			}
		}
		
		s = config.getStringOr("texloop", null);

		if ( s != null ) {
			if ( "on".equals( s ) ) {
				this.texLoop = true;
			} else if ( "off".equals( s ) ) {
				this.texLoop = false;
			} else {
				throw new IllegalArgumentException( "Illegal texLoop state: " + s );
			}
		}
		if (config.hasKey("depthbias")) {
			// The stored value is only compared with zero in apply.
			this.depthBias = config.getFloatOr( "depthbias" );
		}
	}

	public final void load( ConfigReader reader, String name ) {
		load( reader, reader.findTable( name ) );
	}
}
