package com.lanvevio.ientitybase.entity.immesion;

/**
 * A recommended movie of a movie detail (recommendmovie). Nothing reads its fields yet.
 */
public class RecommendMovieEntity {
}
