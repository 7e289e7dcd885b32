/*
 * Stand-in for Tencent's TRTC SDK: the real one is an AAR of Android-only native libraries that
 * talks to the vendor's cloud, so it cannot run here. Only what the project calls is written.
 */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Room, media and network events of TRTCCloud. Each callback does nothing until overridden.
 */
public abstract class TRTCCloudListener
{
    /**
     * Receives the frames of a local or remote video render listener.
     */
    public interface TRTCVideoRenderListener
    {
        void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame);
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo)
    {
    }

    public void onEnterRoom(long result)
    {
    }

    public void onExitRoom(int reason)
    {
    }

    public void onUserVideoAvailable(String userId, boolean available)
    {
    }

    public void onConnectOtherRoom(String userId, int errCode, String errMsg)
    {
    }

    public void onDisConnectOtherRoom(int errCode, String errMsg)
    {
    }

    public void onFirstAudioFrame(String userId)
    {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height)
    {
    }

    public void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed)
    {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality)
    {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message)
    {
    }

    public void onRecvSEIMsg(String userId, byte[] message)
    {
    }

    public void onRemoteUserEnterRoom(String userId)
    {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason)
    {
    }

    public void onSetMixTranscodingConfig(int errCode, String errMsg)
    {
    }

    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount)
    {
    }

    public void onStartPublishCDNStream(int errCode, String errMsg)
    {
    }

    public void onStartPublishing(int errCode, String errMsg)
    {
    }

    public void onStatistics(TRTCStatistics statistics)
    {
    }

    public void onStopPublishCDNStream(int errCode, String errMsg)
    {
    }

    public void onStopPublishing(int errCode, String errMsg)
    {
    }

    public void onSwitchRole(int errCode, String errMsg)
    {
    }

    public void onSwitchRoom(int errCode, String errMsg)
    {
    }

    public void onTryToReconnect()
    {
    }

    public void onUserAudioAvailable(String userId, boolean available)
    {
    }

    public void onUserSubStreamAvailable(String userId, boolean available)
    {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume)
    {
    }

    public void onWarning(int warningCode, String errMsg, Bundle extraInfo)
    {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute)
    {
    }

    public void onCameraDidReady()
    {
    }

    public void onConnectionLost()
    {
    }

    public void onConnectionRecovery()
    {
    }

    public void onMicDidReady()
    {
    }

    public void onScreenCapturePaused()
    {
    }

    public void onScreenCaptureResumed()
    {
    }

    public void onScreenCaptureStarted()
    {
    }

    public void onScreenCaptureStopped(int reason)
    {
    }

    public void onSendFirstLocalAudioFrame()
    {
    }

    public void onSendFirstLocalVideoFrame(int streamType)
    {
    }
}
