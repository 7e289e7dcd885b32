/*
 * Drives LiveClient against the in-process TRTCCloud stub. Every ILiveCallback event is recorded
 * as one string, so whole lists can be compared for order and content. The stub's public state,
 * reached through m_client.m_trtc, shows which calls reached the SDK. SetUp initialises the client
 * with a fresh activity and the shared recorder, and TearDown releases it. Frames come from the
 * stub camera, so their size is fixed.
 */
package com.draletra.liveclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveClientTest
{
    /**
     * Four bytes per RGBA pixel: 160 × 120 × 4 = 76800, so FRAME_TAIL reads " 76800 160x120".
     */
    static final int    FRAME_SIZE = TRTCCloud.CAMERA_WIDTH * TRTCCloud.CAMERA_HEIGHT * 4;
    static final String FRAME_TAIL = " " + FRAME_SIZE + " " + TRTCCloud.CAMERA_WIDTH + "x" + TRTCCloud.CAMERA_HEIGHT;

    /**
     * Records each callback as one line; onEnterRoom also keeps its result.
     */
    static class Recorder implements ILiveCallback
    {
        ArrayList<String>   m_events = new ArrayList<String>();
        /**
         * Positive means the room was entered, since the stub reports elapsed milliseconds, at
         * least 1; a negative value is the error code.
         */
        long                m_enterResult;

        public void onError(int errCode, String errMsg)
        {
            m_events.add("error " + errCode + " " + errMsg);
        }

        public void onEnterRoom(long result)
        {
            m_enterResult = result;
            m_events.add("enter");
        }

        public void onExitRoom(int reason)
        {
            m_events.add("exit " + reason);
        }

        public void onVideoAvailable(String userId, boolean available)
        {
            m_events.add("video " + userId + " " + available);
        }

        public void onVideoFrame(String userId, int frameSize, int width, int height)
        {
            m_events.add("frame " + userId + " " + frameSize + " " + width + "x" + height);
        }
    }

    Recorder    m_recorder = new Recorder();
    LiveClient  m_client = new LiveClient();

    @Before
    public void SetUp()
    {
        m_client.Init(Robolectric.buildActivity(Activity.class).setup().get(), m_recorder);
    }

    @After
    public void TearDown()
    {
        m_client.Release();
    }

    @Test
    public void RoomIsEnteredAndExited()
    {
        m_client.EnterRoom(1400000001, "alice", "sig", 42);
        // The stub passes max(1, elapsed ms), so this holds even when entering takes no time.
        assertTrue(m_recorder.m_enterResult > 0);
        m_client.ExitRoom();
        assertEquals(Arrays.asList("enter", "exit 0"), m_recorder.m_events);

        // After Release, exiting through the old SDK object and calling EnterRoom on the released
        // client add no events, so the list stays at two.
        TRTCCloud trtc = m_client.m_trtc;
        m_client.Release();
        trtc.exitRoom();
        m_client.EnterRoom(1400000001, "alice", "sig", 42);
        assertEquals(2, m_recorder.m_events.size());
    }

    @Test
    public void RoomRequestWithAnEmptyUserSigGivesAnError()
    {
        // The stub answers an empty userSig with onError and then onEnterRoom(-1001), which makes
        // two events; the error line carries the same code as the enter result.
        m_client.EnterRoom(1400000001, "alice", "", 42);
        assertTrue(m_recorder.m_enterResult < 0);
        assertEquals(2, m_recorder.m_events.size());
        assertTrue(m_recorder.m_events.get(0).startsWith("error " + m_recorder.m_enterResult + " "));
        assertTrue(m_recorder.m_events.get(0).contains("userSig"));
    }

    @Test
    public void CallsBeforeInitReturnEarly()
    {
        LiveClient client = new LiveClient();
        // Init with a null activity must leave every call below returning without a throw or any
        // callback.
        client.Init(null, m_recorder);
        client.EnterRoom(1400000001, "alice", "sig", 42);
        client.ExitRoom();
        client.StartLocalAudio();
        client.StopLocalAudio();
        client.MuteLocalAudio(true);
        client.MuteRemoteAudio("bob", true);
        client.MuteAllRemoteAudio(true);
        client.StartLocalPreview();
        client.StopLocalPreview();
        client.StartRemoteView("bob");
        client.StopRemoteView("bob");
        client.StopAllRemoteView();
        assertTrue(m_recorder.m_events.isEmpty());
    }

    @Test
    public void AudioCallsReachTheSdk()
    {
        TRTCCloud trtc = m_client.m_trtc;
        m_client.StartLocalAudio();
        assertTrue(trtc.m_microphoneOn);
        m_client.MuteLocalAudio(true);
        assertTrue(trtc.m_localAudioMuted);
        m_client.MuteRemoteAudio("bob", true);
        m_client.MuteRemoteAudio("carol", true);
        m_client.MuteRemoteAudio("bob", false);
        // Muting bob and carol and then unmuting bob leaves only carol in the stub's set.
        assertEquals(Collections.singleton("carol"), trtc.m_mutedRemoteUsers);
        m_client.MuteAllRemoteAudio(true);
        assertTrue(trtc.m_allRemoteAudioMuted);
        m_client.StopLocalAudio();
        assertFalse(trtc.m_microphoneOn);
    }

    @Test
    public void LocalPreviewFramesReachTheCallback()
    {
        m_client.EnterRoom(1400000001, "alice", "sig", 42);
        m_client.StartLocalPreview();
        // The encoder parameters set by StartLocalPreview are checked through their resolution
        // value.
        assertEquals(108, m_client.m_trtc.m_encParam.videoResolution);
        // The stub renders one frame on the calling thread, under the user id given to EnterRoom,
        // so the frame event directly follows "enter".
        assertEquals(Arrays.asList("enter", "frame alice" + FRAME_TAIL), m_recorder.m_events);
        assertEquals(FRAME_SIZE, m_client.GetVideoFrameData("alice").length);

        m_client.StopLocalPreview();
        // Starting the stub's preview directly adds no event, which shows StopLocalPreview cut the
        // local render path to the callback.
        m_client.m_trtc.startLocalPreview(true, null);
        assertEquals(2, m_recorder.m_events.size());
    }

    @Test
    public void RemoteViewGivesThatUsersFrames()
    {
        m_client.EnterRoom(1400000001, "alice", "sig", 42);
        m_client.StartRemoteView("bob");
        // A remote view works only inside a room; the stub reports the video as available before
        // rendering that user's frame.
        assertEquals(Arrays.asList("enter", "video bob true", "frame bob" + FRAME_TAIL), m_recorder.m_events);
        assertEquals(FRAME_SIZE, m_client.GetVideoFrameData("bob").length);

        m_client.StartRemoteView("carol");
        m_client.StopRemoteView("bob");
        assertEquals(Collections.singleton("carol"), m_client.m_trtc.m_remoteViews);
        m_client.StopAllRemoteView();
        assertTrue(m_client.m_trtc.m_remoteViews.isEmpty());
    }

    @Test
    public void FramesWithoutDataOrCallbackKeepTheStoredBytes()
    {
        // Without a callback, a frame is neither reported nor stored, so the read gives null.
        TRTCListener listener = new TRTCListener();
        TRTCCloudDef.TRTCVideoFrame frame = new TRTCCloudDef.TRTCVideoFrame();
        frame.data = new byte[16];
        frame.width = 2;
        frame.height = 2;
        listener.onRenderVideoFrame("bob", 1, frame);
        assertNull(listener.GetVideoFrameData("bob"));

        listener.SetCallback(m_recorder);
        listener.onRenderVideoFrame("bob", 1, frame);
        TRTCCloudDef.TRTCVideoFrame empty = new TRTCCloudDef.TRTCVideoFrame();
        empty.width = 2;
        empty.height = 2;
        listener.onRenderVideoFrame("bob", 1, empty);
        // The frame with null data is reported with size 0, but the stored array stays the earlier
        // one, not a copy; 16 bytes is 2 × 2 × 4.
        assertSame(frame.data, listener.GetVideoFrameData("bob"));
        assertEquals(Arrays.asList("frame bob 16 2x2", "frame bob 0 2x2"), m_recorder.m_events);
    }
}
