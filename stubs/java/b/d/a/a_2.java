// Stand-in for the builder of AndroidLame (LameBuilder, under its obfuscated name), which is not
// served by a registry. Builds the AndroidLame stand-in, which hands on to jump3r.
package b.d.a;

import com.naman14.androidlame.AndroidLame;

public class a_2 {
    private int inSampleRate;
    private int outBitrate;
    private int outChannels;
    private int outSampleRate;

    public a_2 a(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** Out bitrate in kbps. */
    public a_2 b(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public a_2 c(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public a_2 d(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    public AndroidLame a() {
        return new AndroidLame(inSampleRate, outChannels, outBitrate, outSampleRate);
    }
}
