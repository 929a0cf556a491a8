// Stand-in for the GDT SDK's download failure, with the download's code.
package com.qq.e.comm.plugin.o;

public class d extends Exception {

    private final int code;

    public d(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
