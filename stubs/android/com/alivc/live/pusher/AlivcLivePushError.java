// Stand-in for Aliyun live push SDK's AlivcLivePushError (no camera or streaming service here).
package com.alivc.live.pusher;

public class AlivcLivePushError {
    private final String msg;

    AlivcLivePushError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
