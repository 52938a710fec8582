/*
 * Keeps the live take-two state as public static fields that any class reads and writes directly,
 * along with fixed timing values in milliseconds and the enum listing the ways a take-two session
 * is closed.
 */
package com.mm.michat.liveroom.constants;

public class LiveConstants {

    public static boolean heartSent = false;
    /**
     * FloatLiveWindowsService.onCreate sets this to true.
     */
    public static boolean serviceRunning = false;
    public static boolean takeTwoEnabled = false;
    public static boolean entryReported = false;
    public static boolean creatingRoom = false;
    public static boolean backgroundMode = false;
    public static boolean guideShown = false;
    public static boolean autoRunLive = false;
    public static boolean entryErrorReported = false;
    /** Call flags of the live wait, lowered when a call ends (VideoCallManager.resetState). */
    public static boolean callStateFlag = false;
    public static boolean callExtraStateFlag = false;
    public static boolean takeTwoClosed = false;
    /**
     * 120*1000 = 120000 ms, which is two minutes.
     */
    public static int takeTwoTimeoutMillis = 120*1000;
    public static int heartIntervalMillis = 5*1000;
    public static int defaultDelayMillis = 1500;
    public static int retryIntervalMillis = 3000;
    public static String liveModeKey = "liveMode";
    public static int liveTakeTwoRoomId = -1;
    public enum ENUM_LIVE_TAKE_TWO_CLOSE_TYPE{
        NORMAL,
        LIVE,
        FORCE,
        BACKGROUND,
        RESET_GUIDE,
        REPORT_ENTRY_ROOM_ERROR,
    }

}
