/*
 * Generic click callback that receives a position and an item of type T.
 */
package com.belvitro.base.listeners;

public interface MyOnClickListener<T> {
    void onClick(int pos, T bean);
}
