package com.drabevik.max.cleaner.booster.support;

/**
 * A layer of an animation that its contents draw into.
 */
public interface DrawingLayer {
}
