/*
 * Integer codes telling CommandRunner whether to keep CPU or memory lines.
 */
package com.db.android.api.utils;

/**
 * 信息类型
 *
 */
public final class InfoKind
{
	public final static int CPU = 0x01;
	public final static int MEMORY = 0x02;

	private final static int[] kinds = {CPU, MEMORY};

	public static int[] getKinds()
	{
		// Returns a clone so callers cannot change the shared array.
		return kinds.clone();
	}
}
