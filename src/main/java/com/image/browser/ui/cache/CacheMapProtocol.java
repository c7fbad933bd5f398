/*
 * Single-method factory that builds a value of type T from a name.
 */
package com.image.browser.ui.cache;

public interface CacheMapProtocol<T> {
	T create(String name);
}
