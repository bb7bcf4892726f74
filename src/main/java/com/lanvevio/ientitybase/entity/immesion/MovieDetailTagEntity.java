package com.lanvevio.ientitybase.entity.immesion;

/**
 * A tag of a movie detail (tags). Nothing reads its fields yet.
 */
public class MovieDetailTagEntity {
}
