package com.image.browser.ui.cache;

import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;

/**
 * Named values built on demand through create; ImageWorker's pool threads use it too, so every
 * access is synchronized.
 */
public abstract class CacheMap<T> implements CacheMapProtocol<T> {

	private final HashMap<String, T> map = new HashMap<String, T>();

	/** The cached value, or a new one from create, cached unless it is null. */
	public synchronized T load(String name) {
		T value = map.get(name);
		if (value == null) {
			value = create(name);
			if (value != null) {
				map.put(name, value);
			}
		}
		return value;
	}

	public synchronized T get(String name) {
		return map.get(name);
	}

	public synchronized void put(String name, T value) {
		map.put(name, value);
	}

	public synchronized void remove(String name) {
		dispose(map.remove(name));
	}

	public synchronized void clear() {
		for (T value : map.values()) {
			dispose(value);
		}
		map.clear();
	}

	private void dispose(T value) {
		if (value instanceof Disposable) {
			((Disposable) value).dispose();
		}
	}
}
