/*
 * Single-method callback that receives an integer request code.
 */
package com.torravia.waterv5.utils;

public interface PermissionListener {
    void allowSuccess(int requestCode);
}
