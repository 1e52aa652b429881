package com.drabevik.max.cleaner.booster.support;

/** State shared by the managers, held by ManagerHolder. */
public class SharedState {
}
