package com.drabevik.max.cleaner.booster.support;

/**
 * How null or unmatched input is handled rests with each implementation.
 */
public interface StringResolver {
	String resolve(String s);
}
