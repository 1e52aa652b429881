/*
 * Config node contract: a version range plus a validation step that can throw RequestError.
 */
package com.drabevik.max.cleaner.booster.support;

public interface ConfigNode
{
    int getMaxVersion();

    int getMinVersion();

    void validate(final RequestError error) throws RequestError;
}
