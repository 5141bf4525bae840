precision mediump float;
uniform sampler2D textureId;
uniform sampler2D textureAlphaId;
varying vec2 textureCoordinate;

void main() {
    gl_FragColor = vec4(texture2D(textureId, textureCoordinate).rgb, texture2D(textureAlphaId, textureCoordinate).r);
}
