// Placeholder distortion vertex shader: passes position and texture coordinate through.
uniform mat4 uMVPMatrix;
attribute vec2 a_position;
attribute vec2 a_texcoord;
varying vec2 v_texcoord;
void main() {
    gl_Position = uMVPMatrix * vec4(a_position, 0.0, 1.0);
    v_texcoord = a_texcoord;
}
