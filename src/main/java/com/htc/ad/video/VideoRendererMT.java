package com.htc.ad.video;

/**
 * VideoRenderer for Unity's multithreaded rendering, where only the render thread holds the GL
 * context. The program is built with the built-in shaders on the first draw, which runs on that
 * thread.
 */
public class VideoRendererMT extends VideoRenderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    @Override
    public void drawTexture(float[] stMatrix, int oesTexId, int unityTexId) {
        if (!hasProgram()) {
            buildProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        super.drawTexture(stMatrix, oesTexId, unityTexId);
    }
}
