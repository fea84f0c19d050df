/*
 * Renders an OpenGL ES 1.x live wallpaper of randomly placed balls lit by one moving light ball,
 * with each ball casting a shadow quad that stretches away from the light. onSurfaceCreated loads
 * sprites, materials, the theme tint and the spark emitter. onSurfaceChanged sets a logical
 * coordinate space and, when flagged, rebuilds the ball layout and the physics scene from
 * preferences. onDrawFrame then steps the scene and draws it every frame. Touch, scroll-offset,
 * sensor and preference callbacks feed the scene in between, and positions, radii and lengths are
 * logical units shifted left by 12 bits.
 */
package com.telvivik.shadowballs.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.telvivik.common.android.gl.GlStateCache;
import com.telvivik.common.android.gl.ParticleRenderer;
import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.android.gl.SpriteBatchFactory;
import com.telvivik.common.android.gl.TextureCache;
import com.telvivik.common.android.sensor.OrientationSensor;
import com.telvivik.common.boid.steering.DisableArrive;
import com.telvivik.common.boid.steering.DisableWander;
import com.telvivik.common.boid.steering.EnableConfine;
import com.telvivik.common.boid.steering.SetConfine;
import com.telvivik.common.boid.steering.SetPosition;
import com.telvivik.common.boid.steering.SetRadius;
import com.telvivik.common.boid.steering.SetTarget;
import com.telvivik.common.boid.steering.SetWander;
import com.telvivik.common.config.ConfigReader;
import com.telvivik.common.config.ConfigTable;
import com.telvivik.common.effect.Material;
import com.telvivik.common.effect.ParticleEmitter;
import com.telvivik.common.effect.Sprite;
import com.telvivik.common.effect.Waypoint;
import com.telvivik.common.math.Bounds;
import com.telvivik.common.math.Direction;
import com.telvivik.common.math.FixedMath;
import com.telvivik.common.math.Vector2;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

public final class BallsWallpaperRenderer {
	/**
	 * Texture coordinates for the background quad, handed unchanged to drawTexturedQuad on every
	 * frame.
	 */
	private static final int[] backgroundUv = new int[] {
		0, 0x3000, 0x4000, 0x3000, 0x4000, 0, 0, 0
	};
	
	private QuadRenderer quadRenderer;
	
	private OrientationSensor sensorListener;
	
	private WeakReference<Context> contextRef;
	private TextureCache textureCache;
	private ConfigReader configReader;
	
	// 0 = wander, 1 = drop
	private int movementType = 1;
	/**
	 * Replaced on each reload by the color_id entry of the lightColors array; it colours the light
	 * ball layer and, scaled by distance, the lighting sprites.
	 */
	private int ballColor = 0xffffffff;
	private boolean multipleHomeScreens = false, useSensor = false;
	/**
	 * shadowPoints gets four waypoints per ball, so this value sets how many ball shadows the pool
	 * has room for.
	 */
	private int poolBlocks = 20;
	
	int flags = 0;
	
	private long previousFrameTime;
	private long currentFrameTime;
	
	/**
	 * Set by the constructor, by every preference change and by a surface size change; only the
	 * rebuild in onSurfaceChanged clears it.
	 */
	private boolean needsReload;
	/**
	 * The orthographic space everything is drawn in: 480 or 800 wide, with the height following
	 * the surface aspect ratio.
	 */
	private int logicalWidth, logicalHeight;
	private int surfaceWidth, surfaceHeight;
	/**
	 * Holds the surface ratio while onSurfaceChanged computes logicalHeight, then the logical
	 * ratio at its end.
	 */
	private float aspectRatio = 1.0f;
	private int ballCount = 10;
	private int[] ballRadii;
	/**
	 * Twice logicalWidth when multiple home screens are enabled, so scrolling pans across a wider
	 * world.
	 */
	private int worldWidth;
	/**
	 * Logical units the view is shifted left by; it is added to touch x and applied as a negative
	 * translation when drawing.
	 */
	private int scrollOffset;
	private boolean centeredOnScreen;
	private int movementSpeed;
	
	/**
	 * Null until the first rebuild in onSurfaceChanged; it is created once and reused by later
	 * rebuilds.
	 */
	LightBallScene physicsWorld;
	/**
	 * Per ball: entries 0 and 1 form the near edge at the ball, and entries 2 and 3 the far edge
	 * pushed away from the light; time carries the edge's alpha.
	 */
	Waypoint[] shadowPoints;
	
	private Material backgroundMaterial;
	private Material shadowMaterial;
	private Material ballMaterial;
	Sprite ballSprite, lightingSprite, shineSprite;
	ParticleEmitter sparkEmitter;
	
	/**
	 * Held by onTouch, onSharedPreferenceChanged, the reload in onSurfaceChanged and onDrawFrame,
	 * so none of them sees the ball arrays or the scene half rebuilt.
	 */
	private Object lock = new Object();
	/**
	 * Scratch pair that receives the tangent points computed in onDrawFrame.
	 */
	Vector2[] tmpVectors = Vector2.createPool(2);
	/**
	 * Only the alpha byte of these defaults survives, because onSurfaceCreated replaces the colour
	 * bits from the theme.
	 */
	int ballTint = 0xffeea283;
	int lightTint = 0xff775141;
	
	/**
	 * Keeps the context weakly, takes the config reader from the application, preallocates the
	 * materials and the shadow waypoints, and registers the orientation sensor.
	 */
	public BallsWallpaperRenderer(Context context) {
		contextRef = new WeakReference<Context>(context);
		
		quadRenderer = new QuadRenderer();
		textureCache = TextureCache.instance;
		configReader = ((MainApplication) textureCache.getApplication()).getConfigReader();
		needsReload = true;
		
		// initialize the materials
		backgroundMaterial = new Material();
		shadowMaterial = new Material();
		ballMaterial = new Material();
		
		shadowPoints = new Waypoint[poolBlocks*4];
		for (int i = 0; i < poolBlocks*4; ++i) {
			shadowPoints[i] = new Waypoint();
		}
		
		sensorListener = new OrientationSensor();
		sensorListener.register(context);
	}
	
	/**
	 * Needs physicsWorld to exist and worldWidth and logicalHeight to be set. Wander confines the
	 * light ball to the world inset by 50 units; for example, a 480x853 world gives x 50..430 and
	 * y 50..803. Drop spans the full width, extends 50 units past the top and bottom, and aims the
	 * target straight down.
	 */
	private void configureScene() {
		if (movementType == 0) {
			// With the default preference 5, movementSpeed is 6, so the speed is 6<<12 = 24576.
			physicsWorld.getNodes()[0].setSpeed(movementSpeed<<12);
			physicsWorld.dispatch(SetConfine.obtain(new Bounds(50<<12, 50<<12, (worldWidth-50)<<12, (logicalHeight-50)<<12)));
			physicsWorld.dispatch(SetRadius.obtain());
			physicsWorld.dispatch(SleepEvent.getInstance());
			physicsWorld.dispatch(SetWander.obtain());
			
			physicsWorld.addNode(physicsWorld.getNodes()[0]);
			physicsWorld.dispatch(SetTarget.obtain(0, 0));
		} else if (movementType == 1) {
			physicsWorld.getNodes()[0].setSpeed(movementSpeed<<12);
			physicsWorld.dispatch(EnableConfine.obtain(new Bounds(0, -50<<12, worldWidth<<12, (logicalHeight+50)<<12)));
			physicsWorld.dispatch(SleepEvent.getInstance());
			physicsWorld.dispatch(ActivateEvent.getInstance());
			physicsWorld.dispatch(DisableWander.getInstance());
			physicsWorld.dispatch(DisableArrive.getInstance());
			physicsWorld.dispatch(SetTarget.obtain(0, -5<<12));
		}
	}
	
	/**
	 * xOffset runs from 0 to 1 across the home screens; 0.5 on a 480-wide screen gives
	 * scrollOffset 240, which is the middle of a 960-wide world. Within 0.05 of 0.5 counts as
	 * centred.
	 */
	public final void onOffsetChanged(float xOffset) {
		if (this.multipleHomeScreens) {
			this.scrollOffset = (int)(this.logicalWidth*xOffset);
			this.centeredOnScreen = Math.abs(xOffset-0.5f) < 0.05f;
		} else {
			this.scrollOffset = 0;
			this.centeredOnScreen = true;
		}
	}
	
	/**
	 * Maps surface pixels to logical units, multiplying before dividing to keep integer precision,
	 * then flips y because the GL origin is bottom-left. For example, on a 1080x1920 surface
	 * (logical 480x853), a touch at (540,960) gives x 240 and y 853-426 = 427, before scrollOffset
	 * is added.
	 */
	public final void onTouch(int x, int y) {
		synchronized (lock) {
			x = this.logicalWidth*x/this.surfaceWidth;
			y = this.logicalHeight*y/this.surfaceHeight;
			
			x += scrollOffset;
			y = this.logicalHeight-y;
			
			physicsWorld.getNodes()[0].setPosition(x<<12, y<<12);
			// Zeroing the step stops the light ball's previous motion, so it stays where it was
			// touched.
			physicsWorld.getNodes()[0].setStep(0, 0);
			
			Vector2 loc = Vector2.obtain(x<<12, y<<12);
			// Sparks burst at the touch point, in the same shifted world coordinates as the ball.
			sparkEmitter.emit(loc);
			Vector2.release();
		}
	}
	
	/**
	 * Only movement_type takes effect at once, and an unrecognised value leaves movementType
	 * unchanged. Every key sets needsReload, so the full rebuild happens on the next
	 * onSurfaceChanged.
	 */
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("movement_type".equals(key)) {
			String type = sharedPreferences.getString(key, "WANDER");
			
			if ("WANDER".equals(type)) {
				movementType = 0;
			} else if ("DROP".equals(type)) {
				movementType = 1;
			}
			synchronized (lock) {
				// Before the first surface change there is no scene; that change configures it.
				if (physicsWorld != null)
					configureScene();
			}
		}
		
		needsReload = true;
	}
	
	/**
	 * Both sensor callbacks only forward to the orientation listener, whose vector onDrawFrame
	 * reads in drop mode when useSensor is set.
	 */
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		sensorListener.onAccuracyChanged(sensor, accuracy);
	}
	
	public final void onSensorChanged(SensorEvent event) {
		sensorListener.onSensorChanged(event);
	}
	
	/**
	 * Runs with a fresh GL context, so sprites, materials and the emitter are all rebuilt here. A
	 * themeId of 0 or out of range falls back to the first theme table.
	 */
	public final void onSurfaceCreated(GL10 gl) {
		if (quadRenderer != null) {
			quadRenderer.restore(gl);
		}
		Context context = contextRef.get();
		SharedPreferences prefs = context.getSharedPreferences("lightballssettings", 0);
		
		// initialize sprites
		ballSprite = SpriteBatchFactory.createBatch("sprites.ball");
		lightingSprite = SpriteBatchFactory.createBatch("sprites.lighting");
		shineSprite = SpriteBatchFactory.createBatch("sprites.shine");
		
		// load the shadow material
		shadowMaterial.load(configReader, configReader.findTable("materials.shadow"));
		
		ConfigTable themesTable = configReader.findTable("themes");
		int themeId = prefs.getInt("theme_id", 0);
		ConfigTable[] themes = themesTable.getSubTables();
		
		ConfigTable theme = null;
		// retrieve the theme table
		if (themes != null && themeId > 0 && themeId < themes.length) {
			theme = themes[themeId];
		}
		
		// use the default theme, if it wasn't found
		if (theme == null) {
			theme = themesTable.getSubTables()[0];
		}
		
		String backMat = theme.getStringOr("material", null);
		// Clearing to the alpha byte first stops repeated surface creations from OR-ing old theme
		// colours into the new ones.
		ballTint &= 0xff000000;
		ballTint |= theme.getInt("color");
		lightTint &= 0xff000000;
		// The light tint is the theme colour scaled by 2048 out of 4096, i.e. half.
		lightTint |= FixedMath.scaleColor(theme.getInt("color"), 2048);
		
		// load the background-specific textures
		backgroundMaterial.load(configReader, configReader.findTable(backMat));
		
		// reloads the ball material
		String ballMat = theme.getStringOr("ballmaterial", null);
		ballMaterial.load(configReader, configReader.findTable(ballMat));
		
		sparkEmitter = new ParticleRenderer();
		sparkEmitter.load(configReader, "particles.sparks");
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	/**
	 * Landscape example: 1920x1080 gives aspect 1.777 and logicalHeight (int)(800/1.777+0.5) =
	 * 450.
	 */
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		if (quadRenderer != null) {
			quadRenderer.release(gl);
		}
		
		needsReload |= width != surfaceWidth || height != surfaceHeight;
		aspectRatio = (float)width/(float)height;
		
		// landscape surfaces use a logical width of 800, portrait ones a width of 480
		if (width > height) {
			logicalWidth = 800;
			logicalHeight = (int)(logicalWidth/aspectRatio + 0.5f);
		} else {
			logicalWidth = 480;
			logicalHeight = (int)(logicalWidth/aspectRatio + 0.5f);
		}
		
		surfaceWidth = width;
		surfaceHeight = height;
		
		gl.glViewport(0, 0, width, height);
		
		if (needsReload) {
			synchronized (lock) {
				Context context = contextRef.get();
				SharedPreferences prefs = context.getSharedPreferences("lightballssettings", 0);
				
				ballCount = prefs.getInt("num_balls", 10);
				multipleHomeScreens = prefs.getBoolean("multiple_home_screens", false);
				useSensor = prefs.getBoolean("use_sensor", false);
				worldWidth = multipleHomeScreens ? logicalWidth*2 : logicalWidth;
				int worldHeight = logicalHeight;
				
				// Rejection sampling: a ball is placed again until its centre is at least 1.3
				// times the sum of the radii away from every earlier ball. Radii of 40 and 60 need
				// centres at least 130 units apart.
				ballPositions = Vector2.createPool(ballCount);
				ballRadii = new int[ballCount];
				for (int i = 0; i < ballCount; ++i) {
					// retry random placements until the ball doesn't crowd an earlier one
					retry: while (true) {
						ballPositions[i].set(FixedMath.randomBelow(worldWidth<<12), FixedMath.randomBelow(worldHeight<<12));
						// Radii are drawn between 20 and 100 logical units.
						ballRadii[i] = FixedMath.randomInt(20<<12, 100<<12);
						
						for (int j = 0; j < i; ++j) {
							if (ballPositions[i].distance(ballPositions[j]) < (ballRadii[i]+ballRadii[j])*1.3) {
								continue retry;
							}
						}
						break;
					}
				}
				
				// set up the physics engine
				if (physicsWorld == null) {
					physicsWorld = new LightBallScene();
					physicsWorld.createNodes();
				}
				
				physicsWorld.setWorldSize(worldWidth, worldHeight);
				physicsWorld.dispatch(SetPosition.obtain(worldWidth<<12, worldHeight<<12));
				
				String moveType = prefs.getString("movement_type", "WANDER");
				if ("WANDER".equals(moveType)) {
					movementType = 0;
				} else if ("DROP".equals(moveType)) {
					movementType = 1;
				}
				
				// retrieve the speed of movement for the roaming
				movementSpeed = prefs.getInt("movement_speed", 5)+1;
				int colorId = prefs.getInt("color_id", 0);
				TypedArray colors = context.getResources().obtainTypedArray(PreferenceValueIds.lightColors);
				ballColor = colors.getColor(colorId, 0xffffffff);
				colors.recycle();
				
				LightBallLayer ball = (LightBallLayer)physicsWorld.getNodes()[0];
				ball.setColor(ballColor);
				
				configureScene();
			}
			needsReload = false;
		}

		// From here on the logical ratio is kept, not the surface ratio.
		aspectRatio = (float)logicalWidth/(float)logicalHeight;
	}
	
	/**
	 * Stays null until the first rebuild, so onDrawFrame relies on onSurfaceChanged having run.
	 */
	private Vector2[] ballPositions;
	
	/**
	 * Draws under the lock in this order: clear, background, light-ball step and respawn, shine,
	 * shadows, balls, lighting, scene nodes, then sparks, so each later layer lies on top of the
	 * earlier ones.
	 */
	public final void onDrawFrame(GL10 gl) {
		synchronized (lock) {
			previousFrameTime = currentFrameTime;
			currentFrameTime = System.currentTimeMillis();
			
			quadRenderer.setGl(gl);
			
			GlStateCache glState = quadRenderer.glState;
			glState.resetState();		
			
			gl.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
			glState.setCapEnabled(5, true);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			
			glState.setCapEnabled(3, false);
			glState.setCapEnabled(5, false);
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Maps logical units onto the viewport with y pointing up, which is why onTouch flips
			// y.
			gl.glOrthof(0f, logicalWidth, 0f, logicalHeight, -1f, 1f);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glTranslatef(-scrollOffset, 0, 0);
			
			// draw the background
			backgroundMaterial.apply(quadRenderer);
			glState.setCapEnabled(0, true);
			quadRenderer.drawTexturedQuad(worldWidth<<12, (logicalHeight)<<12, backgroundUv);
			glState.setCapEnabled(0, false);
			
			// In drop mode the target is sent again every frame: the halved device tilt when the
			// sensor is enabled, otherwise straight down.
			if (movementType == 1) {
				if (useSensor) {
					// A copy, so the sensor's own vector is not halved again on every frame.
					Vector2 orientation = Vector2.obtainCopy(sensorListener.getOrientation());
					orientation.scale(2048);
					physicsWorld.dispatch(SetTarget.obtain(orientation.x, orientation.y));
					Vector2.release();
				} else {
					physicsWorld.dispatch(SetTarget.obtain(0, -5<<12));
				}
			}
			
			// set up the collision bodies in the physics engine
			physicsWorld.setBalls(ballPositions, ballRadii);
				
			// update the physics engine
			physicsWorld.prepareNodes();
			Vector2 nodePos = physicsWorld.getNodes()[0].getPosition();
			
			if (movementType == 1) {
				// If the ball went off-screen, reposition it to a random place
				if (nodePos.x < 0 || nodePos.x > worldWidth<<12 || nodePos.y < 0) {
					physicsWorld.getNodes()[0].setPosition(FixedMath.randomBelow(worldWidth<<12), (logicalHeight+20)<<12);
					physicsWorld.getNodes()[0].setStep(0, 0);
				}
			}
			
			// draw attractive highlighters around the light ball.
			shineSprite.setPosition(nodePos);
			shineSprite.render(quadRenderer, 0, 4096);
			
			// ensure we draw in white, so we don't color the background
			glState.setColor(0xffffffff);
			Direction dir = Direction.acquire();
			Vector2 tmp = Vector2.acquire();
			
			for (int i = 0; i < ballCount; ++i) {
				Vector2 ball = ballPositions[i];
				
				tmp.setDifference(ball, nodePos);
				int len = tmp.length();
				
				// Shadow alpha comes from the distance past the ball's edge divided by 400,
				// clamped to 0..4096, inverted, then clamped to 200..1000, so the >>4 byte ranges
				// from 12 to 62. At the edge, 4096 is clamped to 1000, giving 62, or 0x3e000000.
				// Beyond about 380 units the floor of 200 applies, giving 12.
				int alpha = FixedMath.clamp(4096-FixedMath.clamp((len-ballRadii[i])/400, 0, 4096), 200, 1000);
				alpha = (alpha>>4)&0xff;
				alpha = (alpha<<24);
				int offset = i<<2;
				
				// draw the shadow
				// number of tangent points found: 0, 1 or 2
				int tangentCount = 0;
				Vector2 light = nodePos;
				
				int ballRadius = ballRadii[i];
			    
				Vector2[] points = tmpVectors;
				
				Vector2 lightToBall = Vector2.acquire();
				lightToBall.setDifference(ball, nodePos);
				long diff = lightToBall.lengthSquared();
				
				// If the balls are too far apart we don't need to continue
				if (diff > 368640000L) {
					tangentCount = 0;
					Vector2.release();
				} else if (diff == 0 && len == ballRadius) { // They are located in the exact same position.
					tangentCount = 0;
					Vector2.release();
				} else if (diff > ((long)(len+ballRadius)*(len+ballRadius))>>12) {
					tangentCount = 0;
					Vector2.release();
				} else if (diff < ((long)Math.abs(len-ballRadius)*Math.abs(len-ballRadius))>>12) {
					// One circle lies inside the other, so there are no tangent points
					tangentCount = 0;
					Vector2.release();
				} else if (diff == ((long)(len+ballRadius)*(len+ballRadius))>>12) {
					tangentCount = 1;
					
					// The circles touch on the line from the light to the ball.
					points[0].setDifference(ball, light);
					points[0].scale((int)(((long)len<<12)/(len + ballRadius)));
					points[0].addTo(light);
					Vector2.release();
				} else {
					// Draw a line from light to ball. Then, draw a line perpendicular to that line at the point where the radius intersects the line
					// Use the circle equation to solve for the length of this line, which provides the two points of the tangent line
					int r = (int)FixedMath.sqrtLong(diff);
					// This is the circle-intersection offset along the light-to-ball line, a = (d²
					// + len² − R²) / 2d, and perp is the half chord sqrt(len² − a²); the two
					// points lie at a ± perp perpendicular to the line.
					int lineOffset = (int)(((diff + ((len*(long)len)>>12)-((ballRadius*(long)ballRadius)>>12))<<12)/(r*2));
					Vector2 interpoint = Vector2.obtainCopy(light);
					interpoint.addScaled(lightToBall, (int)(((long)lineOffset<<12)/r));
					
					int perp = (int)FixedMath.sqrtLong(((len*(long)len)>>12)-((lineOffset*(long)lineOffset)>>12));
					
					Vector2 intersect = Vector2.acquire();
					intersect.setScaled(lightToBall, (int)(((long)perp<<12)/r));
					intersect.perpendicular();
					
					tangentCount = 2;
					
					points[0].setSum(interpoint, intersect);
					points[1].setDifference(interpoint, intersect);
					// Three releases match lightToBall, interpoint and intersect.
					Vector2.releaseMany(3);
				}
				
				// Set up the near edge of the shadow quad
				if (tangentCount == 2) {
					shadowPoints[offset].position.setFrom(points[0]);
					shadowPoints[offset+1].position.setFrom(points[1]);
				} else if (tangentCount == 1) {
					// A single touching point fills both near vertices, collapsing the near edge
					// to a point.
					shadowPoints[offset+1].position.setFrom(points[0]);
					shadowPoints[offset].position.setFrom(points[0]);
				} else {
					// No tangent points: use the ball's edges perpendicular to the light direction
					tmp.setLength(ballRadii[i]);
					
					tmp.perpendicular();
					
					shadowPoints[offset].position.setFrom(ball);
					shadowPoints[offset].position.addTo(tmp);
					shadowPoints[offset+1].position.setFrom(ball);
					shadowPoints[offset+1].position.subtract(tmp);
				}
				
				// The near edge carries the computed alpha and the far edge 0.
				shadowPoints[offset].time = alpha;
				shadowPoints[offset+1].time = alpha;
				
				tmp.setDifference(shadowPoints[offset].position, nodePos);
				// 1228800 is 300<<12, so each far vertex lies 300 logical units beyond its near
				// vertex, along the ray from the light.
				tmp.setLength(1228800);
				shadowPoints[offset+2].position.setFrom(tmp);
				shadowPoints[offset+2].position.addTo(shadowPoints[offset].position);
				shadowPoints[offset+2].time = 0;
				
				tmp.setDifference(shadowPoints[offset+1].position, nodePos);
				tmp.setLength(1228800);
				shadowPoints[offset+3].position.setFrom(tmp);
				shadowPoints[offset+3].position.addTo(shadowPoints[offset+1].position);
				shadowPoints[offset+3].time = 0;
			}
			
			shadowMaterial.apply(quadRenderer);
			// All shadows go out in one call, four waypoints per ball.
			quadRenderer.drawQuads(shadowPoints, ballCount*4);
			
			// draw a ball around each position
			long radOff = lightingSprite.getWidth()/2;
			
			ballSprite.material = ballMaterial;
			ballSprite.material.color = ballTint;
			
			// -- Start drawing the balls --
			for (int i = 0; i < ballCount; ++i) {
				int scale = (int)(((long)ballRadii[i]<<12)/radOff);
				
				ballSprite.setPosition(ballPositions[i]);
				ballSprite.render(quadRenderer, 0, scale);
			}
			ballSprite.release(quadRenderer);
			
			for (int i = 0; i < ballCount; ++i) {
				int scale = (int)(((long)ballRadii[i]<<12)/radOff);
				lightingSprite.setPosition(ballPositions[i]);
				tmp.setDifference(ballPositions[i], nodePos);
				// 2048000 is 500<<12, so brightness is the distance as a fraction of 500 units. At
				// 250 units it is 2048, which inverts to half brightness, and the floor of 400
				// takes over beyond about 452 units.
				int brightness = (int)(((long)tmp.length()<<12)/2048000L);
				brightness = FixedMath.clamp(4096-brightness, 400, 4096);
				lightingSprite.material.color = FixedMath.scaleColor(ballColor, brightness);
				dir.setFrom(tmp);
				dir.negate();
				// The sprite is rotated by the angle of the ball-to-light direction, after
				// negating the light-to-ball difference.
				int angle = FixedMath.angle(dir.y, dir.x);
				lightingSprite.render(quadRenderer, angle, scale);
				lightingSprite.release(quadRenderer);
			}
			// -- End drawing the balls --
			Vector2.release();
			Direction.recycle();
			
			physicsWorld.draw(quadRenderer);
			
			// advance particle times
			sparkEmitter.update();
			sparkEmitter.draw(quadRenderer);
		}
	}
}
