precision mediump float;
uniform sampler2D textureId;
varying vec2 textureCoordinate;

void main() {
    gl_FragColor = texture2D(textureId, textureCoordinate);
}
