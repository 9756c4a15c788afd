package se.valvifen.cellatlas.view.game;

import androidx.annotation.NonNull;

/**
 * Simple interface for fragment to let activity know it can be used to notify when permission is granted.
 */
public interface OnRequestPermissionListener {

    /**
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[]) for details
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
