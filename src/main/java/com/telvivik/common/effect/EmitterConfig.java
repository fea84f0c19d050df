/*
 * Spawn settings for a particle emitter, filled from a config table by load. The shape picks where
 * particles appear: a point, a line spanned by one vector, or a quad spanned by two, each offset
 * by an optional center. Positions and the direction are fixed point with 4096 as 1.0; the other
 * values are integers read as they are.
 */
package com.telvivik.common.effect;

import com.telvivik.common.config.ConfigTable;
import com.telvivik.common.math.Vector2;

public final class EmitterConfig
{
	/**
	 * 0 point, 1 line, 2 quad; load sets 0 when no type key is given.
	 */
	public int shape;
	public Vector2[] shapePoints;
	public Vector2 shapeCenter;
	public int speed;
	public int amount;
	public int amountVariation;
	public int dirVariation;
	public int speedVariation;
	public int angleAdd;
	public int angleAddVariation;
	public int timeVariation;
	public int sizeVariation;
	public Vector2 direction;

	public EmitterConfig()
	{
		direction = new Vector2();
	}

	public final void load( ConfigTable config ) {
		if ( config.hasKey( "type" ) ){
			String s = config.getString( "type" );

			if ( "point".equals( s ) ) {
				this.shape = 0;
			} else if ( "line".equals( s ) ) {
				this.shape = 1;
				// shapePoints and shapeCenter are only allocated for line and quad, so point
				// emitters leave them null.
				this.shapePoints = Vector2.createPool( 1 );
				this.shapeCenter = new Vector2();
			} else if ( "quad".equals( s ) ) {
				this.shape = 2;
				this.shapePoints = Vector2.createPool( 2 );
				this.shapeCenter = new Vector2();
			} else {
				// Unknown types throw instead of falling back to a point.
				throw new IllegalArgumentException( "ERROR> illegal emitter type: " + s );
			}
		} else {
			this.shape = 0;
		}

		float[] floatBuffer;
		
		if ( ( this.shape == 1 ) ) {
			if ( !( config.hasKey( "line" ) ) ) {
				throw new IllegalArgumentException( "ERROR> emitter with type line must define an attribute called line" );
			}
			ConfigTable lineConfig = config.getTable( "line" );
			
			if ( lineConfig.hasKey( "center" ) ) {
				floatBuffer = lineConfig.getFloatArray( "center" );
				// Floats become fixed point by multiplying by 4096 and truncating toward zero,
				// e.g. 0.5 gives 2048 and -0.3 gives -1228.
				this.shapeCenter.set( (int)(floatBuffer[0] * 4096), (int)(floatBuffer[1] * 4096) );
			}
			// Emitted points lie at a random fraction of this vector, shifted by minus the center.
			floatBuffer = lineConfig.getFloatArray( "1" );
			this.shapePoints[0].set( (int)(floatBuffer[0] * 4096), (int)(floatBuffer[1] * 4096) );
		}
		
		if ( this.shape == 2 ) {
			if ( !( config.hasKey( "quad" ) ) ) {
				throw new IllegalArgumentException( "ERROR> emitter with type quad must define an attribute called quad" );
			}

			ConfigTable quadConfig = config.getTable( "quad" );
			
			if ( quadConfig.hasKey( "center" ) ) {
				floatBuffer = quadConfig.getFloatArray( "center" );
				this.shapeCenter.set( (int)(floatBuffer[0] * 4096), (int)(floatBuffer[1] * 4096) );
			}
			floatBuffer = quadConfig.getFloatArray( "1" );
			this.shapePoints[0].set( (int)(floatBuffer[0] * 4096), (int)(floatBuffer[1] * 4096) );

			// With a second edge, each point adds independent random fractions of both, filling a
			// parallelogram.
			floatBuffer = quadConfig.getFloatArray( "2" );
			this.shapePoints[1].set( (int)(floatBuffer[0] * 4096), (int)(floatBuffer[1] * 4096) );
		}

		if ( config.hasKey( "dir" ) ){
			floatBuffer = config.getFloatArray( "dir" );
			// Assertions may be off; with fewer than two values the index below throws anyway.
			assert floatBuffer.length == 2;
			this.direction.set( (int)(floatBuffer[0] * 4096), (int)(floatBuffer[1] * 4096) );
		}

		// Each key is optional; a missing one keeps the field's current value, 0 on a fresh
		// instance.
		if ( config.hasKey( "dir_variation" ) ) {
			this.dirVariation = config.getInt( "dir_variation" );
		}

		if ( config.hasKey( "speed" ) ) {
			this.speed = config.getInt( "speed" );
		}

		if ( config.hasKey( "speed_variation" ) ) {
			this.speedVariation = config.getInt( "speed_variation" );
		}

		if ( config.hasKey( "amount" ) ) {
			this.amount = config.getInt( "amount" );
		}

		if ( config.hasKey( "amount_variation" ) ) {
			this.amountVariation = config.getInt( "amount_variation" );
		}

		if ( config.hasKey( "size_variation" ) ) {
			this.sizeVariation = config.getInt( "size_variation" );
		}

		if ( config.hasKey( "angle_add" ) ) {
			this.angleAdd = config.getInt( "angle_add" );
		}

		if ( config.hasKey( "angle_add_variation" ) ) {
			this.angleAddVariation = config.getInt( "angle_add_variation" );
		}

		if ( config.hasKey( "time_variation" ) ) {
			this.timeVariation = config.getInt( "time_variation" );
		}
	}
}
