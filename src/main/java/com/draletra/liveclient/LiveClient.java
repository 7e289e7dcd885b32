/*
 * Wraps the shared TRTCCloud instance for a host that drives a video room. Init binds the SDK to
 * the application context and routes its events through a TRTCListener to the caller's
 * ILiveCallback, after which the room, audio and preview methods forward straight to the SDK. Init
 * must run first: before it, and after Release, each method that calls the SDK returns without
 * acting because m_trtc is null. Frame bytes are never pushed to the host; the listener caches
 * each user's latest frame, and GetVideoFrameData reads that cache.
 */
package com.draletra.liveclient;

import android.app.Activity;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class LiveClient
{
    Activity            m_activity;
    TRTCCloud           m_trtc;
    /**
     * One listener serves as the SDK event listener and as the render listener for local and
     * remote video, so all frames land in the same cache.
     */
    TRTCListener        m_listener;  
    
    public void Init(Activity activity, ILiveCallback callback)
    {
        if(activity == null)
            return ;
        // With a null activity, Init returns before this point and leaves every field unset, so
        // the later calls stay no-ops.
        m_activity = activity;
        m_listener = new TRTCListener();
        m_listener.SetCallback(callback);
        // The instance is taken from the application context rather than the Activity itself.
        m_trtc = TRTCCloud.sharedInstance(m_activity.getApplicationContext());
        m_trtc.setListener(m_listener);
        m_trtc.setDefaultStreamRecvMode(true, false);
    }
    
    public void Release()
    {
        if(m_trtc != null)
        {
            // The listener is detached before the shared instance is destroyed. Destruction runs
            // even if Init never did, and m_trtc goes back to null so further calls are no-ops
            // until Init runs again.
            m_trtc.setListener(null);
        }
        TRTCCloud.destroySharedInstance();
        m_trtc = null;
    }
    
    public void EnterRoom(int sdkAppId, String userId, String userSig, int roomId)
    {
        if(m_trtc == null)
            return ;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId   = sdkAppId;
        params.userId     = userId;
        params.roomId     = roomId;
        params.userSig    = userSig;
        m_trtc.enterRoom(params, 2);
    }
    
    public void ExitRoom()
    {
        if(m_trtc == null)
            return ;
        m_trtc.exitRoom();
    }
    
    public void StartLocalAudio()
    {
        if(m_trtc == null)
            return ;
        // StartLocalAudio and StopLocalAudio start and stop capture; MuteLocalAudio only toggles
        // muting without stopping it.
        m_trtc.startLocalAudio(2);
    }
    
    public void StopLocalAudio()
    {
        if(m_trtc == null)
            return ;
        m_trtc.stopLocalAudio();
    }
    
    public void MuteLocalAudio(boolean mute)
    {
        if(m_trtc == null)
            return ;
        m_trtc.muteLocalAudio(mute);
    }
    
    public void MuteRemoteAudio(String userId, boolean mute)
    {
        if(m_trtc == null)
            return ;
        m_trtc.muteRemoteAudio(userId, mute);

    }
    
    public void MuteAllRemoteAudio(boolean mute)
    {
        if(m_trtc == null)
            return ;
        m_trtc.muteAllRemoteAudio(mute);
    }
    
    public void StartLocalPreview()
    {
        if(m_trtc == null)
            return ;
        // 设置重力感应
        m_trtc.setGSensorMode(0);

        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.enableAdjustRes = false;
        encParam.minVideoBitrate = 0;
        encParam.videoBitrate = 550;
        encParam.videoFps = 15;
        encParam.videoResolutionMode = 0;
        encParam.videoResolution = 108;
        m_trtc.setVideoEncoderParam(encParam);
        // Local preview frames go to m_listener and are cached under whatever user id the SDK
        // passes with them.
        m_trtc.setLocalVideoRenderListener(5, 2, m_listener);
        m_trtc.startLocalPreview(true, null);
    }
    
    public void StopLocalPreview()
    {
        if(m_trtc == null)
            return ;
        // The render listener is removed before the preview stops, so StartLocalPreview must run
        // again to resume frame caching.
        m_trtc.setLocalVideoRenderListener(5, 2, null);
        m_trtc.stopLocalPreview();
    }
    
    public void StartRemoteView(String userId)
    {
        if(m_trtc == null)
            return ;
        // The renderer is registered before the view starts, so this user's first frames already
        // reach the cache.
        m_trtc.setRemoteVideoRenderListener(userId, 5, 2, m_listener);
        m_trtc.startRemoteView(userId, 1, null);
    }
    
    public void StopRemoteView(String userId)
    {
        if(m_trtc == null)
            return ;
        m_trtc.stopRemoteView(userId);
    }
    
    public void StopAllRemoteView()
    {
        if(m_trtc == null)
            return ;
        m_trtc.stopAllRemoteView();
    }
    
    public byte[] GetVideoFrameData(String userId)
    {
        // Returns the cached array for userId, or null when no frame for that user has been
        // rendered while a callback was set.
        return m_listener.GetVideoFrameData(userId);
    }
}
