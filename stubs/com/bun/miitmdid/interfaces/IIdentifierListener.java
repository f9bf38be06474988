// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid.interfaces, MIIT/MSA device-identifier SDK 1.0.x).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
