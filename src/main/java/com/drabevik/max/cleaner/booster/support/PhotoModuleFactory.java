/*
 * Provides the photo manager feature under the name PhotoManager, creating a new
 * PhotoManagerFeature on each createModule call.
 */
package com.drabevik.max.cleaner.booster.support;

public class PhotoModuleFactory implements ModuleProvider
{
    @Override
    public String getName() {
        return "PhotoManager";
    }

    @Override
    public Feature createModule() {
        return new PhotoManagerFeature();
    }
}
