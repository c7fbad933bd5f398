/*
 * Plain bean for one albumn page, holding its text, image addresses and size; imgWidth and
 * imgHeight have setters only, so nothing in this class reads them back.
 */
package com.image.browser.entity;

/**
 * One page of an albumn.
 */
public class AlbumnItemEntity {
	private String title;
	/**
	 * An int here, while ImageItemEntity keeps its did as a String.
	 */
	private int did;
	private String imgUrl;
	/**
	 * Stored beside imgUrl; nothing in this class decides when either one is used.
	 */
	private String retryImgUrl;
	private int imgWidth;
	private int imgHeight;
	private String content;
	private int albumnCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRetryImgUrl() {
		return retryImgUrl;
	}

	public void setRetryImgUrl(String retryImgUrl) {
		this.retryImgUrl = retryImgUrl;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAlbumnCount() {
		return albumnCount;
	}

	public void setAlbumnCount(int albumnCount) {
		this.albumnCount = albumnCount;
	}
}
