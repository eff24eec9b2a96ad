/*
 * Holds a copy of an image view's zoom state so it can be saved and restored through a Parcel. The
 * public constructor copies the given rectangles into its own RectF instances. The Parcel
 * constructor reads back the four rectangles, then scale and rotation, in the order writeToParcel
 * writes them. scaleType is not carried through the parcel, so a restored instance has it null.
 */
package com.evrilix.EvriLix;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * Parcelable snapshot of an image view's rectangles, scale, rotation and scale type.
 * The scale type is not written to the parcel.
 */
public class ZoomState implements Parcelable {
    /**
     * These start as new instances so the public constructor can copy values into them with set
     * instead of keeping the caller's objects.
     */
    RectF baseRect = new RectF();
    RectF viewRect = new RectF();
    RectF cropRect = new RectF();
    RectF displayRect = new RectF();
    float scale;
    ImageView.ScaleType scaleType;
    float rotation;

    public ZoomState(RectF baseRect, RectF viewRect, RectF cropRect, RectF displayRect, float scale,
                     float rotation, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.viewRect.set(viewRect);
        this.cropRect.set(cropRect);
        this.displayRect.set(displayRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
    }

    /**
     * Reads must match the write order exactly: baseRect, viewRect, cropRect, displayRect, then
     * scale and rotation. Changing one side alone misaligns every later field.
     */
    protected ZoomState(Parcel in) {
        baseRect = in.readParcelable(RectF.class.getClassLoader());
        viewRect = in.readParcelable(RectF.class.getClassLoader());
        cropRect = in.readParcelable(RectF.class.getClassLoader());
        displayRect = in.readParcelable(RectF.class.getClassLoader());
        scale = in.readFloat();
        rotation = in.readFloat();
    }

    /**
     * Parcelable requires this creator so the framework can rebuild single instances and arrays
     * from a parcel.
     */
    public static final Creator<ZoomState> CREATOR = new Creator<ZoomState>() {
        @Override
        public ZoomState createFromParcel(Parcel in) {
            return new ZoomState(in);
        }

        @Override
        public ZoomState[] newArray(int size) {
            return new ZoomState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(baseRect, flags);
        dest.writeParcelable(viewRect, flags);
        dest.writeParcelable(cropRect, flags);
        dest.writeParcelable(displayRect, flags);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
    }
}
