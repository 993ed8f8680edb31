package com.android.interfaces;

/** Receives the replies of a background task such as UploadTask. */
public interface CallBackResponse {
    void getRespomse(String response);

    void getRespomse(String[] data);
}
