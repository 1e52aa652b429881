/*
 * Collects typed member values for one topic variation in a Bundle, labelled by topic id and
 * variation name, and carries them through a Parcel. Values go in by key through the put methods.
 * writeToParcel writes the bundle and then the two strings, and the Parcel constructor reads them
 * back in that order.
 */
package net.vallara.autopilot.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Holds the member values of a topic variation.
 */
public class MembersImpl implements Parcelable {
    public final Bundle bundle;
    public final String topicId;
    public final String variationName;

    public MembersImpl(String topicId, String variationName) {
        bundle = new Bundle();
        // The loader lets Resource values stored by putResource be rebuilt when the bundle is
        // later unparcelled.
        bundle.setClassLoader(Resource.class.getClassLoader());
        this.topicId = topicId;
        this.variationName = variationName;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void putDouble(String key, double value) {
        bundle.putDouble(key, value);
    }

    public void putResource(String key, Resource value) {
        bundle.putParcelable(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressLint("ParcelClassLoader")
    public MembersImpl(Parcel in) {
        bundle = in.readBundle();
        // readBundle is called without a loader, so the loader is set here before any Resource
        // value is read out.
        bundle.setClassLoader(Resource.class.getClassLoader());
        topicId = in.readString();
        variationName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
        dest.writeString(topicId);
        dest.writeString(variationName);
    }

    public static final Creator<MembersImpl> CREATOR = new Creator<MembersImpl>() {
        @Override
        public MembersImpl createFromParcel(Parcel in) {
            return new MembersImpl(in);
        }

        @Override
        public MembersImpl[] newArray(int size) {
            return new MembersImpl[size];
        }
    };

    @Override
    public String toString() {
        return bundle.toString();
    }
}
