/*
 * Subclasses MainActivity only to override isFreeVersion so that it returns true for this edition.
 */
package com.solvitix.solvitix.free;

import com.solvitix.solvitix.MainActivity;

// /////////////////////////////////
// ////// Free Version //////
// /////////////////////////////////
public class FreeMainActivity extends MainActivity {
	@Override
	public boolean isFreeVersion() {
		return true;
	}
}
