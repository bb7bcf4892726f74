/*
 * Builds a full-dome mesh of rings on a sphere of radius 4, each swept through a full turn of
 * longitude, with texture coordinates in polar form so each ring samples a circle of a round image
 * centred at (0.5, 0.5). All three generate overrides make the same call (16 bands, radius 4, u1
 * 1, u2 180), so mono, side-by-side and over-under share one mesh. The mesh is stored in the
 * inherited mVertices, mIndices and mUV fields.
 */
package com.lanvevio.splayer.player.overallplayer.projections;

public class FullDomeProjection extends Projection {
    public FullDomeProjection(int segments) {
        super(segments, 1.0f);
    }

    private void generateFullDomeMono(int latitudeBands, float radius, float u1, float u2, float archor) {

        int longitudeBands = latitudeBands + 1;
        int positionNumber = longitudeBands * longitudeBands;
        float[] positionData = new float[positionNumber * 3];
        short[] indexData = new short[positionNumber * 6];
        float[] textureCoordinateData = new float[positionNumber * 2];

        int idx = 0, iti = 0;
        int index = 0;

        if (latitudeBands < 0) {
            if (longitudeBands <= 0) {
                mVertices = positionData;
                mIndices = indexData;
                mUV = textureCoordinateData;
                return;
            }

            int i = 0;
            int k = i * longitudeBands;
            int l = k + longitudeBands;
            for (int i1 = 0; i1 < longitudeBands; i1++) {
                indexData[index++] = (short) (k + i1);
                indexData[index++] = (short) (l + i1);
                indexData[index++] = (short) (k + i1 + 1);
                indexData[index++] = (short) (k + i1 + 1);
                indexData[index++] = (short) (l + i1);
                indexData[index++] = (short) (l + i1 + 1);
            }
        } else {
            float y1, z;
            double r1 = radius, x1, z1;
            int zc = latitudeBands, rc = latitudeBands;
            int y0 = 0, yPos = 0;
            for (; yPos <= latitudeBands; yPos++, y0++) {
                // Latitude falls from pi/2 by yPos·pi/rc scaled by u1/360; with u1 1 the last row
                // sits only pi/360, half a degree, below the pole.
                double angle = Math.PI / 2 - (yPos * Math.PI / rc * (u1 / 360.0));
                y1 = (float) (radius * Math.sin(angle));
                z1 = -radius * Math.cos(angle);
                for (int x0 = 0; x0 <= latitudeBands; x0++) {
                    if (x0 > latitudeBands) {
                        y0++;
                    }
                    // Longitude covers a full turn, so the last column lands on 2pi and repeats
                    // the position of column 0 with a different s.
                    angle = x0 * 2 * Math.PI / zc;
                    x1 = Math.sin(angle) * z1;
                    z = (float) (Math.cos(angle) * z1);
                    float s = (float) x0 / latitudeBands;
                    float t = (float) y0 / latitudeBands;
                    //顶点坐标数据：
                    positionData[idx++] = (float) (x1 + r1) - radius;
                    positionData[idx++] = (float) y1;
                    positionData[idx++] = (float) -z;

                    // u is the polar angle in the image: 2pi·s turns once around the centre, while
                    // -pi/2 and u2/360 of a turn rotate the start; with u2 180, s 0 gives u =
                    // pi/2.
                    double u = 2 * s * Math.PI - (Math.PI / 2) + (2 * Math.PI) * u2 / 360.0;
                    // t is the polar radius: row 0 collapses to the centre (0.5, 0.5) and the last
                    // row reaches distance 0.5; for example s 0, t 1 gives (0.5, 1.0).
                    textureCoordinateData[iti++] = (float) (0.5 + t / 2 * Math.cos(u));
                    textureCoordinateData[iti++] = (float) (0.5 + t / 2 * Math.sin(u));
                }
            }
            // Indices are built in a second pass over latitudeBands × latitudeBands cells, with l
            // the vertex one row below k, giving triangles (k, l, k+1) and (k+1, l, l+1).
            for (int i = 0; i < latitudeBands; i++) {
                int k = i * longitudeBands;
                int l = k + longitudeBands;
                for (int i1 = 0; i1 < latitudeBands; i1++) {
                    indexData[index++] = (short) (k + i1);
                    indexData[index++] = (short) (l + i1);
                    indexData[index++] = (short) (k + i1 + 1);
                    indexData[index++] = (short) (k + i1 + 1);
                    indexData[index++] = (short) (l + i1);
                    indexData[index++] = (short) (l + i1 + 1);
                }
            }

        }
        mVertices = positionData;
        mIndices = indexData;
        mUV = textureCoordinateData;
    }

    @Override
    protected void generateMono() {
        generateFullDomeMono(16, 4.0f, 1, 180f, 30f);
    }

    @Override
    protected void generateOverUnder() {
        generateFullDomeMono(16, 4.0f, 1, 180f, 30f);
    }

    @Override
    protected void generateSideBySide() {
        generateFullDomeMono(16, 4.0f, 1, 180f, 30f);
    }

    private void generateDomeSbs(int latitudeBands, float radius, float arc, float archor) {

    }

    private void generateDomeOverUnder(int latitudeBands, float radius, float arc, float archor) {
    }
}
