package app.main;

import java.io.InputStream;

/**
 * Where setImageFile reads an image from. Each call must open a new stream, or return null when
 * none can be opened.
 */
public interface ImageSource {

    InputStream getInputStream();

    void release();
}
