/*
 * Single-method callback interface whose method takes no arguments and signals a cancel action.
 */
package com.belvitro.base.listeners;

public interface MyOnCancelListener {
    void onCancel();
}
