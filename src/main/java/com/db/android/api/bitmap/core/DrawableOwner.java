package com.db.android.api.bitmap.core;

/**
 * The view or holder an owned drawable was made for.
 */
public interface DrawableOwner {
}
