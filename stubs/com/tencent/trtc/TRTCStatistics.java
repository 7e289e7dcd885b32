/*
 * Stand-in for Tencent's TRTC SDK: the real one is an AAR of Android-only native libraries that
 * talks to the vendor's cloud, so it cannot run here. Only what the project calls is written.
 */
package com.tencent.trtc;

/**
 * Call statistics; the project only takes them in a listener signature.
 */
public class TRTCStatistics
{
}
