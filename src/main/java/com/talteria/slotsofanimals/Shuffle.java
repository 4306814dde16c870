package com.talteria.slotsofanimals;

public class Shuffle {

	/**
	 * Shuffles the array in place (Fisher-Yates): every order can come out, and each entry is kept
	 * exactly once.
	 */
	public static void shuffle(char[] array)
	{
		for (int ctr = array.length - 1; ctr > 0; ctr--)
		{
			// other falls in 0..ctr inclusive, so an entry may stay where it is.
			int other = (int) (Math.random() * (ctr + 1));
			char swap = array[ctr];
			array[ctr] = array[other];
			array[other] = swap;
		}
	}
}
