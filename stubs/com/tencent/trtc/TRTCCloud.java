/*
 * Stand-in for Tencent's TRTC SDK: the real one is an AAR of Android-only native libraries that
 * talks to the vendor's cloud, so it cannot run here. This one works in process, with no network,
 * on the calling thread: it holds the room, the audio and view state it is given, and a stand-in
 * camera renders one frame for each preview or remote view. Its state is public so that a test can
 * see what reached it.
 */
package com.tencent.trtc;

import android.content.Context;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class TRTCCloud
{
    /** The stand-in's own error code for a bad enterRoom request. */
    public static final int ERR_STANDIN_INVALID_PARAM = -1001;
    /** Size of the stand-in camera's frames. */
    public static final int CAMERA_WIDTH    = 160;
    public static final int CAMERA_HEIGHT   = 120;

    static TRTCCloud    s_instance = null;

    TRTCCloudListener                                           m_listener;
    boolean                                                     m_inRoom;
    String                                                      m_userId = "";
    public boolean                                              m_microphoneOn;
    public boolean                                              m_localAudioMuted;
    public boolean                                              m_allRemoteAudioMuted;
    public HashSet<String>                                      m_mutedRemoteUsers = new HashSet<String>();
    public TRTCCloudDef.TRTCVideoEncParam                       m_encParam;
    TRTCCloudListener.TRTCVideoRenderListener                   m_localRenderListener;
    HashMap<String, TRTCCloudListener.TRTCVideoRenderListener>  m_remoteRenderListeners = new HashMap<String, TRTCCloudListener.TRTCVideoRenderListener>();
    public HashSet<String>                                      m_remoteViews = new HashSet<String>();

    public static synchronized TRTCCloud sharedInstance(Context context)
    {
        if (s_instance == null)
            s_instance = new TRTCCloud();
        return s_instance;
    }

    public static synchronized void destroySharedInstance()
    {
        s_instance = null;
    }

    public void setListener(TRTCCloudListener listener)
    {
        m_listener = listener;
    }

    /**
     * Ignores both flags in this stub, unlike the SDK, which sets whether remote audio and video
     * streams are received automatically.
     */
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo)
    {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene)
    {
        long start = System.currentTimeMillis();
        String badField = null;
        if (params.sdkAppId <= 0)
            badField = "sdkAppId";
        else if (params.userId == null || params.userId.isEmpty())
            badField = "userId";
        else if (params.userSig == null || params.userSig.isEmpty())
            badField = "userSig";
        if (badField != null)
        {
            if (m_listener != null)
            {
                m_listener.onError(ERR_STANDIN_INVALID_PARAM, "enterRoom: invalid " + badField, null);
                m_listener.onEnterRoom(ERR_STANDIN_INVALID_PARAM);
            }
            return;
        }
        m_inRoom = true;
        m_userId = params.userId;
        if (m_listener != null)
            m_listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
    }

    public void exitRoom()
    {
        m_inRoom = false;
        m_remoteViews.clear();
        if (m_listener != null)
            m_listener.onExitRoom(0);
    }

    public void startLocalAudio(int quality)
    {
        m_microphoneOn = true;
    }

    public void stopLocalAudio()
    {
        m_microphoneOn = false;
    }

    public void muteLocalAudio(boolean mute)
    {
        m_localAudioMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute)
    {
        if (mute)
            m_mutedRemoteUsers.add(userId);
        else
            m_mutedRemoteUsers.remove(userId);
    }

    public void muteAllRemoteAudio(boolean mute)
    {
        m_allRemoteAudioMuted = mute;
    }

    /**
     * Ignores the mode here, unlike the SDK, which uses it to follow device rotation.
     */
    public void setGSensorMode(int mode)
    {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param)
    {
        m_encParam = param;
    }

    public void setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener)
    {
        m_localRenderListener = listener;
    }

    /**
     * Renders one frame at once on the calling thread and ignores the camera choice and the view,
     * unlike the SDK, which shows a continuous camera preview.
     */
    public void startLocalPreview(boolean frontCamera, View view)
    {
        RenderCameraFrame(m_userId, m_localRenderListener);
    }

    /**
     * Does nothing in this stub, unlike the SDK, which stops the camera preview.
     */
    public void stopLocalPreview()
    {
    }

    public void setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener)
    {
        m_remoteRenderListeners.put(userId, listener);
    }

    public void startRemoteView(String userId, int streamType, View view)
    {
        if (!m_inRoom)
            return;
        m_remoteViews.add(userId);
        if (m_listener != null)
            m_listener.onUserVideoAvailable(userId, true);
        RenderCameraFrame(userId, m_remoteRenderListeners.get(userId));
    }

    public void stopRemoteView(String userId)
    {
        m_remoteViews.remove(userId);
    }

    public void stopAllRemoteView()
    {
        m_remoteViews.clear();
    }

    /**
     * The stand-in camera: one opaque white RGBA frame of its own size.
     */
    void RenderCameraFrame(String userId, TRTCCloudListener.TRTCVideoRenderListener listener)
    {
        if (listener == null)
            return;
        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        frame.width = CAMERA_WIDTH;
        frame.height = CAMERA_HEIGHT;
        frame.data = new byte[CAMERA_WIDTH * CAMERA_HEIGHT * 4];
        Arrays.fill(frame.data, (byte) 0xFF);
        listener.onRenderVideoFrame(userId, 0, frame);
    }
}
