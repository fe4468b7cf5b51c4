/*
 * Declares one callback that hands its implementer a single integer size.
 */
package com.tencent.banma.adapter;

public interface AdapterControlerListener {
    void setStampSize(int size);
}
