// Stand-in for the native game library "game" (not rebuilt): under Robolectric it takes the natives that the app calls,
// keeps what the game was given and prints it.
package com.jalnomex.yzmw;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
	public static int heartsRaised;
	public static int heartsRefilled;
	public static final List<Integer> gold = new ArrayList<Integer>();

	@Implementation
	protected static void buyHeartUp5Success() {
		heartsRaised++;
		System.out.println("game: hearts raised");
	}

	@Implementation
	protected static void buyHeartMaxSuccess() {
		heartsRefilled++;
		System.out.println("game: hearts refilled");
	}

	@Implementation
	protected static void buyGoldSuccess(int goldAmount) {
		gold.add(goldAmount);
		System.out.println("game: gold +" + goldAmount);
	}

	@Resetter
	public static void reset() {
		heartsRaised = 0;
		heartsRefilled = 0;
		gold.clear();
	}
}
