// Placeholder scene vertex shader: passes position and texture coordinate through.
uniform mat4 uMVPMatrix;
uniform mat4 mPart;
uniform float partTypeVertex;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
    gl_Position = uMVPMatrix * (partTypeVertex > 0.5 ? mPart * aPosition : aPosition);
    vTextureCoord = aTextureCoord.xy;
}
