package com.brametro.hbpkiller;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.brametro.hbpkiller.permission.JPUSH_MESSAGE";
    }
}
