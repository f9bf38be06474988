// Stand-in for WcvCodec (com.syvevel.wcvcodec), a native AMR/SILK voice codec that no served package has.
// It hands the conversion on to JAVE (ws.schild:jave-core), whose bundled ffmpeg decodes AMR-NB: decode writes
// the raw 16-bit PCM to pcmPath and the MP3 to mp3Path, and returns 0; input ffmpeg can't decode gives -1.
package com.syvevel.wcvcodec;

import android.util.Log;

import java.io.File;

import ws.schild.jave.Encoder;
import ws.schild.jave.EncoderException;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

public class WcvCodec {
    public static int decode(String amrPath, String pcmPath, String mp3Path) {
        MultimediaObject amr = new MultimediaObject(new File(amrPath));
        try {
            Encoder encoder = new Encoder();
            encoder.encode(amr, new File(pcmPath), new EncodingAttributes().setOutputFormat("s16le")
                    .setAudioAttributes(new AudioAttributes().setCodec("pcm_s16le")));
            encoder.encode(amr, new File(mp3Path), new EncodingAttributes().setOutputFormat("mp3")
                    .setAudioAttributes(new AudioAttributes().setCodec("libmp3lame")));
            return 0;
        } catch (EncoderException e) {
            Log.w("WcvCodec", "not decoded: " + amrPath, e);
            return -1;
        }
    }
}
