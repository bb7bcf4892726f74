// Placeholder scene fragment shader: samples the video texture.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES sTexture;
uniform int type;
varying vec2 vTextureCoord;
void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    gl_FragColor = type == 1 ? vec4(c.rgb, 1.0) : c;
}
