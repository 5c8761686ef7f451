// Stand-in for the Chivox speech-scoring SDK (com.chivox.core.Engine): a created scoring engine. The stand-in
// CoreService creates it with pointer 0, since no native Chivox engine is here; it runs while a recording does.
package com.chivox.core;

public class Engine {
    private final long pointer;
    private boolean running;

    Engine(long pointer) {
        this.pointer = pointer;
    }

    public long getPointer() {
        return pointer;
    }

    public boolean isRunning() {
        return running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    public void destory() {
        running = false;
    }
}
