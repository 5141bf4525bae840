// Background quad: the unit quad scaled by size and moved to pos.
attribute vec2 position;
attribute vec2 texture;
uniform vec2 size;
uniform vec2 pos;
varying vec2 textureCoordinate;

void main() {
    gl_Position = vec4(position * size + pos, 0.0, 1.0);
    textureCoordinate = texture;
}
