// Stand-in for the Chivox speech-scoring SDK (com.chivox.core.Engine): a created scoring engine. The
// stand-in CoreService never creates one, since no Chivox engine is here.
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

    public void destory() {
        running = false;
    }
}
