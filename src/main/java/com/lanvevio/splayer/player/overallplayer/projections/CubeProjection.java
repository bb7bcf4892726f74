package com.lanvevio.splayer.player.overallplayer.projections;

/**
 * A cube around the viewer, two units wide, for cube-map video. The frame holds the six faces in
 * a 3 x 2 grid: right, left, top in the upper row and bottom, front, back in the lower row. Front
 * is -z, as for the plane. Stereo formats get two cubes 1024 to either side of x = 0, each
 * sampling its half of the frame, like PlaneProjection.
 */
public class CubeProjection extends Projection {

    /**
     * Corners of each face as seen from inside: left-bottom, left-top, right-bottom, right-top.
     */
    private static final float[][] FACE_CORNERS = {
            { 1, -1, -1,   1, 1, -1,   1, -1, 1,   1, 1, 1 },      // right  (+x)
            { -1, -1, 1,   -1, 1, 1,   -1, -1, -1,   -1, 1, -1 },  // left   (-x)
            { -1, 1, -1,   -1, 1, 1,   1, 1, -1,   1, 1, 1 },      // top    (+y)
            { -1, -1, 1,   -1, -1, -1,   1, -1, 1,   1, -1, -1 },  // bottom (-y)
            { -1, -1, -1,   -1, 1, -1,   1, -1, -1,   1, 1, -1 },  // front  (-z)
            { 1, -1, 1,   1, 1, 1,   -1, -1, 1,   -1, 1, 1 }       // back   (+z)
    };

    /**
     * Column and row of each face in the 3 x 2 grid, in FACE_CORNERS order.
     */
    private static final int[][] FACE_CELLS = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 0, 1 }, { 1, 1 }, { 2, 1 } };

    public CubeProjection(int format) {
        super(format, 1.0f);
    }

    @Override
    protected void generateMono() {
        generateCubes(new float[] { 0 }, new float[][] { { 0, 0, 1, 1 } });
    }

    /**
     * As in PlaneProjection, the copy at -1024 samples the lower half (v 0.5..1) and the one at
     * +1024 the upper half.
     */
    @Override
    protected void generateOverUnder() {
        generateCubes(new float[] { -1024.0f, 1024.0f },
                new float[][] { { 0, 0.5f, 1, 0.5f }, { 0, 0, 1, 0.5f } });
    }

    /**
     * As in PlaneProjection, the copy at -1024 samples the right half (u 0.5..1) and the one at
     * +1024 the left half.
     */
    @Override
    protected void generateSideBySide() {
        generateCubes(new float[] { -1024.0f, 1024.0f },
                new float[][] { { 0.5f, 0, 0.5f, 1 }, { 0, 0, 0.5f, 1 } });
    }

    /**
     * One cube per x shift. Each area is {u offset, v offset, u scale, v scale} of the part of the
     * frame that cube samples. Every face is 4 vertices and 6 indices, so one cube is 24 vertices
     * and 36 indices.
     */
    private void generateCubes(float[] shifts, float[][] areas) {
        int faces = FACE_CORNERS.length * shifts.length;
        float[] vertices = new float[faces * 4 * 3];
        float[] uv = new float[faces * 4 * 2];
        short[] indices = new short[faces * 6];
        int v = 0, t = 0, i = 0, base = 0;
        for (int c = 0; c < shifts.length; c++) {
            float[] area = areas[c];
            for (int f = 0; f < FACE_CORNERS.length; f++) {
                float[] corners = FACE_CORNERS[f];
                for (int k = 0; k < 4; k++) {
                    vertices[v++] = corners[k * 3] + shifts[c];
                    vertices[v++] = corners[k * 3 + 1];
                    vertices[v++] = corners[k * 3 + 2];
                }
                // V runs opposite to y: the bottom corners get the larger v.
                float u0 = area[0] + area[2] * FACE_CELLS[f][0] / 3.0f;
                float u1 = area[0] + area[2] * (FACE_CELLS[f][0] + 1) / 3.0f;
                float v0 = area[1] + area[3] * FACE_CELLS[f][1] / 2.0f;
                float v1 = area[1] + area[3] * (FACE_CELLS[f][1] + 1) / 2.0f;
                float[] faceUV = { u0, v1, u0, v0, u1, v1, u1, v0 };
                for (float value : faceUV) {
                    uv[t++] = value;
                }
                // Triangles 0-1-2 and 1-2-3, the same pattern as the plane.
                indices[i++] = (short) base;
                indices[i++] = (short) (base + 1);
                indices[i++] = (short) (base + 2);
                indices[i++] = (short) (base + 1);
                indices[i++] = (short) (base + 2);
                indices[i++] = (short) (base + 3);
                base += 4;
            }
        }
        mVertices = vertices;
        mIndices = indices;
        mUV = uv;
    }
}
