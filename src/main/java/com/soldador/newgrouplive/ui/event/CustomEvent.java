package com.soldador.newgrouplive.ui.event;

/**
 * An EventBus message naming an action, with an optional payload.
 */
public class CustomEvent {

    private final String name;
    private final Object data;

    public CustomEvent(String name) {
        this(name, null);
    }

    public CustomEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CustomEvent{name=" + name + ", data=" + data + "}";
    }
}
