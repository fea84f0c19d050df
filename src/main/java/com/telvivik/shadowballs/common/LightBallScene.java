/*
 * The group holding the light. createNode makes a LightBallLayer. addNode gives the node
 * Separation and BallCollision once per scene, then zeroes its step and sends SetPosition.
 * setWorldSize must come before addNode, and setBalls before the first update that runs
 * BallCollision.
 */
package com.telvivik.shadowballs.common;

import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.Mover;
import com.telvivik.common.boid.steering.Separation;
import com.telvivik.common.boid.steering.SetPosition;
import com.telvivik.common.boid.steering.SpriteGroup;
import com.telvivik.common.boid.steering.SteeredMover;
import com.telvivik.common.math.Vector2;

/**
 * The light's world: one LightBallLayer among the balls that setBalls gives.
 */
public final class LightBallScene extends SpriteGroup {

    /** The balls, as the renderer placed them; BallCollision reads them. */
    Vector2[] ballPositions;
    /**
     * Parallel to ballPositions; BallCollision iterates over ballPositions' length and reads the
     * radius at the same index.
     */
    int[] ballRadii;

    private int worldWidth, worldHeight;
    /**
     * Once per scene, so only the first node added gets Separation and BallCollision.
     */
    private boolean behavioursAdded;

    @Override
    protected Boid createNode() {

        return new LightBallLayer();
    }

    /**
     * Gives the node, once, the behaviours that need its group, then restarts it at rest at a
     * random point of the world.
     */
    @Override
    protected void addNode(Mover node) {

        if (!behavioursAdded) {
            ((SteeredMover) node).addBehaviour(new Separation(), 2, 4096);
            // Last, so it corrects the step that the other behaviours made.
            ((SteeredMover) node).addBehaviour(new BallCollision(), 0, 4096);
            behavioursAdded = true;
        }
        node.setStep(0, 0);
        // Whole units to fixed point, 4096 per unit: a world 720 wide becomes 2949120.
        handle(SetPosition.obtain(worldWidth << 12, worldHeight << 12));
    }

    /**
     * The world's size in whole units, where addNode restarts the light.
     */
    public void setWorldSize(int worldWidth, int worldHeight) {

        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public void setBalls(Vector2[] ballPositions, int[] ballRadii) {

        this.ballPositions = ballPositions;
        this.ballRadii = ballRadii;
    }
}
