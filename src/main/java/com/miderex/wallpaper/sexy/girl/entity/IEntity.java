package com.miderex.wallpaper.sexy.girl.entity;

/**
 * A layer of the scene: updated with the elapsed time, then drawn, once a frame.
 */
public interface IEntity {
    void draw();

    void update(float delta);

    void dispose();
}
