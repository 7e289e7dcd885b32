/*
 * Stand-in for Tencent's TRTC SDK: the real one is an AAR of Android-only native libraries that
 * talks to the vendor's cloud, so it cannot run here. Only what the project calls is written.
 */
package com.tencent.trtc;

public class TRTCCloudDef
{
    public static class TRTCParams
    {
        public int      sdkAppId;
        public String   userId;
        public String   userSig;
        public int      roomId;
    }

    public static class TRTCVideoEncParam
    {
        public int      videoResolution;
        public int      videoResolutionMode;
        public int      videoFps;
        public int      videoBitrate;
        public int      minVideoBitrate;
        public boolean  enableAdjustRes;
    }

    public static class TRTCVideoFrame
    {
        public byte[]   data;
        public int      width;
        public int      height;
    }

    public static class TRTCQuality
    {
    }

    public static class TRTCSpeedTestResult
    {
    }

    public static class TRTCVolumeInfo
    {
    }
}
