/* Replaces the TakePhoto library, which no registry here serves (see README). */
package com.jph.takephoto.model;

/** The photo taken: its image and that image's path. */
public class TResult {
    private final TImage image;

    public TResult(String path) {
        image = new TImage(path);
    }

    public TImage getImage() {
        return image;
    }

    public static class TImage {
        private final String path;

        TImage(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
