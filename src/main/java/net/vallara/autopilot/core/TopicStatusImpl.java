package net.vallara.autopilot.core;

/**
 * Whether the user has a recorded case for a topic, and whether the topic has a case of its own
 * rather than the default.
 */
public final class TopicStatusImpl {
    public final boolean recorded;
    public final boolean ready;

    public TopicStatusImpl(boolean recorded, boolean ready) {
        this.recorded = recorded;
        this.ready = ready;
    }
}
