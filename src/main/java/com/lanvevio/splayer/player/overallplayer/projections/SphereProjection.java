/*
 * Sphere projection whose three format hooks each call a private generator with the shared
 * 32-division count and a size argument of 4, while the base constructor receives an aspect ratio
 * of 1.0.
 */
package com.lanvevio.splayer.player.overallplayer.projections;

public class SphereProjection extends Projection {

    public SphereProjection(int format) {
		super(format, 1.0f);
	}

	/**
	 * For 32 divisions the arrays are sized for 33 × 33 = 1089 grid points: 3267 position floats,
	 * 2178 UV floats and 6534 indices at six per point.
	 */
	private void generateSphereMono(int divisions, float sActual) {
		int numPoints = (divisions + 1) * (divisions + 1);
	    int numVertices = 2 * 3;
	    float vertices[] = new float[numPoints * 3];
	    short indices[] = new short[numPoints * numVertices];
	    float uv[] = new float[numPoints * 2];
	}
	
    @Override
    protected void generateMono() {
        generateSphereMono(mPerVertex, 4);
    }

    @Override
    protected void generateOverUnder() {
        generateSphereOverUnder(mPerVertex, 4);
    }

    @Override
    protected void generateSideBySide() {
        generateSphereSideBySide(mPerVertex, 4);
    }

	private void generateSphereSideBySide(int divisions, float sActual) {
		
	}

	private void generateSphereOverUnder(int divisions, float sActual) {
		
	}
}
