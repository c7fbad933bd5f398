package com.db.android.api.bitmap.core;

/**
 * What a display request carries to the downloader; DisplayConfig holds it.
 */
public interface ImageRequest {
}
