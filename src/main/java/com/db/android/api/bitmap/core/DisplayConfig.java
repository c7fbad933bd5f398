/*
 * Per-request display options read by the loader and display code: the request passed to the
 * downloader, optional sampling to a width and height, fade and animation settings, placeholder
 * and main bitmaps, and a callback. request and callback are public fields, while the rest go
 * through accessors.
 */
package com.db.android.api.bitmap.core;

import android.graphics.Bitmap;
import android.view.animation.Animation;

public final class DisplayConfig {
	/**
	 * BitmapLoader passes this to Downloader.download, and it may be null.
	 */
	public ImageRequest request;
	private boolean fadeEnabled;
	private boolean sampled;
	private int width;
	private int height;
	private int targetSize;
	private Animation animation;
	private Bitmap mainBitmap;
	private ImageRequest listener;
	public ImageCallback callback;
	private Bitmap loadingBitmap;

	/**
	 * Fading starts on. Sampling stays off until setSampled(true), so width and height have no
	 * effect on decoding before then.
	 */
	public DisplayConfig() {
		fadeEnabled = true;
	}

	private void setRequest(ImageRequest request) {
		this.request = request;
	}

	private void setCallback(ImageCallback callback) {
		this.callback = callback;
	}

	private ImageRequest getRequest() {
		return request;
	}

	private ImageCallback getCallback() {
		return callback;
	}

	public final void setMainBitmap(Bitmap mainBitmap) {
		this.mainBitmap = mainBitmap;
	}

	public final void setListener(ImageRequest listener) {
		this.listener = listener;
	}

	public final void setSampled(boolean isSampled) {
		this.sampled = isSampled;
	}

	public final void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public final void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final Animation getAnimation() {
		return animation;
	}

	public final void setTargetSize(int targetSize) {
		this.targetSize = targetSize;
	}

	/**
	 * BitmapLoader decodes sampled only when this is true, using getWidth and getHeight as the
	 * bounds.
	 */
	public final boolean isSampled() {
		return sampled;
	}

	public final boolean isFadeEnabled() {
		return fadeEnabled;
	}

	public final ImageRequest getListener() {
		return listener;
	}

	public final boolean hasListener() {
		return listener != null;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getTargetSize() {
		return targetSize;
	}

	public final Bitmap getMainBitmap() {
		return mainBitmap;
	}

	public final void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public final Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}
}
