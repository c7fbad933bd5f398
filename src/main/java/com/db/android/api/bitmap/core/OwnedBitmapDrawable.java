/*
 * A BitmapDrawable that remembers the DrawableOwner it was made for through a weak reference, so
 * holding the drawable does not keep the owner alive. getOwner returns null once the owner is
 * collected. The second constructor converts any Drawable to a bitmap first, and a null drawable
 * yields one with no bitmap.
 */
package com.db.android.api.bitmap.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public final class OwnedBitmapDrawable extends BitmapDrawable implements
		OwnedDrawable {

	private final WeakReference<DrawableOwner> owner;

	public OwnedBitmapDrawable(Resources res, Bitmap bitmap,
			DrawableOwner view) {
		super(res, bitmap);
		owner = new WeakReference<DrawableOwner>(view);
	}

	public OwnedBitmapDrawable(Resources res, Drawable drawable,
			DrawableOwner view) {
		super(res, (drawable == null ? null : com.db.android.api.utils.ImageUtils.drawableToBitmap(drawable)));
		owner = new WeakReference<DrawableOwner>(view);
	}

	@Override
	public final DrawableOwner getOwner() {
		return owner.get();
	}

}
