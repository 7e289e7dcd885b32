/*
 * Adapts TRTC SDK events to the ILiveCallback set on it, and acts as the video render listener for
 * local and remote streams. Error, room entry, room exit and video-availability events are
 * forwarded one to one, and the extra Bundle that comes with errors is dropped. Each rendered
 * frame's byte array is stored under its user id, and then the host is told the frame's length and
 * size. Every other SDK event has an empty override and is ignored. With no callback set, nothing
 * is forwarded and no frame is cached.
 */
package com.draletra.liveclient;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TRTCListener extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener
{
    /**
     * Set by SetCallback and checked before every forward; null means events are dropped.
     */
    ILiveCallback                   m_callback      = null;
    /**
     * Holds one slot per user id with that user's latest frame array. It is synchronized so that
     * render calls that store frames and GetVideoFrameData callers that read them can come from
     * different threads.
     */
    Map<String, byte[]>             m_mapFrameData  = Collections.synchronizedMap(new HashMap<String, byte[]>());
    
    public void SetCallback(ILiveCallback callback)
    {
        m_callback = callback;
    }
    
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) 
    {
        if(m_callback != null)
            m_callback.onError(errCode, errMsg);
    }

    @Override
    public void onEnterRoom(long result) 
    {
        if(m_callback != null)
            m_callback.onEnterRoom(result);
    }

    @Override
    public void onExitRoom(int reason) 
    {
        if(m_callback != null)
            m_callback.onExitRoom(reason);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) 
    {
        if(m_callback != null)
            m_callback.onVideoAvailable(userId, available);
    }
    
    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) 
    {
        if(m_callback == null)
            return ;
        // A frame with no data still notifies with size 0, so the host gets the dimensions while
        // GetVideoFrameData keeps returning that user's previous frame.
        if(frame.data != null)
        {
            // Each put replaces the user's earlier frame; for example, a 1000-byte frame for "u1"
            // replaces u1's entry and reports frameSize 1000. Storing first lets the callback
            // fetch the bytes immediately.
            m_mapFrameData.put(userId, frame.data);
            m_callback.onVideoFrame(userId, frame.data.length, frame.width, frame.height);
        }
        else
        {
            m_callback.onVideoFrame(userId, 0, frame.width, frame.height);
        }
    }
    
    public byte[] GetVideoFrameData(String userId)
    {
        // Returns null for a user whose frame was never stored.
        return m_mapFrameData.get(userId);
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) 
    {
        
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) 
    {
        
    }

    @Override
    public void onFirstAudioFrame(String userId) 
    {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) 
    {

    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdId, int errCode, int missed)
    {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) 
    {

    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) 
    {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message)
    {

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) 
    {
        
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) 
    {
        
    }

    @Override
    public void onSetMixTranscodingConfig(int errCode, String errMsg) 
    {

    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount) 
    {
        
    }

    @Override
    public void onStartPublishCDNStream(int errCode, String errMsg)
    {

    }

    @Override
    public void onStartPublishing(int errCode, String errMsg) 
    {

    }

    @Override
    public void onStatistics(TRTCStatistics statistics) 
    {

        
    }

    @Override
    public void onStopPublishCDNStream(int errCode, String errMsg)
    {

    }

    @Override
    public void onStopPublishing(int errCode, String errMsg) 
    {

    }

    @Override
    public void onSwitchRole(int errCode, String errMsg)
    {
        
    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg)
    {
        
    }

    @Override
    public void onTryToReconnect()
    {
        
    }

    /**
     * Audio availability is not forwarded, because ILiveCallback has no event for it.
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) 
    {

    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available)
    {
        
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) 
    {
        
    }

    /**
     * Warnings are not forwarded; only errors reach the host, through onError.
     */
    @Override
    public void onWarning(int warningCode, String errMsg, Bundle extraInfo) 
    {
        
    }
    
    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) 
    {
        
    }

    @Override
    public void onCameraDidReady() 
    {
        
    }

    /**
     * Connection loss and recovery are not reported; the host hears about room state only through
     * onExitRoom and onError.
     */
    @Override
    public void onConnectionLost() 
    {
        
    }

    @Override
    public void onConnectionRecovery() 
    {
        
    }

    @Override
    public void onMicDidReady() 
    {
        
    }

    @Override
    public void onScreenCapturePaused() 
    {
        
    }

    @Override
    public void onScreenCaptureResumed() 
    {
        
    }

    @Override
    public void onScreenCaptureStarted() 
    {
        
    }

    @Override
    public void onScreenCaptureStopped(int reason) 
    {
        
    }

    @Override
    public void onSendFirstLocalAudioFrame() 
    {
        
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) 
    {
        
    }
}
