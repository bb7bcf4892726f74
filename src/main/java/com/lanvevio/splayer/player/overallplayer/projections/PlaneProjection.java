/*
 * Builds flat rectangular meshes at z -1: mono uses one quad covering the whole texture, while
 * side-by-side and over-under each use two quads that sample different halves of the texture. Each
 * generate method first calls setDimensions, so the quad size follows the aspect ratio handed to
 * the base class, then stores its arrays in the inherited mVertices, mIndices and mUV fields.
 */
package com.lanvevio.splayer.player.overallplayer.projections;

public class PlaneProjection extends Projection {

    private float mWidth;
    private float mHeight;

    public PlaneProjection(int segments, float aspectRatio) {
        super(segments, aspectRatio);
    }

    /**
     * Width is fixed at 2 and height scales with the aspect ratio; for example, aspect 0.5625
     * gives height 1.125, so the quad spans x -2..2 and y -1.125..1.125.
     */
    private void setDimensions() {
        mWidth = 2.0f;
        mHeight = mWidth * mAspectRatio;
    }

    @Override
    protected void generateMono() {
        setDimensions();
        float[] vertices = {
                -mWidth, -mHeight, -1.0f,   // 0.left-bottom
                -mWidth, mHeight, -1.0f,   // 1.left-top
                mWidth, -mHeight, -1.0f,   // 2.right-bottom
                mWidth, mHeight, -1.0f    // 3.right-top
        };

        // indices[0] keeps Java's default 0, so the two triangles are (0, 1, 2) and (1, 2, 3).
        short[] indices = new short[6];
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 1;
        indices[4] = 2;
        indices[5] = 3;

        mVertices = vertices;
        mIndices = indices;
        // The v axis runs opposite to y: bottom vertices take v 1 and top vertices take v 0.
        mUV = new float[]
                {
                        0.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 1.0f,
                        1.0f, 0.0f
                };
    }

    @Override
    protected void generateSideBySide() {
        setDimensions();

        // The two quads are the same rectangle shifted 1024 units left and right along x, so they
        // never overlap.
        float[] vertices =
                {
                        -mWidth - 1024.0f, -mHeight, -1.0f,  // 0.left-bottom
                        -mWidth - 1024.0f, mHeight, -1.0f,  // 1.left-top
                        mWidth - 1024.0f, -mHeight, -1.0f,  // 2.right-bottom
                        mWidth - 1024.0f, mHeight, -1.0f,  // 3.right-top

                        -mWidth + 1024.0f, -mHeight, -1.0f,  // 4.left-bottom
                        -mWidth + 1024.0f, mHeight, -1.0f,  // 5.left-top
                        mWidth + 1024.0f, -mHeight, -1.0f,  // 6.right-bottom
                        1024.0f + mWidth, mHeight, -1.0f    // 7.right-top
                };

        short indices[] = new short[12];
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 1;
        indices[4] = 2;
        indices[5] = 3;

        // The second quad repeats the pattern offset by 4, giving triangles (4, 5, 6) and (5, 6,
        // 7).
        indices[6] = 4;
        indices[7] = 5;
        indices[8] = 6;
        indices[9] = 5;
        indices[10] = 6;
        indices[11] = 7;

        mVertices = vertices;
        mIndices = indices;

        // The left quad samples the right half of the texture (u 0.5..1) and the right quad
        // samples the left half (u 0..0.5).
        mUV = new float[]{
                0.5f, 1.0f,        //bottom left (V3)
                0.5f, 0.0f,  //top left    (V1)
                1.0f, 1.0f,    //bottom right(V4)
                1.0f, 0.0f, //top right   (V2)

                0.0f, 1.0f,    //bottom left (V3)
                0.0f, 0.0f,  //top left    (V1)
                0.5f, 1.0f,    //bottom right(V4)
                0.5f, 0.0f, //top right   (V2)
        };
    }

    @Override
    protected void generateOverUnder() {
        setDimensions();

        // Vertices and indices match generateSideBySide; only the texture coordinates differ.
        float[] vertices =
                {
                        -mWidth - 1024.0f, -mHeight, -1.0f,  // 0.left-bottom
                        -mWidth - 1024.0f, mHeight, -1.0f,  // 1.left-top
                        mWidth - 1024.0f, -mHeight, -1.0f,  // 2.right-bottom
                        mWidth - 1024.0f, mHeight, -1.0f,  // 3.right-top

                        -mWidth + 1024.0f, -mHeight, -1.0f,  // 4.left-bottom
                        -mWidth + 1024.0f, mHeight, -1.0f,  // 5.left-top
                        mWidth + 1024.0f, -mHeight, -1.0f,  // 6.right-bottom
                        1024.0f + mWidth, mHeight, -1.0f    // 7.right-top
                };

        short indices[] = new short[12];
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 1;
        indices[4] = 2;
        indices[5] = 3;

        indices[6] = 4;
        indices[7] = 5;
        indices[8] = 6;
        indices[9] = 5;
        indices[10] = 6;
        indices[11] = 7;

        mVertices = vertices;
        mIndices = indices;

        // Here the split runs along v: the left quad samples v 0.5..1 and the right quad samples v
        // 0..0.5, each across the full width.
        mUV = new float[]{
                0.0f, 1.0f,        //bottom left (V3)
                0.0f, 0.5f,  //top left    (V1)
                1.0f, 1.0f,    //bottom right(V4)
                1.0f, 0.5f, //top right   (V2)

                0.0f, 0.5f,  //bottom left  (V3)
                0.0f, 0.0f,    //top left     (V1)
                1.0f, 0.5f, //bottom right (V4)
                1.0f, 0.0f, //top right    (V2)
        };
    }
}
