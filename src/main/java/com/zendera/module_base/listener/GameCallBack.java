/*
 * Single-method callback that receives one untyped object from its caller.
 */
package com.zendera.module_base.listener;

public interface GameCallBack {
    void callBack(Object object);
}
