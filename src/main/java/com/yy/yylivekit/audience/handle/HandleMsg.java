package com.yy.yylivekit.audience.handle;

/**
 * 把 msg 交给 Option 处理：先 preCheck，通过后再 process
 */
public class HandleMsg implements IHandleMsg {

    /**
     * Raw Option, so handle() accepts any Object; the caller must pass a type the Option can take
     * or process fails with a cast error.
     */
    private Option mOption;

    public HandleMsg(Option option) {
        this.mOption = option;
    }

    @Override
    public void handle(Object t) {
        if (mOption.preCheck(t)) {
            mOption.process(t);
        }
    }
}
