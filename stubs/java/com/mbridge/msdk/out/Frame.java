// Stand-in for the Mintegral (MBridge) SDK: Frame (a group of campaigns; none are served here).
package com.mbridge.msdk.out;

public class Frame {
}
