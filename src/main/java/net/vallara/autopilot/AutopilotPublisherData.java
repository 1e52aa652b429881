package net.vallara.autopilot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data describing an ad publisher, its placement and ad type.
 */
public final class AutopilotPublisherData implements Parcelable {

    /**
     * Builder for {@link AutopilotPublisherData}.
     */
    public static final class Builder {
        /**
         * These fields are public and start as null. build() passes on whatever is set without
         * checks, so any field may be null.
         */
        public String publisherId;
        public String publisherName;
        public String adPlacement;
        public String adType;
        public String extraData;

        /**
         * Creates the {@link AutopilotPublisherData} from the values set so far.
         *
         * @return the new object.
         */
        public AutopilotPublisherData build() {
            // Each call makes a new object from the current values, so the builder can be reused
            // and later setter calls do not affect objects already built.
            return new AutopilotPublisherData(publisherId, publisherName, adPlacement, adType, extraData);
        }

        /**
         * Set the ad type.
         *
         * @param type ad type.
         * @return this {@link Builder}.
         */
        public AutopilotPublisherData.Builder setAdType(String type) {
            adType = type;
            return this;
        }


        /**
         * Set the publisher name.
         *
         * @param name publisher name.
         * @return this {@link Builder}.
         */
        public AutopilotPublisherData.Builder setPublisherName(String name) {
            publisherName = name;
            return this;
        }

        /**
         * Set the ad placement.
         *
         * @param placement ad placement.
         * @return this {@link Builder}.
         */
        public AutopilotPublisherData.Builder setAdPlacement(String placement) {
            adPlacement = placement;
            return this;
        }

        /**
         * Set the publisher id.
         *
         * @param id publisher id.
         * @return this {@link Builder}.
         */
        public AutopilotPublisherData.Builder setPublisherId(String id) {
            publisherId = id;
            return this;
        }

        /**
         * Set extra data (optional).
         *
         * @param extra extra data.
         * @return this {@link Builder}.
         */
        public AutopilotPublisherData.Builder setExtraData(String extra) {
            extraData = extra;
            return this;
        }
    }

    /**
     * The fields are fixed once built. They are written to and read from a Parcel in one fixed
     * order.
     */
    public final String publisherId;
    public final String publisherName;
    public final String adPlacement;
    public final String adType;
    public final String extraData;

    public AutopilotPublisherData(String publisherId, String publisherName, String adPlacement, String adType, String extraData) {
        this.publisherId = publisherId;
        this.publisherName = publisherName;
        this.adPlacement = adPlacement;
        this.adType = adType;
        this.extraData = extraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the publisher name.
     */
    public String getPublisherName() {
        return publisherName;
    }

    /**
     * @return the ad placement.
     */
    public String getAdPlacement() {
        return adPlacement;
    }

    /**
     * @return the publisher id.
     */
    public String getPublisherId() {
        return publisherId;
    }

    /**
     * @return the extra data (optional).
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * @return the ad type.
     */
    public String getAdType() {
        return adType;
    }

    public static final Creator<AutopilotPublisherData> CREATOR = new Creator<AutopilotPublisherData>() {
        @Override
        public AutopilotPublisherData createFromParcel(Parcel in) {
            return new AutopilotPublisherData(in);
        }

        @Override
        public AutopilotPublisherData[] newArray(int size) {
            return new AutopilotPublisherData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: id, name, placement, type, extra.
     * Reordering either side silently swaps values between fields.
     */
    public AutopilotPublisherData(Parcel in) {
        publisherId = in.readString();
        publisherName = in.readString();
        adPlacement = in.readString();
        adType = in.readString();
        extraData = in.readString();
    }

    /**
     * Must stay in step with the Parcel constructor above. Null strings are written and read back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publisherId);
        dest.writeString(publisherName);
        dest.writeString(adPlacement);
        dest.writeString(adType);
        dest.writeString(extraData);
    }
}
