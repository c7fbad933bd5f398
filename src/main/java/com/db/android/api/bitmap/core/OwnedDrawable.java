package com.db.android.api.bitmap.core;

/**
 * A drawable that knows its owner; null once the owner is gone.
 */
public interface OwnedDrawable {

	DrawableOwner getOwner();
}
