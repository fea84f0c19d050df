/*
 * Runs a fixed pool of particles for one effect. load reads the config and allocates maxParticles
 * particles, emit activates a random number of them at a position, update ages, moves and retires
 * them, and draw passes the live ones to a subclass's render. Slots 0 to activeCount-1 hold the
 * live particles; a retired one is swapped to the end of that range, so the pool is never
 * reallocated. Vectors and rates are fixed point with 4096 as 1.0, and times are wall-clock
 * milliseconds.
 */
package com.telvivik.common.effect;

import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.config.ConfigReader;
import com.telvivik.common.config.ConfigTable;
import com.telvivik.common.config.KeyframeCurve;
import com.telvivik.common.math.FixedMath;
import com.telvivik.common.math.Vector2;

public abstract class ParticleEmitter
{
	protected KeyframeCurve colorTrack;
	protected KeyframeCurve uvTrack;
	protected KeyframeCurve sizeTrack;
	protected EmitterConfig emitterConfig;
	protected Material material;
	protected int lifeTime;
	protected Particle[] particles;
	protected int maxParticles;
	protected int activeCount;
	protected int drawCount;
	protected int emitterType;
	protected int[] intBuffer;
	protected float[] uvRange;
	protected Vector2 gravity;
	protected Vector2 constant;
	protected Vector2 randomOffset;
	/**
	 * Velocity multiplier per update; load turns a percentage into fixed point, e.g. 90 becomes
	 * (90 << 12) / 100 = 3686.
	 */
	protected int speedReduction;
	/**
	 * Scales emitted speed and every per-update move; 4096 leaves them unchanged.
	 */
	protected int scale;

	public ParticleEmitter()
	{
		intBuffer = new int[4];
		uvRange = new float[4];
		activeCount = 0;
		gravity = new Vector2();
		constant = new Vector2();
		speedReduction = 4096;
		scale = 4096;
	}

	protected abstract void onInit();

	public abstract void render( QuadRenderer renderer );

	public final void emit( Vector2 newPos )
	{
		// Nothing is emitted until load has built the config.
		if ( this.emitterConfig == null )
			return;

		// The count is amount shifted by randomBelow(2 * variation) minus variation, e.g. amount
		// 10 and variation 3 give 10 + randomBelow(6) - 3.
		int emitCount = emitterConfig.amount + FixedMath.randomBelow( emitterConfig.amountVariation * 2 )
				- emitterConfig.amountVariation;
		long now = System.currentTimeMillis();
		Vector2 shapeVector = Vector2.acquire();

		int emitted = 0;
		// When the pool is full the remaining particles are dropped, not queued.
		while( ( emitted < emitCount ) && ( activeCount < maxParticles ) )
		{
			switch( emitterConfig.shape )
			{
				case 0:
					shapeVector.setFrom( newPos );
					break;
				case 1:
					shapeVector.setScaled( emitterConfig.shapePoints[0], FixedMath.randomFraction() );
					shapeVector.subtract( emitterConfig.shapeCenter );
					shapeVector.addTo( newPos );
					break;
				case 2:
					shapeVector.setScaled( emitterConfig.shapePoints[0], FixedMath.randomFraction() );
					shapeVector.addScaled( emitterConfig.shapePoints[1], FixedMath.randomFraction() );
					shapeVector.subtract( emitterConfig.shapeCenter );
					shapeVector.addTo( newPos );
			}

			// Takes the first free slot and overwrites whatever a retired particle left there.
			Particle particleObj = particles[activeCount];
			particleObj.alive = true;
			particleObj.birthTime = now;
			particleObj.position.setFrom( shapeVector );
			Vector2 dirRandom = Vector2.acquire();
			dirRandom.setFrom( emitterConfig.direction );
			// The random part is scaled by dirVariation as a percent of 4096, e.g. 50 gives 2048.
			dirRandom.addScaled( Vector2.obtain( FixedMath.randomFraction() * 2 - 4096, FixedMath.randomFraction() * 2 - 4096 ),
					(emitterConfig.dirVariation * 4096 / 100) );
			// Speed varies like the count, then shifts to fixed point and applies scale: speed 5
			// at scale 4096 gives 5 << 12 = 20480.
			int speed = (emitterConfig.speed + FixedMath.randomBelow( emitterConfig.speedVariation * 2 )
					- emitterConfig.speedVariation << 12) * scale >> 12;
			particleObj.velocity.setScaled( dirRandom, speed );
			Vector2.releaseMany( 2 );
			particleObj.angle = 0;
			particleObj.spin = emitterConfig.angleAdd + FixedMath.randomBelow( emitterConfig.angleAddVariation * 2 )
					- emitterConfig.angleAddVariation;
			particleObj.timeOffset = FixedMath.randomBelow( emitterConfig.timeVariation );
			particleObj.sizeOffset = -emitterConfig.sizeVariation + FixedMath.randomBelow( emitterConfig.sizeVariation * 2 );
			this.activeCount += 1;
			emitted += 1;
		}
		Vector2.release();
	}

	public final void load( ConfigReader reader, String name )
	{
		ConfigTable config = reader.findTable( name );
		// maxparticles is required because it fixes the pool size, allocated here once.
		if ( !config.hasKey( "maxparticles" ) )
			throw new IllegalArgumentException( "ERROR> you MUST specify maxparticles" );

		maxParticles = config.getInt( "maxparticles" );
		particles = new Particle[maxParticles];

		for( int pLoop = 0; pLoop < maxParticles; pLoop++ ) {
			particles[pLoop] = new Particle();
		}

		// onInit runs once the pool exists but before the type, emitter config, material and
		// tracks are read.
		onInit();

		assert ( config.hasKey( "emit" ) );

		String partType = config.getStringOr( "type", null );

		// Only sprite and directional are accepted; a missing type throws.
		if ("sprite".equals( partType )) {
			this.emitterType = 0;
		}
		else if ("directional".equals( partType )) {
			this.emitterType = 1;
		}
		else {
			throw new IllegalArgumentException( "ERROR> particle type MUST be specified ( either point or directional)" );
		}

		ConfigTable emitConfig = config.getTable( "emit" );
		emitterConfig = new EmitterConfig();
		emitterConfig.load( emitConfig );
		this.lifeTime = config.getInt( "life" );
		this.sizeTrack = new KeyframeCurve( 2 );
		this.sizeTrack.setSource( config.getValue( "size" ) );
		float[] floatArray;

		if ( config.hasKey( "gravity" ) ) {
			floatArray = config.getFloatArray( "gravity" );
			assert floatArray.length == 2;
			this.gravity.set( (int)(floatArray[0] * 4096), (int)(floatArray[1] * 4096) );
		}

		if ( config.hasKey( "constant" ) ) {
			floatArray = config.getFloatArray( "constant" );
			assert (floatArray.length == 2);
			this.constant.set( (int)(floatArray[0] * 4096), (int)(floatArray[1] * 4096) );
		}

		// random is optional; without it randomOffset stays null and update skips the jitter.
		if ( config.hasKey( "random" ) ) {
			floatArray = config.getFloatArray( "random" );
			assert (floatArray.length == 2);
			this.randomOffset = new Vector2( (int)(floatArray[0] * 4096), (int)(floatArray[1] * 4096) );
		}

		this.material = new Material();
		this.material.load( reader, config.getString( "material" ) );

		if ( config.hasKey( "speedreduction" ) ) {
			this.speedReduction = (config.getInt( "speedreduction" ) << 12) / 100;
		}
		this.colorTrack = new KeyframeCurve( 2 );
		this.colorTrack.setSource( config.getValue( "color" ) );
		this.uvTrack = new KeyframeCurve( 3 );
		this.uvTrack.setSource( config.getValue( "uv" ) );
	}

	protected abstract void updateParticles();

	public final void draw( QuadRenderer renderer )
	{
		drawCount = 0;

		// With no live particles, neither updateParticles nor render runs, though drawCount is
		// still reset.
		if ( activeCount == 0 ) {
			return;
		}
		else if ( this.emitterType == 0 ) {
			updateParticles();
		}
		else if ( this.emitterType == 1 ) {
		}
		else {
			throw new IllegalArgumentException( "Illegal particle type" );
		}
		render( renderer );
	}

	public final void update()
	{
		long now = System.currentTimeMillis();
		Vector2 offset = randomOffset;
		int index = 0;
		while ( index < activeCount ) {
			Particle p = particles[index];

			// A particle is retired on the first update more than lifeTime ms after it was
			// emitted.
			if ( now - p.birthTime > lifeTime ) {
				p.alive = false;

				// move the dead particle behind the active ones and check the swapped-in one next
				if ( this.activeCount > 0 )
	            {
					// When the dead particle is the last live one it swaps with itself.
					Particle tmpPart = this.particles[( this.activeCount - 1 )];
	                this.particles[( this.activeCount - 1 )] = p;
	                this.particles[index] = tmpPart;
	                index--;
	                this.activeCount -= 1;
	            }
			}
			else {
				p.previousPosition.setFrom( p.position );
				p.position.addScaled( p.velocity, scale );

				if (offset != null ) {
					// Jitter per axis is randomBelow(offset) minus half the offset, e.g. 4096
					// gives randomBelow(4096) - 2048.
					p.position.add( FixedMath.randomBelow( offset.x ) - (offset.x >> 1),
							FixedMath.randomBelow( offset.y ) - (offset.y >> 1) );
				}

				// Position has already moved by the old velocity, so damping and gravity here
				// affect the next update's step.
				p.velocity.scale( speedReduction );
				p.velocity.addScaled( gravity, scale );
				p.position.addScaled( constant, scale );
				p.angle += p.spin;
			}

			index++;
		}
	}
}
