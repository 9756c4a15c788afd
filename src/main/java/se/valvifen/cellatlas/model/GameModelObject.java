/*
 * Holds the state of one quiz question for a cell model: a randomly drawn quiz image, the attempts
 * made and a time score. It is Parcelable so it can be passed between Android components. The
 * public constructor picks the image once. writeToParcel and the private Parcel constructor must
 * keep the same field order, so that a restored object matches the one written.
 */
package se.valvifen.cellatlas.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;

public class GameModelObject implements Parcelable {
    /**
     * Android rebuilds instances through this creator, which hands the parcel to the private
     * constructor.
     */
    public static final Parcelable.Creator<GameModelObject> CREATOR = new Parcelable.Creator<GameModelObject>() {
        @Override
        public GameModelObject createFromParcel(final Parcel in) {
            return new GameModelObject(in);
        }

        @Override
        public GameModelObject[] newArray(final int size) {
            return new GameModelObject[size];
        }
    };

    private final CellAtlasModel mModel;
    private int mAttempts;
    private long mTimeScoreMillis;
    private final int mImageRes;

    public GameModelObject(final Context context, final CellAtlasModel model) {
        mModel = model;

        final TypedArray quizImages = context.getResources().obtainTypedArray(model.getQuizImagesResId());
        // Draws a random index into the model's quiz image array. An entry that isn't a resource
        // falls back to the model's cell image, and an empty array makes nextInt throw. Attempts
        // and time score start at zero.
        mImageRes = quizImages.getResourceId(new Random().nextInt(quizImages.length()), model.getCellImageResId());
        quizImages.recycle();
    }

    private GameModelObject(final Parcel in) {
        mAttempts = in.readInt();
        mModel = (CellAtlasModel) in.readValue(CellAtlasModel.class.getClassLoader());
        mImageRes = in.readInt();
        mTimeScoreMillis = in.readLong();
    }

    public int getAttempts() {
        return mAttempts;
    }

    public void setAttempts(final int attempts) {
        mAttempts = attempts;
    }

    public void setTimeScore(final long timeMillis) {
        mTimeScoreMillis = timeMillis;
    }

    public CellAtlasModel getModel() {
        return mModel;
    }

    public String getTitle(final Context context) {
        return mModel.getTitleString(context);
    }

    public int getImageRes() {
        return mImageRes;
    }

    public long getTimeScore() {
        return mTimeScoreMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mAttempts);
        dest.writeValue(mModel);
        dest.writeInt(mImageRes);
        dest.writeLong(mTimeScoreMillis);
    }
}
