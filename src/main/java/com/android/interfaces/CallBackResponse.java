package com.android.interfaces;

/** Receives the replies of a background task such as UploadTask. */
public interface CallBackResponse {
    void getResponse(String response);

    void getResponse(String[] data);
}
