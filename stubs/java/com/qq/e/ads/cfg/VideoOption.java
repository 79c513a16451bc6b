// Stand-in for the GDT ad SDK: video options (kept, unused by the plain placeholder ads).
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) { return this; }

        public Builder setAutoPlayMuted(boolean muted) { return this; }

        public Builder setDetailPageMuted(boolean muted) { return this; }

        public Builder setNeedCoverImage(boolean need) { return this; }

        public Builder setNeedProgressBar(boolean need) { return this; }

        public Builder setEnableDetailPage(boolean enable) { return this; }

        public VideoOption build() { return new VideoOption(); }
    }
}
