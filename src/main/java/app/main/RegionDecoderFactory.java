/*
 * Creates region decoders from an input stream. DEFAULT builds a platform BitmapRegionDecoder from
 * the stream and hands it to the app's BitmapRegionDecoderWrapper.
 */
package app.main;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public interface RegionDecoderFactory {

    RegionDecoder newDecoder(InputStream inputStream) throws IOException;

    RegionDecoderFactory DEFAULT  = new RegionDecoderFactory() {

        @Override
        public RegionDecoder newDecoder(InputStream inputStream) throws IOException {
            // The false flag asks BitmapRegionDecoder for a non-shareable decoder. IOException
            // from reading the stream propagates to the caller.
            return new BitmapRegionDecoderWrapper(BitmapRegionDecoder.newInstance(inputStream, false));
        }
    };

}
