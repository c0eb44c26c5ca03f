// Stand-in for Alimama Tanx's ad SDK (com.alimm.tanx).
package com.alimm.tanx.core.request;

public class TanxPlayerError {
    private int code;

    public int getCode() {
        return code;
    }
}
