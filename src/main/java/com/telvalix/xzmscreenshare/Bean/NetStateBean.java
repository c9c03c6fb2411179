/*
 * Immutable event carrying the connection type: WIFI, mobile Data, or NONE when there is no
 * network.
 */
package com.telvalix.xzmscreenshare.Bean;

/**
 * EventBus event posted by MyApp when connectivity changes.
 */
public class NetStateBean {
    public enum NetType {
        WIFI, Data, NONE
    }

    private NetType netType;

    public NetStateBean(NetType netType) {
        this.netType = netType;
    }

    public NetType getNetType() {
        return netType;
    }
}
