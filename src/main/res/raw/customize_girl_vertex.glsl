// Figure of the position screen: the unit quad scaled to size (clip units) around pos. The
// figure's texture runs top-down, so t is turned over.
attribute vec2 position;
attribute vec2 texture;
uniform vec2 size;
uniform vec2 pos;
varying vec2 textureCoordinate;

void main() {
    gl_Position = vec4(pos + position * size * 0.5, 0.0, 1.0);
    textureCoordinate = vec2(texture.x, 1.0 - texture.y);
}
