/*
 * Builds a dome mesh: a patch of a sphere of radius 4 around the origin, laid out as a vertex grid
 * with linear texture coordinates and two triangles per grid cell. The mono override passes fixed
 * parameters (16 bands, radius 4, arc 0.5, archor 0.6) to the builder, which stores its arrays in
 * the inherited mVertices, mIndices and mUV fields.
 */
package com.lanvevio.splayer.player.overallplayer.projections;

public class DomeProjection extends Projection {

    public DomeProjection(int segments) {
        super(segments, 1.0f);
    }

    private void generateDomeMono(int latitudeBands, float radius, float arc, float archor) {
        int veridonNum = 3, uvNum = 2;

        int longitudeBands = latitudeBands + 1;

        float[] vertices = new float[veridonNum * longitudeBands * longitudeBands];
        short[] indices = new short[6 * longitudeBands * longitudeBands];
        float[] uvs = new float[uvNum * longitudeBands * longitudeBands];

        int posIndex = 0, uvIndex = 0;
        int index = 0;

        if (latitudeBands < 0) {
            if (longitudeBands <= 0) {
                mVertices = vertices;
                mIndices = indices;
                mUV = uvs;
                return;
            }

            int i = 0;
            int k = i * longitudeBands;
            int l = k + longitudeBands;
            for (int i1 = 0; i1 < longitudeBands; i1++) {
                indices[index++] = (short) (k + i1);
                indices[index++] = (short) (l + i1);
                indices[index++] = (short) (k + i1 + 1);
                indices[index++] = (short) (k + i1 + 1);
                indices[index++] = (short) (l + i1);
                indices[index++] = (short) (l + i1 + 1);
            }
        } else {
            float x1, y1, z;
            double r1 = radius, z1;
            int zc = latitudeBands, rc = latitudeBands;
            int y0 = 0, yPos = 0;
            for (; yPos <= latitudeBands; yPos++, y0++) {
                // Latitude steps from (pi/2)·archor down to -(pi/2)·archor as yPos goes from 0 to
                // latitudeBands; with archor 0.6 that is +54° to -54° over 16 steps.
                double angle = (Math.PI / 2 - yPos * Math.PI / rc) * archor;
                y1 = (float) (radius * Math.sin(angle));
                // z1 is the negated radius of this ring, so y1 and z1 together keep every vertex
                // at distance radius from the origin.
                z1 = -radius * Math.cos(angle);
                for (int x0 = 0; x0 <= latitudeBands; x0++) {
                    if (x0 > latitudeBands) {
                        y0++;
                    }
                    // The sweep term x0·2pi/zc·arc spans arc·2pi over the row, so arc 0.5 covers
                    // 180° across the columns.
                    angle = Math.PI + (x0 * 2 * Math.PI / zc * arc - degToRad(180.0f * arc));
                    // Adding r1 here and subtracting radius below cancel out, leaving x =
                    // sin(angle)·z1; where angle is pi, x is 0 and the stored -z is
                    // -radius·cos(latitude), on the negative z axis.
                    x1 = (float) (r1 + Math.sin(angle) * z1);
                    z = (float) (Math.cos(angle) * z1);
                    vertices[posIndex++] = ((float) x1) - radius;
                    vertices[posIndex++] = ((float) y1);
                    vertices[posIndex++] = (float) -z;

                    uvs[uvIndex++] = (float) x0 / latitudeBands;
                    uvs[uvIndex++] = (float) y0 / latitudeBands;

                    // Every vertex outside the last row and column starts one cell: with 17
                    // vertices per row, cell (0,0) gives triangles (0, 17, 1) and (1, 17, 18).
                    if (yPos < latitudeBands && x0 < latitudeBands) {
                        int k = yPos * longitudeBands + x0;
                        int l = k + longitudeBands;
                        indices[index++] = (short) k;
                        indices[index++] = (short) l;
                        indices[index++] = (short) (k + 1);
                        indices[index++] = (short) (k + 1);
                        indices[index++] = (short) l;
                        indices[index++] = (short) (l + 1);
                    }
                }
            }
        }
        mVertices = vertices;
        mIndices = indices;
        mUV = uvs;
    }

    @Override
    protected void generateSideBySide() {
        generateDomeSbs(16, 4.0f, 0.5f, 0.6f);
    }

    @Override
    protected void generateOverUnder() {
        generateDomeOverUnder(16, 4.0f, 0.5f, 0.6f);
    }

    private void generateDomeSbs(int latitudeBands, float radius, float arc, float archor) {
    }

    private void generateDomeOverUnder(int latitudeBands, float radius, float arc, float archor) {
    }

    @Override
    protected void generateMono() {
        generateDomeMono(16, 4.0f, 0.5f, 0.6f);
    }
}
