/*
 * Holds one node of the mass-spring grid: constants set once by init, position, velocity and force
 * vectors that change every step, and links to the right and lower nodes, whose flags stay false
 * on the last column and row.
 */
package com.miderex.wallpaper.sexy.girl.model.massspring;

public class MassPoint {
    public int coordinatesIndex;

    public float mass;
    public float coupleSpring;
    public float originSpring;
    public float damper;
    public float springDamper;

    public boolean movable;

    public Vector2f position;
    public Vector2f velocity;
    public Vector2f force;
    public Vector2f userForce;

    public MassPoint rightNeighbor;
    public MassPoint bottomNeighbor;

    public boolean hasRightNeighbor;
    public boolean hasBottomNeighbor;
}
