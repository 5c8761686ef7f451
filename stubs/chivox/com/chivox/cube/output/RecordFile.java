// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.output.RecordFile): a saved recording.
package com.chivox.cube.output;

import java.io.File;

public class RecordFile {
    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }

    @Override
    public String toString() {
        return recordFile.getAbsolutePath();
    }
}
