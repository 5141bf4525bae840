// Mesh of the figure: each grid vertex is placed from its texture coordinate on a quad of
// size (clip units) centred on pos, then moved by its mass point's displacement (screen y down).
attribute vec3 position;
attribute vec2 texture;
uniform vec2 size;
uniform vec2 pos;
varying vec2 textureCoordinate;

void main() {
    vec2 place = pos + vec2(texture.x - 0.5, 0.5 - texture.y) * size;
    gl_Position = vec4(place + vec2(position.x, -position.y), 0.0, 1.0);
    textureCoordinate = texture;
}
