// Figure colour from the crop window textureLive (left, top, width, height), masked by the
// alpha texture.
precision mediump float;
uniform sampler2D textureId;
uniform sampler2D textureAlphaId;
uniform vec4 textureLive;
varying vec2 textureCoordinate;

void main() {
    vec2 coordinate = textureLive.xy + textureCoordinate * textureLive.zw;
    gl_FragColor = vec4(texture2D(textureId, coordinate).rgb, texture2D(textureAlphaId, coordinate).r);
}
