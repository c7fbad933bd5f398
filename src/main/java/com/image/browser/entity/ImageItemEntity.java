/*
 * Plain bean for one list-page item: a title, its AlbumnItemEntity pages, a did kept as text, a
 * download address, and the address and size of the full image and of the small, mid1 and mid2
 * variants. surr1, imgSmallUrl, imgSmallWidth, imgSmallHeight and imgMid2Width have setters but no
 * getters, so they are written but never read back through this class.
 */
package com.image.browser.entity;

import java.util.List;

/**
 * One item of a list page; items sharing a non-zero did carry one albumn.
 */
public class ImageItemEntity {
	private String title;
	/**
	 * Null until setAlbumn is called; getAlbumn returns this same list, so callers share it and
	 * see each other's changes.
	 */
	private List<AlbumnItemEntity> albumn;
	/**
	 * A String, unlike AlbumnItemEntity's int did, so comparing the two needs a conversion.
	 */
	private String did;
	private String downloadUrl;
	/**
	 * Size of the full image; both stay 0 until set.
	 */
	private int imageWidth;
	private int imageHeight;
	private String surr1;
	private String surr2;
	private String imgSmallUrl;
	private int imgSmallWidth;
	private int imgSmallHeight;
	/**
	 * Only mid1 has getters for its address and both sizes; mid2 has no width getter and small has
	 * no getters at all.
	 */
	private String imgMid1Url;
	private int imgMid1Width;
	private int imgMid1Height;
	private String imgMid2Url;
	private int imgMid2Width;
	private int imgMid2Height;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<AlbumnItemEntity> getAlbumn() {
		return albumn;
	}

	public void setAlbumn(List<AlbumnItemEntity> albumn) {
		this.albumn = albumn;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setSurr1(String surr1) {
		this.surr1 = surr1;
	}

	public String getSurr2() {
		return surr2;
	}

	public void setSurr2(String surr2) {
		this.surr2 = surr2;
	}

	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}

	public void setImgSmallWidth(int imgSmallWidth) {
		this.imgSmallWidth = imgSmallWidth;
	}

	public void setImgSmallHeight(int imgSmallHeight) {
		this.imgSmallHeight = imgSmallHeight;
	}

	public String getImgMid1Url() {
		return imgMid1Url;
	}

	public void setImgMid1Url(String imgMid1Url) {
		this.imgMid1Url = imgMid1Url;
	}

	public int getImgMid1Width() {
		return imgMid1Width;
	}

	public void setImgMid1Width(int imgMid1Width) {
		this.imgMid1Width = imgMid1Width;
	}

	public int getImgMid1Height() {
		return imgMid1Height;
	}

	public void setImgMid1Height(int imgMid1Height) {
		this.imgMid1Height = imgMid1Height;
	}

	public String getImgMid2Url() {
		return imgMid2Url;
	}

	public void setImgMid2Url(String imgMid2Url) {
		this.imgMid2Url = imgMid2Url;
	}

	public void setImgMid2Width(int imgMid2Width) {
		this.imgMid2Width = imgMid2Width;
	}

	public int getImgMid2Height() {
		return imgMid2Height;
	}

	public void setImgMid2Height(int imgMid2Height) {
		this.imgMid2Height = imgMid2Height;
	}
}
