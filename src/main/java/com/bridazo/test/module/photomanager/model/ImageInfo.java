/*
 * Describes one image by its size, modification time and path, plus analysis fields that start at
 * -1, meaning not yet computed: three perceptual-hash parts, a group id, an index and a clarity
 * score. The fixed identity fields decide equality, while the analysis fields can be filled in
 * later without changing that identity. The object is Parcelable, and writeToParcel and the Parcel
 * constructor handle the same nine fields in the same order.
 */
package com.bridazo.test.module.photomanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {

    public final long imageSize;
    public final long imageDateModified;
    public final String imagePath;

    /**
     * -1 marks a hash part that has not been computed. isHashIncomplete reports true while any of
     * the three parts is still -1.
     */
    public long pHashPart1 = -1;
    public long pHashPart2 = -1;
    public long pHashPart3 = -1;

    public int groupId = -1;
    public int index = -1;

    public long clarity = -1;

    public ImageInfo(long imageSize, long imageDateModified, String imagePath) {
        this.imageSize = imageSize;
        this.imageDateModified = imageDateModified;
        this.imagePath = imagePath;
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel fields are positional.
     * Swapping two reads would silently load one field's value into another.
     */
    public ImageInfo(Parcel in) {
        imageSize = in.readLong();
        imageDateModified = in.readLong();
        imagePath = in.readString();
        pHashPart1 = in.readLong();
        pHashPart2 = in.readLong();
        pHashPart3 = in.readLong();
        groupId = in.readInt();
        index = in.readInt();
        clarity = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (o instanceof ImageInfo) {
            final ImageInfo o2 = (ImageInfo) o;
            return imageDateModified == o2.imageDateModified
                    && imageSize == o2.imageSize
                    && imagePath.equals(o2.imagePath);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashing by path alone stays consistent with equals, because equal instances always share
        // a path.
        return imagePath == null ? super.hashCode() : imagePath.hashCode();
    }

    public boolean isClarityUnset() {
        return clarity == -1;
    }

    public boolean isHashIncomplete() {
        return pHashPart1 == -1 || pHashPart2 == -1 || pHashPart3 == -1;
    }

    @Override
    public String toString() {
        // The three hash parts are joined as binary strings with no separator. An unset part of -1
        // prints as sixty-four 1s.
        return "ImageInfo{"
                + ", imageSize=" + imageSize
                + ", imageDateModified=" + imageDateModified
                + ", imagePath='" + imagePath + '\''
                + ", pHashValue='" + Long.toBinaryString(pHashPart1)
                + Long.toBinaryString(pHashPart2)
                + Long.toBinaryString(pHashPart3) + '\''
                + ", groupId='" + groupId
                + ", index='" + index
                + ", clarity='" + clarity
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(imageSize);
        parcel.writeLong(imageDateModified);
        parcel.writeString(imagePath);
        parcel.writeLong(pHashPart1);
        parcel.writeLong(pHashPart2);
        parcel.writeLong(pHashPart3);
        parcel.writeInt(groupId);
        parcel.writeInt(index);
        parcel.writeLong(clarity);
    }

    /**
     * Rebuilds instances through the Parcel constructor, so it shares that constructor's field
     * order.
     */
    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
