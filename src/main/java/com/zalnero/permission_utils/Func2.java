package com.zalnero.permission_utils;

/**
 * Result callback of a PermissionUtil request.
 */
public abstract class Func2 {
    protected abstract void call(int requestCode, String[] permissions, int[] grantResults);
}
