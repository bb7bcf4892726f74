/*
 * Maps a projection-type constant to a new Projection subclass, passing the stereo format through,
 * with only the plane cases also receiving the aspect ratio.
 */
package com.lanvevio.splayer.player.overallplayer.projections;

/**
 * Creates and returns Projections based on the input argument.
 *
 */
public class ProjectionFactory {
    public static final int PROJECTION_PLANE    = 0;
    public static final int PROJECTION_SPHERE   = 1;
    public static final int PROJECTION_DOME     = 2;
    public static final int PROJECTION_FULL_DOME= 3;
    public static final int PROJECTION_CUBE     = 4;
    
    public static final float DEFAULT_ASPECT_RATIO = .75f;
    
    /**
     * The sphere, dome, full-dome and cube constructors take only the format, so aspectRatio
     * matters only when a plane is built.
     */
    public static Projection Create(int type, int format, float aspectRatio) {
        switch (type)
        {
            case PROJECTION_SPHERE:
                return new SphereProjection(format);
            case PROJECTION_DOME:
                return new DomeProjection(format);
            case PROJECTION_FULL_DOME:
                return new FullDomeProjection(format);
            case PROJECTION_CUBE:
                return new CubeProjection(format);
            case PROJECTION_PLANE:
                return new PlaneProjection(format, aspectRatio);
                // Default to a plane if we don't know better.
            default:
                return new PlaneProjection(format, aspectRatio);
        }
    }
    
    /**
     * Mono sphere with aspect 0.75. The sphere case does not forward the aspect ratio, so both
     * CreateDefault overloads yield equivalent spheres.
     */
    public static Projection CreateDefault() {
        return Create(PROJECTION_SPHERE, Projection.FORMAT_MONO, DEFAULT_ASPECT_RATIO);
    }
    
    public static Projection CreateDefault(float aspectRatio) {
        return Create(PROJECTION_SPHERE, Projection.FORMAT_MONO, aspectRatio);
    }
    


}
