package com.drabevik.max.cleaner.booster.support;

/**
 * Both constructors only pass the cause, either the raw response or a Throwable, on to RequestError.
 */
public class PilotConfigException extends RequestError {
    /**
     * 构造方法
     *
     * @param cause 异常原因
     */
    public PilotConfigException(Cache.Entry cause) {
        super(cause);
    }

    /**
     * 构造方法
     *
     * @param cause 异常原因
     */
    public PilotConfigException(Throwable cause) {
        super(cause);
    }
}
