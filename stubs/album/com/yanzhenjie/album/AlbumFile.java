// Stand-in for Album's AlbumFile (com.yanzhenjie:album; see Album): a picked image, as a local file.
package com.yanzhenjie.album;

public class AlbumFile {
    private final String path;

    AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
