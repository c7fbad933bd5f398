/*
 * Gives a random long from 0 up to, not including, max; a max of zero throws ArithmeticException.
 */
package com.belsavio.upload.utils;

import java.util.Random;

public class Tool 
{
	private static final Random random = new Random();
	
	/**
	 * 随机数，0到max(不含max)
	 * @param max
	 * @return
	 */
	public static long rand(long max)
	{
		// The remainder takes the dividend's sign, for example -17 % 10 = -7, which is folded to
		// 7.
		long r = random.nextLong() % max;
		return r < 0 ? -r : r;
	}
}
