// Stand-in for AndroidLame's LameBuilder, which is not served by a registry. Builds the AndroidLame
// stand-in, which hands on to jump3r.
package com.naman14.androidlame;

public class LameBuilder {
    private int inSampleRate;
    private int outBitrate;
    private int outChannels;
    private int outSampleRate;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** Out bitrate in kbps. */
    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(inSampleRate, outChannels, outBitrate, outSampleRate);
    }
}
