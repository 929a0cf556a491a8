// Stand-in for the GDT SDK's download settings: whether HTTP caches may answer, and the timeouts.
package com.qq.e.comm.plugin.o;

public final class c {

    public final boolean useCaches;
    public final int connectTimeout;
    public final int readTimeout;

    c(b builder) {
        useCaches = builder.useCaches;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static final class b {
        private boolean useCaches = true;
        private int connectTimeout;
        private int readTimeout;

        public b a(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        public b a(int connectTimeoutMillis) {
            connectTimeout = connectTimeoutMillis;
            return this;
        }

        public b b(int readTimeoutMillis) {
            readTimeout = readTimeoutMillis;
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
