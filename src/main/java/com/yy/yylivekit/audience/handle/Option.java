package com.yy.yylivekit.audience.handle;

/**
 *  选项 实现类需要自己完成 preCheck 与 process
 */
public interface Option<T> {
    /**
     * Returning false means process is not called for this message.
     */
    boolean preCheck(T t);

    void process(T t);
}
