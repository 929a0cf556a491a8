// Stand-in for the GDT SDK's download settings: whether HTTP caches may answer, and the timeouts.
package com.qq.e.comm.plugin.o;

public final class c_2 {

    public final boolean useCaches;
    public final int connectTimeout;
    public final int readTimeout;

    c_2(b_2 builder) {
        useCaches = builder.useCaches;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static final class b_2 {
        private boolean useCaches = true;
        private int connectTimeout;
        private int readTimeout;

        public b_2 a(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        public b_2 a(int connectTimeoutMillis) {
            connectTimeout = connectTimeoutMillis;
            return this;
        }

        public b_2 b(int readTimeoutMillis) {
            readTimeout = readTimeoutMillis;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
