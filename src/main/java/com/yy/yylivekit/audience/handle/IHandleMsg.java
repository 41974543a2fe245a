/*
 * Defines a one-message handler; HandleMsg implements it by calling Option.process only when
 * Option.preCheck returns true.
 */
package com.yy.yylivekit.audience.handle;

/**
 * 用于将单个 msg进行处理
 */
public interface IHandleMsg<T> {
    void handle(T t);
}
