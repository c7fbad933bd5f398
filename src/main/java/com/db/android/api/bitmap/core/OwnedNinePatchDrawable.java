/*
 * A NinePatchDrawable that keeps a weak reference to its DrawableOwner, so getOwner returns null
 * once the owner has been garbage collected.
 */
package com.db.android.api.bitmap.core;

import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;

import java.lang.ref.WeakReference;

public final class OwnedNinePatchDrawable extends NinePatchDrawable implements
		OwnedDrawable {

	private final WeakReference<DrawableOwner> owner;

	public OwnedNinePatchDrawable(NinePatch np, DrawableOwner owner) {
		super(np);
		this.owner = new WeakReference<DrawableOwner>(owner);
	}

	@Override
	public final DrawableOwner getOwner() {
		return this.owner.get();
	}

}
