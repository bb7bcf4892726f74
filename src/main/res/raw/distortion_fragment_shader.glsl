// Placeholder distortion fragment shader: samples the texture as is.
precision mediump float;
uniform sampler2D u_texture;
uniform int type;
varying vec2 v_texcoord;
void main() {
    vec4 c = texture2D(u_texture, v_texcoord);
    gl_FragColor = type == 1 ? vec4(c.rgb, 1.0) : c;
}
