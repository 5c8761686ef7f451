// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.output.JsonResult): a scoring result as JSON text.
package com.chivox.cube.output;

public class JsonResult {
    private final String json;

    public JsonResult(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
