/*
 * Keeps one process-wide int in a static field, read and written through static accessors.
 */
package com.brametro.frg;

public class currentfrgdata {


    private static int cur=0;

    public static int getCur() {return cur;}
    public static void setCur(int x) {cur = x;}

}
