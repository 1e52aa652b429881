/*
 * Supplies the ad placement list for a placement name: AppLockerNative gives a one-item list
 * holding FreezeNew, and any other name, null included, gives a new empty list.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementProvider implements ListProvider
{
    @Override
    @NonNull
    public List<String> getItems(final String aPlacement, final int n) {
        final ArrayList<String> list = new ArrayList<String>();
        if ("AppLockerNative".equals(aPlacement)) {
            list.add("FreezeNew");
        }
        else {
            final String string = aPlacement + " can't find adPlacementList";
        }
        return list;
    }


}
