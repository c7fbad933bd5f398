package com.db.android.api.entity;

/**
 * One tracking request: the URL with its placeholders still unfilled, and how many times it has been
 * sent without success.
 */
public class DescriptorEntity
{
	private String URLTrackingCode;
	private int times;

	public String getURLTrackingCode()
	{
		return URLTrackingCode;
	}

	public void setURLTrackingCode(String URLTrackingCode)
	{
		this.URLTrackingCode = URLTrackingCode;
	}

	public int getTimes()
	{
		return times;
	}

	public void setTimes(int times)
	{
		this.times = times;
	}
}
