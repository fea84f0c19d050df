/*
 * Picks which texture frame to show from wall-clock milliseconds since startTime, using per-frame
 * durations loaded from config sub-tables.
 */
package com.telvivik.common.effect;

import com.telvivik.common.android.gl.TextureCache;
import com.telvivik.common.config.ConfigTable;

public final class FrameAnimation
{
	protected int looped;
	protected long totalDuration;
	protected int[] frameDurations;
	protected long startTime;
	private Renderable[] frames;

	public final Renderable getCurrentFrame()
	{
		long elapsed = System.currentTimeMillis() - startTime;
		if ( looped == 1 ) {
			// Looped time wraps and one-shot time clamps so the last frame holds; with durations
			// 100 and 200 at 350 ms, looped gives 50 and frame 0, one-shot gives 300 and frame 1.
			elapsed %= totalDuration;
		}
		else {
			elapsed = Math.min( elapsed, totalDuration );
		}

		int frameCount = frameDurations.length;
		int sum = 0;
		for( int i = 0; i < frameCount; i++ ) {
			sum += frameDurations[i];

			if ( sum >= elapsed ) {
				return frames[i];
			}
		}
		throw new IllegalArgumentException( "Unkown error. can't pick proper animation frame" );
	}

	public final void load( ConfigTable config )
	{
		ConfigTable[] configArray = config.getSubTables();
		int frameCount = configArray.length;
		frameDurations = new int[frameCount];
		frames = new Renderable[frameCount];
		// A missing type means looped; any other value plays once.
		looped = config.getStringOr( "type", "looped" ).equals( "looped" ) ? 1 : 0;
		int index = 0;
		for( ConfigTable cfg : configArray ) {
			int time = cfg.getInt( "time" );
			String s = cfg.getString( "image" );

			frameDurations[index] = time;
			frames[index] = TextureCache.instance.getTexture( s );
			totalDuration += time;
			index++;
		}
	}
}
