/*
 * Events the live client forwards to its host; frames report only size and dimensions, and their
 * bytes are fetched separately.
 */
package com.draletra.liveclient;

public interface ILiveCallback
{
    void onError(int errCode, String errMsg);
    void onEnterRoom(long result);
    void onExitRoom(int reason);
    void onVideoAvailable(String userId, boolean available);
    void onVideoFrame(String userId, int frameSize, int width, int height);
}
