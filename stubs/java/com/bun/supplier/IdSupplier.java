// Stand-in for the MSA device-id SDK (outside SDK): the identifiers handed to OnSupport.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
