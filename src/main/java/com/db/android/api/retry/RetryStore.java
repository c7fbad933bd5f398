package com.db.android.api.retry;

import android.content.Context;
import android.content.SharedPreferences;

import com.db.android.api.entity.DescriptorEntity;

/**
 * The tracking requests still to be sent again, in SharedPreferences: the tracking URL (placeholders
 * unfilled) maps to the number of failed sends.
 */
public final class RetryStore
{
	static final String PREFS_NAME = "db_retry";

	private static RetryStore instance;

	private final Context context;
	private final SharedPreferences prefs;

	private RetryStore(Context context)
	{
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One store per application context (a process has one).
	 */
	public static synchronized RetryStore getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
		{
			instance = new RetryStore(app);
		}
		return instance;
	}

	/**
	 * A success removes the request; a failure counts descriptor's times up by one and keeps it.
	 */
	public final synchronized void onRetryResult(DescriptorEntity descriptor, boolean success)
	{
		String url = descriptor.getURLTrackingCode();
		if (success)
		{
			prefs.edit().remove(url).commit();
		} else
		{
			descriptor.setTimes(descriptor.getTimes() + 1);
			prefs.edit().putInt(url, descriptor.getTimes()).commit();
		}
	}
}
