/*
 * Plain bean for a theme entry: a title, a url and an image url, each returned as it was set and
 * null until then.
 */
package com.image.browser.entity;

public class ThemeEntity {
	private String title;
	private String url;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
