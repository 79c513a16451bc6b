// Stand-in for the CSJ (Pangle) ad SDK: show scenes of a full-screen video.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
