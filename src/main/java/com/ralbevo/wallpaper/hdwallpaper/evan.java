/*
 * Target of Gson parsing of the "relevant" preference; absent JSON fields leave strings null and
 * longs 0. cites reads therein, omanand31, omanand32, laos and ellen.
 */
package com.ralbevo.wallpaper.hdwallpaper;

public class evan {

    public String omanand11;
    public String omanand12;
    public String omanand21;
    public String omanand22;
    public String omanand41;
    public String omanand42;
    public String therein;
    public String omanand31;
    public String omanand32;
    public long star;
    public long culturally;
    public long vrajesh;
    public long fiscal;
    public long laos;
    public String ellen;
    public String shocked;
    public String melt;

}
