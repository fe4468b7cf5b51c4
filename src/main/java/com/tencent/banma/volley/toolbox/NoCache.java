/*
 * A Volley Cache that keeps nothing: get always returns null, so every lookup misses, and every
 * other method does nothing.
 */
package com.tencent.banma.volley.toolbox;

import com.android.volley.Cache;

public class NoCache implements Cache {

	@Override
	public void clear() {

	}

	@Override
	public Entry get(String key) {
		return null;
	}

	@Override
	public void initialize() {
		
	}

	@Override
	public void invalidate(String key, boolean fullExpire) {

	}

	@Override
	public void put(String key, Entry entry) {

	}

	@Override
	public void remove(String key) {
		
	}

}
