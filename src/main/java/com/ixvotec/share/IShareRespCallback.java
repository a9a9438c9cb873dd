package com.ixvotec.share;

/** Result of a share: 1 success, 2 cancelled, 3 failed. */
public interface IShareRespCallback {
    void onResponse(int result);
}
