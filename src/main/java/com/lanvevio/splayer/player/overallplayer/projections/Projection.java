/*
 * Builds triangle meshes for video projection surfaces and hands them out as direct, native-order
 * float buffers: a unit sphere, a curved screen patch and a flat quad. Each init method fills one
 * list of positions and one of texture coordinates in the same vertex order, six vertices (two
 * triangles) per grid cell. It then copies both into buffers rewound to position zero and records
 * a vertex count. initSphere and initScreen share the instance's angle and UV scratch arrays, each
 * overwriting them on every call. Subclasses supply per-format generate hooks, and the static
 * index, UV and vertex arrays read by the length getters are shared across all instances.
 */
package com.lanvevio.splayer.player.overallplayer.projections;

import com.lanvevio.splayer.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Base class holding the mesh buffers for each projection type.
 */
public abstract class Projection {
    /**
     * The only format isStereoscopic treats as non-stereoscopic; the factory's default projections
     * use it.
     */
    public static final int FORMAT_MONO           = 0;
  
    // Number of mesh divisions per axis.
    static final int mPerVertex = 32;
    
    protected float mAspectRatio;
    /**
     * Stereo layout passed to the constructor; isStereoscopic compares it to FORMAT_MONO.
     */
    protected int mFormat;
    
    /**
     * Static, so one set of arrays is shared by every Projection instance, and generateEmpty on
     * any instance replaces them for all. They start null, so something must assign them before
     * the length getters are called.
     */
    protected static short[] mIndices;
    protected static float[] mUV;
    protected static float[] mVertices;
    
    /**
     * Vertex count, not float count: six for the quad's two triangles. The UV buffer holds twice
     * this many floats and the position buffer three times as many.
     */
    public int mPlaneVertextCount;

    /**
     * Set by initSphere to 32 × 32 cells × 6 = 6144 vertices.
     */
    public int mSphereVertextCount;

    /**
     * Set by initScreen; it uses the same 6144-vertex grid as the sphere.
     */
    public int mScreenVertextCount;

    /**
     * Each buffer below is direct, in native byte order, and left at position 0 after filling, so
     * readers start at the first float. UV buffers hold (u, v) pairs and vertex buffers hold (x,
     * y, z) triples, in matching vertex order.
     */
    public FloatBuffer mPlaneUVBuffer;

    public FloatBuffer mSphereUVBuffer;

    public FloatBuffer mScreenUVBuffer;

    public FloatBuffer mPlaneVerticesBuffer;

    public FloatBuffer mScreenVerticesBuffer;

    public FloatBuffer mSphereVerticesBuffer;

    public ShortBuffer mIndicesBuffer;

    /**
     * Texture coordinates i / 32 per grid line, from 0 to 1. There are 33 entries so the i + 1 and
     * j + 1 lookups for the last cell (index 32) stay in range. Both init methods refill them.
     */
    private double[] mPerHN = new double[33];

    private double[] mPerWN = new double[33];

    /**
     * Sine and cosine of the row (polar) angle and the column (azimuth) angle for each of the 33
     * grid lines, precomputed so the cell loop only looks them up.
     */
    private double[] mSinPerRadiusY = new double[33];

    private double[] mCosPerRadiusY = new double[33];

    private double[] mSinPerRadiusX = new double[33];

    private double[] mCosPerRadiusX = new double[33];

    /**
     * Only the format is stored; isStereoscopic depends on it.
     */
    protected Projection(int format, float aspectRatio) {
    	mFormat = format;
    }
    
    /**
     * Replaces the shared static arrays with zero-length ones, so all three length getters then
     * return 0 for every instance.
     */
    protected void generateEmpty()
    {
        short[] indices = {};
        float[] uv = {};
        float[] vertices = {};
        mVertices = vertices;
        mIndices = indices;
        mUV = uv;
    }
    
    /**
     * Reads the static arrays, so the result is the same for every instance and reflects whichever
     * code last assigned them.
     */
    public int getIndicesLength() {
    	return mIndices.length;
    }
    
    public int getUvsLength() {
    	return mUV.length;
    }
    
    public int getVerticesLength() {
    	return mVertices.length;
    }
    
    /**
     * Builds a unit sphere. Row j gives polar angle θ = π·j/32, from 0 at the top pole (y = 1) to
     * π at the bottom (y = -1). Column i gives azimuth φ = 2π·i/32 + π/2, and each point is (sin θ
     * cos φ, cos θ, sin θ sin φ). Texture u follows the column and v the row.
     */
    public void initSphere() {

        final float heightCount2 = (float) mPerVertex;
        final float widthCount2 = (float) mPerVertex;

        // rotationY is one 1/32 turn in radians; rotationX is the 1/32 texture step.
        final double rotationY = 2 * Math.PI / heightCount2;
        final double rotationX = 1/ widthCount2;
        // rad is π, so rad / 2 below offsets every azimuth by a quarter turn.
        double rad = 2 * Math.PI / 2;

        ArrayList<Float> aUV = new ArrayList<Float>();
        ArrayList<Float> aVertices = new ArrayList<Float>();
        for (int j = 0; j <= mPerVertex; j++) {
            mPerHN[j] = j * rotationX;
            mPerWN[j] = j  * rotationX;
        }

        double tempY = 0, y1 = 0, tempR = 0, r1 = 0;
        for (int j = 0; j <= mPerVertex; j++) {
            tempY = rotationY * j;
            // Halving the step makes the 33 rows span 0 to π, pole to pole. For example, j = 16
            // gives π/2, the equator, where cos is 0 and the ring has radius 1.
            y1 = tempY / 2;
            mSinPerRadiusY[j] = Math.sin(y1);
            mCosPerRadiusY[j] = Math.cos(y1);

            tempR = rotationY * j;
            // The 33 columns span π/2 to 5π/2, a full turn, so column 32 lands on the same point
            // as column 0 and closes the seam while u still runs from 0 to 1.
            r1 = tempR + rad / 2;
            mSinPerRadiusX[j] = Math.sin(r1);
            mCosPerRadiusX[j] = Math.cos(r1);
        }

        double p1, p2;
        double x1;
        double top_radius, top_x1, bottom_radius, bottom_x1 = 0;
        for (int j = 0; j < mPerVertex; j++) {
            for (int i = 0; i < mPerVertex; i++) {
                // Six UV pairs per cell in the order (i,j), (i,j+1), (i+1,j+1), (i+1,j+1),
                // (i+1,j), (i,j): two triangles sharing the diagonal, matching the position order
                // added below.
                aUV.add((float) mPerHN[i]);
                aUV.add((float) mPerWN[j]);

                aUV.add((float) mPerHN[i]);
                aUV.add((float) mPerWN[j + 1]);

                aUV.add((float) mPerHN[i + 1]);
                aUV.add((float) mPerWN[j + 1]);

                aUV.add((float) mPerHN[i + 1]);
                aUV.add((float) mPerWN[j + 1]);

                aUV.add((float) mPerHN[i + 1]);
                aUV.add((float) mPerWN[j]);

                aUV.add((float) mPerHN[i]);
                aUV.add((float) mPerWN[j]);

                // p1 and p2 are the ring radii sin θ of rows j and j+1; r1 and x1 are reused here
                // to hold those rows' heights cos θ.
                p1 = mSinPerRadiusY[j];
                p2 = mSinPerRadiusY[j + 1];
                r1 = mCosPerRadiusY[j];
                x1 = mCosPerRadiusY[j + 1];

                top_radius = mSinPerRadiusX[i]; // radius
                top_x1 = mCosPerRadiusX[i];

                bottom_radius = mSinPerRadiusX[i + 1]; // radius
                bottom_x1 = mCosPerRadiusX[i + 1];
                
                // Scaling a column's unit-circle point by a row's ring radius gives x and z. Pairs
                // 2 and 1 are row j (columns i and i+1), and pairs 4 and 3 are row j+1. At the
                // row-0 pole p1 is 0, so that row's corners collapse into one point.
                double c1 = p1 * bottom_x1;
                double s1 = p1 * bottom_radius;
                double c2 = p1 * top_x1;
                double s2 = p1 * top_radius;
                double c3 = p2 * bottom_x1;
                double s3 = p2 * bottom_radius;
                double c4 = p2 * top_x1;
                double s4 = p2 * top_radius;
                // y1 and z1 here are the heights of rows j and j+1, not z coordinates.
                y1 = r1;
                double z1 = x1;
                
                aVertices.add((float) c2); // left bottom coor = x
                aVertices.add((float) y1); // left bottom coor = y
                aVertices.add((float) s2); // left bottom coor = z

                aVertices.add((float) c4); // left top coor = x
                aVertices.add((float) z1); // left top coor = y
                aVertices.add((float) s4); // left top coor = z

                aVertices.add((float) c3); // right top coor = x
                aVertices.add((float) z1); // right top coor = y
                aVertices.add((float) s3); // right top coor = z

                aVertices.add((float) c3); // right top coor = x
                aVertices.add((float) z1); // right top coor = y
                aVertices.add((float) s3); // right top coor = z

                aVertices.add((float) c1); // right bottom coor = x
                aVertices.add((float) y1); // right bottom coor = y
                aVertices.add((float) s1); // right bottom coor = z

                aVertices.add((float) c2); // left bottom coor = x
                aVertices.add((float) y1); // left bottom coor = y
                aVertices.add((float) s2); // left bottom coor = z

            }
        }
        // Three floats per vertex. The UV list has the same vertex count at two floats each, so
        // sizing UV from this count copies it exactly.
        mSphereVertextCount = aVertices.size() / 3;

        float[] UV = new float[mSphereVertextCount * 2];
        for (int i = 0; i < UV.length; i++) {
            UV[i] = aUV.get(i);
        }

        // Four bytes per float. position(0) after put rewinds the buffer so it is read from its
        // start rather than from its end.
        ByteBuffer vbb = ByteBuffer.allocateDirect(UV.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mSphereUVBuffer = vbb.asFloatBuffer();
        mSphereUVBuffer.put(UV);
        mSphereUVBuffer.position(0);

        float[] Position = new float[mSphereVertextCount * 3];
        for (int i = 0; i < Position.length; i++) {
            Position[i] = aVertices.get(i);
        }

        ByteBuffer vbb2 = ByteBuffer.allocateDirect(Position.length * 4);
        vbb2.order(ByteOrder.nativeOrder());
        mSphereVerticesBuffer = vbb2.asFloatBuffer();
        mSphereVerticesBuffer.put(Position);
        mSphereVerticesBuffer.position(0);

    }

    /**
     * Builds a curved screen patch over the same 32 × 32 grid. Rows cover polar angles 0.35π to
     * 0.6π, and columns cover a quarter turn of azimuth starting at about (1.333 + f)·π, so f
     * rotates the patch around the vertical axis by f half-turns. Column positions are pulled
     * mostly onto the straight chord between the two edge columns, giving a slightly bowed screen
     * rather than a sphere section.
     */
    public void initScreen(float f) {

        Logger.LOGI("initScreen " + f);
        final float heightCount2 = (float) mPerVertex;
        final float widthCount2 = (float) mPerVertex;
        
        final double rotationY = 2 * Math.PI / heightCount2;
        final double rotationX = 1 / widthCount2;

        ArrayList<Float> aUV = new ArrayList<Float>();
        ArrayList<Float> aVertices = new ArrayList<Float>();
        for (int j = 0; j <= mPerVertex; j++) {
            mPerHN[j] = j * rotationX;
            mPerWN[j] = j  * rotationX;
        }

        double tempY = 0, y1 = 0, tempR = 0, r1 = 0;
        for (int j = 0; j <= mPerVertex; j++) {
            tempY = rotationY * j;
            // Dividing by 8 limits the rows to a quarter turn: j = 32 gives 2π/8 = π/4, so with
            // the offset added next the last row sits at 0.6π, about 108°.
            y1 = tempY / 8;
            // 0.35 * PI, about 63 degrees
            y1 += 1.099557410031076;
            mSinPerRadiusY[j] = Math.sin(y1);
            mCosPerRadiusY[j] = Math.cos(y1);

            tempR = rotationY * j;
            // A quarter of the step, so the 33 columns span π/2 of azimuth; with f = 0 they run
            // from about 240° to about 330°.
            r1 = tempR / 4;
            r1 += Math.PI * (1.333f + f);
            mSinPerRadiusX[j] = Math.sin(r1);
            mCosPerRadiusX[j] = Math.cos(r1);
        }

        // temp_u and temp_v are the per-column x and z steps along the chord, and x_begin and
        // z_begin are its start. They are set on each row's first column and read by the rest of
        // that row.
        double temp_u = 0;
        double temp_v = 0;
        double x_begin = 0;
        double z_begin = 0;
        double x1;
        double p1, p2;
        double top_radius, top_x1, bottom_radius, bottom_x1 = 0;
        for (int j = 0; j < mPerVertex; j++) {
            for (int i = 0; i < mPerVertex; i++) {
                aUV.add((float) mPerHN[i]);
                aUV.add((float) mPerWN[j]);

                aUV.add((float) mPerHN[i]);
                aUV.add((float) mPerWN[j + 1]);

                aUV.add((float) mPerHN[i + 1]);
                aUV.add((float) mPerWN[j + 1]);

                aUV.add((float) mPerHN[i + 1]);
                aUV.add((float) mPerWN[j + 1]);

                aUV.add((float) mPerHN[i + 1]);
                aUV.add((float) mPerWN[j]);

                aUV.add((float) mPerHN[i]);
                aUV.add((float) mPerWN[j]);

                p1 = mSinPerRadiusY[j];
                p2 = mSinPerRadiusY[j + 1];
                r1 = mCosPerRadiusY[j];
                x1 = mCosPerRadiusY[j + 1];

                top_radius = mSinPerRadiusX[i]; // radius
                top_x1 = mCosPerRadiusX[i];

                bottom_radius = mSinPerRadiusX[i + 1]; // radius
                bottom_x1 = mCosPerRadiusX[i + 1];
                
                // Linear steps from the first column to the last one, blended with the arc below.
                if (i == 0) {
                	// The chord from column 0 to column 32 is split into 32 equal steps. With f =
                	// 0 its ends are about (-0.5, -0.866) and (0.866, -0.5), so temp_u ≈ 1.366 /
                	// 32 ≈ 0.043 and temp_v ≈ 0.366 / 32 ≈ 0.011. None of these depend on j, so
                	// every row gets the same chord.
                	temp_u = (mCosPerRadiusX[mPerVertex] - top_x1) / mPerVertex;
                	temp_v = (mSinPerRadiusX[mPerVertex] - top_radius) / mPerVertex;
                Logger.LOGI("linear end " + mCosPerRadiusX[mPerVertex] + " " + mSinPerRadiusX[mPerVertex] + " px " + temp_u + " pz " + temp_v + " xBegin "  + top_x1 + " zBegin " + top_radius);
                	x_begin = top_x1;
                	z_begin = top_radius;
                }
                
                // Weight for the ring-radius blend below: mix(p, 1, 0.3) = 0.3·p + 0.7.
                double dis = 0.3;
                
                // The two-argument mix keeps 80% of the chord point and 20% of the arc point. At i
                // = 0 and at i + 1 = 32 chord and arc coincide, so the patch keeps the arc's
                // endpoints. x0 equals x11 and x12 equals x13; they differ only in which row's
                // height goes with them.
                double x0 = mix(x_begin + i * temp_u, top_x1);
                double z0 = mix(z_begin + i * temp_v, top_radius);
                double y0 = r1;
                
                double x11 = mix(x_begin + i * temp_u, top_x1);
                double z11 = mix(z_begin + i * temp_v, top_radius);
                double y11 = x1;
                
                double x12 = mix(x_begin + (i + 1) * temp_u, bottom_x1) ;
                double z12= mix(z_begin + (i + 1) * temp_v, bottom_radius);
                double y12 = x1;

                double x13 = mix(x_begin + (i + 1) * temp_u, bottom_x1) ;
                double z13= mix(z_begin + (i + 1) * temp_v, bottom_radius);
                double y13 = r1;
                

                
                // Each ring radius is pulled 70% toward 1, flattening the vertical curve: at row
                // 0, sin(0.35π) ≈ 0.891 becomes 0.3·0.891 + 0.7 ≈ 0.967. Only x and z are scaled;
                // y keeps the row's unscaled cos θ.
                double c1 = mix(p2, 1, dis) * x12;
                double s1 = mix(p2, 1, dis) * z12;
                double c2 = mix(p2, 1, dis) * x11;
                double s2 = mix(p2, 1, dis) * z11;
                double c3 = mix(p1, 1, dis) * x13;
                double s3 = mix(p1, 1, dis) * z13;
                double c4 = mix(p1, 1, dis) * x0;
                double s4 = mix(p1, 1, dis) * z0;
                
                
                
                
                // Same corner order as the UV pairs: (i,j), (i,j+1), (i+1,j+1), then (i+1,j+1),
                // (i+1,j), (i,j).
                aVertices.add((float) c4); // left bottom coor = x
                aVertices.add((float) y0); // left bottom coor = y
                aVertices.add((float) s4); // left bottom coor = z

                aVertices.add((float) c2); // left top coor = x
                aVertices.add((float) y11); // left top coor = y
                aVertices.add((float) s2); // left top coor = z

                aVertices.add((float) c1); // right top coor = x
                aVertices.add((float) y12); // right top coor = y
                aVertices.add((float) s1); // right top coor = z

                aVertices.add((float) c1); // right top coor = x
                aVertices.add((float) y12); // right top coor = y
                aVertices.add((float) s1); // right top coor = z

                aVertices.add((float) c3); // right bottom coor = x
                aVertices.add((float) y13); // right bottom coor = y
                aVertices.add((float) s3); // right bottom coor = z

                aVertices.add((float) c4); // left bottom coor = x
                aVertices.add((float) y0); // left bottom coor = y
                aVertices.add((float) s4); // left bottom coor = z

            }
        }
        // Same 6 × 32 × 32 = 6144 vertices as the sphere; the copies below follow initSphere's
        // sizing and buffer setup.
        mScreenVertextCount = aVertices.size() / 3;

        float[] UV = new float[mScreenVertextCount * 2];
        for (int i = 0; i < UV.length; i++) {
            UV[i] = aUV.get(i);
        }

        ByteBuffer vbb = ByteBuffer.allocateDirect(UV.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mScreenUVBuffer = vbb.asFloatBuffer();
        mScreenUVBuffer.put(UV);
        mScreenUVBuffer.position(0);

        float[] Position = new float[mScreenVertextCount * 3];
        for (int i = 0; i < Position.length; i++) {
            Position[i] = aVertices.get(i);
        }

        ByteBuffer vbb2 = ByteBuffer.allocateDirect(Position.length * 4);
        vbb2.order(ByteOrder.nativeOrder());
        mScreenVerticesBuffer = vbb2.asFloatBuffer();
        mScreenVerticesBuffer.put(Position);
        mScreenVerticesBuffer.position(0);
    }

    /**
     * Builds a flat 2 × 2 quad at z = 0, spanning x and y from -1 to 1, as two triangles: (-1,1),
     * (-1,-1), (1,-1) and (1,-1), (1,1), (-1,1). Texture v is 0 at the top edge (y = 1) and 1 at
     * the bottom; u is 0 on the left and 1 on the right.
     */
    public void initPlane() {
        ArrayList<Float> aUV = new ArrayList<Float>();
        ArrayList<Float> aVertices = new ArrayList<Float>();

        float width = 1;
        float height = 1;
        float x1 = -1 * width;
        float y1 = height;
        float x2 = -1 * width;
        float y2 = -1 * height;
        float x3 = width;
        float y3 = -1 * height;
        float x4 = width;
        float y4 = height;

        float w1 = 0 ;
        float h1 = 0;
        float w2 = 1;
        float h2 = 0;
        float w3 = 1;
        float h3 = 1;
        float w4 = 0;
        float h4 = 1;

        Logger.LOGI("init w1 " + w1 + " h1 " + h1 +  " w2 " + w2 + " h2 " + h2 +  " w3 " + w3 + " h3 " + h3 + " w4 " + w4 + " h4 " + h4 );
        // The UV pairs come only from w1, w3, h1 and h3: (0,0), (0,1), (1,1), (1,1), (1,0), (0,0),
        // one per vertex in the order below.
        aUV.add(w1);
        aUV.add(h1);

        aUV.add(w1);
        aUV.add(h3);

        aUV.add(w3);
        aUV.add(h3);

        aUV.add(w3);
        aUV.add(h3);

        aUV.add(w3);
        aUV.add(h1);

        aUV.add(w1);
        aUV.add(h1);

        Logger.LOGI("init x1 " + x1 + " y1 " + y1 +  " z1 " + 0.0f + " x2 " + x2 + " y2 " + y2 +  " z2 " + 0.0f + " x3 " + x3 + " y3 " + y3 + " z3 " + 0.0f + " x4 " + x4 + " y4 " + y4 + " z4 " + 0.0f);
        
        aVertices.add(x1);
        aVertices.add(y1);
        aVertices.add((float) 0);

        aVertices.add(x2);
        aVertices.add(y2);
        aVertices.add((float) 0);

        aVertices.add(x3);
        aVertices.add(y3);
        aVertices.add((float) 0);

        aVertices.add(x3);
        aVertices.add(y3);
        aVertices.add((float) 0);
        
        aVertices.add(x4);
        aVertices.add(y4);
        aVertices.add((float) 0);
        
        aVertices.add(x1);
        aVertices.add(y1);
        aVertices.add((float) 0);
        
        // Six vertices; the buffer copying below matches initSphere.
        mPlaneVertextCount = aVertices.size() / 3;

        float[] UV = new float[mPlaneVertextCount * 2];
        for (int i = 0; i < UV.length; i++) {
            UV[i] = aUV.get(i);
        }

        ByteBuffer vbb = ByteBuffer.allocateDirect(UV.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mPlaneUVBuffer = vbb.asFloatBuffer();
        mPlaneUVBuffer.put(UV);
        mPlaneUVBuffer.position(0);

        float[] Position = new float[mPlaneVertextCount * 3];
        for (int i = 0; i < Position.length; i++) {
            Position[i] = aVertices.get(i);
        }
        
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(Position.length * 4);
        vbb2.order(ByteOrder.nativeOrder());
        mPlaneVerticesBuffer = vbb2.asFloatBuffer();
        mPlaneVerticesBuffer.put(Position);
        mPlaneVerticesBuffer.position(0);
    }
    
    /**
     * Fixed 80/20 blend, e.g. mix(1, 0) = 0.8.
     */
    private double mix(double x, double y) {
        return x * .8 + y * (1 - .8);
    }

    /**
     * Weighted blend: weight 1 returns x and weight 0 returns y.
     */
    private double mix(double x, double y, double weight) {
        return x * weight + (y * (1.0 - weight));
    }

    /**
     * For example, 180 → π and 90 → π/2.
     */
    protected double degToRad(double deg) {
        return (deg * Math.PI / 180.0);
    }
    
    /**
     * Per-format mesh hooks for subclasses; this class never calls them.
     */
    protected abstract void generateMono();
    protected abstract void generateOverUnder();
    protected abstract void generateSideBySide();

    /**
     * Returns true for every format other than FORMAT_MONO.
     */
    public boolean isStereoscopic()
    {
    	return mFormat != FORMAT_MONO;
    }
}
