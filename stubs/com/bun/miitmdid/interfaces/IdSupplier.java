// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid.interfaces, MIIT/MSA device-identifier SDK 1.0.x).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
