package com.db.android.api.bitmap.core;

/**
 * Told about a finished display request; DisplayConfig holds it.
 */
public interface ImageCallback {
}
