package com.drabevik.max.cleaner.booster.support;

/**
 * A topic's "topic_type" in the config. The life-time kinds keep a case for the user's whole life,
 * so their impression is recorded when the case arrives rather than when it is read.
 */
public enum TopicType {
    ONE_TIME("one_time"), LIFE_TIME("life_time"), LOCAL_LIFE_TIME("local_life_time"),
    MICRO_LIFE_TIME("micro_life_time"), ONE_DAY("one_day"), RTOT_POPUP("rtot_popup"),
    OBJECTS("objects"), UNKNOWN("unknown");

    public final String value;

    TopicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static TopicType fromValue(String value) {
        for (TopicType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isLifeTime() {
        return this == LIFE_TIME || this == LOCAL_LIFE_TIME || this == MICRO_LIFE_TIME;
    }

    /**
     * The life-time kinds count as LIFE_TIME; every other type is its own kind.
     */
    public TopicType getKind() {
        return isLifeTime() ? LIFE_TIME : this;
    }
}
